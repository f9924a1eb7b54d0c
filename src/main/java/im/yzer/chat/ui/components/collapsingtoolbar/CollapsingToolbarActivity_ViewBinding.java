/*
 * Binds CollapsingToolbarActivity's two optional view fields by id on top of the base toolbar
 * binding, and clears them again on unbind. The one-argument constructor searches the window's
 * decor view. The lookups are optional, so a missing id leaves the field null instead of failing.
 */
package im.yzer.chat.ui.components.collapsingtoolbar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseToolbarActivity_ViewBinding;

public class CollapsingToolbarActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private CollapsingToolbarActivity target;

  @UiThread
  public CollapsingToolbarActivity_ViewBinding(CollapsingToolbarActivity target) {
    // The decor view covers the whole window, so the ids are found wherever the layout places
    // them.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollapsingToolbarActivity_ViewBinding(CollapsingToolbarActivity target, View source) {
    super(target, source);

    this.target = target;

    target.lockableNestedScrollView = Utils.findOptionalViewAsType(source, R.id.v_base_lockable_scroll_view, "field 'lockableNestedScrollView'", LockableNestedScrollView.class);
    target.tvToolbarTitle = Utils.findOptionalViewAsType(source, R.id.tv_base_collapsed_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CollapsingToolbarActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class's fields are cleared before the base class clears its own.
    target.lockableNestedScrollView = null;
    target.tvToolbarTitle = null;

    super.unbind();
  }
}
