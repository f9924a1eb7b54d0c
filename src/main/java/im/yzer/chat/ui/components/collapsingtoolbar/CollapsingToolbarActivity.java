/*
 * Hosts a screen built on the collapsing-toolbar layout, whose id it passes to the base activity.
 * In onCreate it wraps the root view and the optional collapsed-title view in a
 * CollapsingToolbarHolder, which runs the collapse animation and toolbar commands. Scroll locking
 * is applied to both the optional content scroll view and the holder's app bar.
 */
package im.yzer.chat.ui.components.collapsingtoolbar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseToolbarActivity;

public class CollapsingToolbarActivity extends BaseToolbarActivity implements HasCollapsingToolbar {

  /**
   * Both fields may stay null when the layout lacks these ids, so each use of the scroll view is
   * null-checked.
   */
  @Nullable @BindView(R.id.v_base_lockable_scroll_view) LockableNestedScrollView lockableNestedScrollView;
  @Nullable @BindView(R.id.tv_base_collapsed_toolbar_title) TextView tvToolbarTitle;

  // Created in onCreate
  private CollapsingToolbarHolder collapsingToolbarHolder;

  public CollapsingToolbarActivity() {
    super(R.layout.activity_base_with_collapsing_toolbar);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getCollapsingToolbarView, lockScroll and unlockScroll all use this holder, so they must not
    // be called before onCreate.
    collapsingToolbarHolder = new CollapsingToolbarHolder(rootView, tvToolbarTitle, this);
  }

  @Override public CollapsingToolbarView getCollapsingToolbarView() {
    return collapsingToolbarHolder;
  }

  @Override public void scrollToTop() {
    if (lockableNestedScrollView != null) lockableNestedScrollView.scrollTo(0, 0);
  }

  /**
   * Locking both parts stops the content from scrolling and the app bar from collapsing together.
   */
  @Override public void lockScroll() {
    if (lockableNestedScrollView != null) lockableNestedScrollView.lock();
    collapsingToolbarHolder.lockScroll();
  }

  @Override public void unlockScroll() {
    if (lockableNestedScrollView != null) lockableNestedScrollView.unlock();
    collapsingToolbarHolder.unlockScroll();
  }
}
