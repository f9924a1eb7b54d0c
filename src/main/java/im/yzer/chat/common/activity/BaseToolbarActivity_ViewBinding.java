/*
 * Extends the BaseActivity binding with the optional toolbar field. unbind clears the toolbar
 * first and then lets the parent clear rootView.
 */
package im.yzer.chat.common.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import im.yzer.chat.R;

public class BaseToolbarActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseToolbarActivity target;

  @UiThread
  public BaseToolbarActivity_ViewBinding(BaseToolbarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseToolbarActivity_ViewBinding(BaseToolbarActivity target, View source) {
    // The parent constructor binds rootView and stores its own private target.
    super(target, source);

    // Keeps a separately typed reference because the parent's target field is private.
    this.target = target;

    // An optional lookup returns null instead of throwing when the view is absent.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseToolbarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    // The parent checks its own target, so each level guards against a double unbind separately.
    super.unbind();
  }
}
