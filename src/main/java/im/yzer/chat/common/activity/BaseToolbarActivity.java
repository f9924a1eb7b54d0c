/*
 * Adds an optional toolbar on top of the single-fragment setup. After the parent's onCreate it
 * binds the views and calls initActiveCallPresenter. If the layout contains R.id.toolbar, that
 * toolbar becomes the support action bar, showing the up arrow and the title.
 */
package im.yzer.chat.common.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.yzer.chat.R;

public abstract class BaseToolbarActivity extends BaseSingleFragmentActivity {
  public static final String KEY_NO_HOME_ICON = "KEY_NO_HOME_ICON";
  public static final String KEY_SHOW_HOME_AS_UP = "KEY_SHOW_HOME_AS_UP";
  public static final String KEY_CLOSE_ANIMATION_IN = "KEY_CLOSE_ANIMATION_IN";
  public static final String KEY_CLOSE_ANIMATION_OUT = "KEY_CLOSE_ANIMATION_OUT";

  /**
   * Stays null for layouts without R.id.toolbar, because the binding looks it up as optional.
   */
  @Nullable @BindView(R.id.toolbar) public Toolbar toolbar;

  public BaseToolbarActivity(int layout) {
    super(layout);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    initActiveCallPresenter(savedInstanceState);

    // Layouts without a toolbar skip all action-bar setup.
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        // The home button itself is turned off while the up indicator is still shown.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
      }
    }
  }
}
