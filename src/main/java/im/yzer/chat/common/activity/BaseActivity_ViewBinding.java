/*
 * Points BaseActivity.rootView at the android.R.id.content view, and clears that reference again
 * on unbind.
 */
package im.yzer.chat.common.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // The one-argument form searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // A required lookup throws if the layout has no such view.
    target.rootView = Utils.findRequiredView(source, android.R.id.content, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // target is nulled just below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
