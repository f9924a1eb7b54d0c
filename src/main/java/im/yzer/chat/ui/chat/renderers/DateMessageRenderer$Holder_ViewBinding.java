/*
 * Binds the Holder's date TextView from the row view and drops that reference on unbind.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class DateMessageRenderer$Holder_ViewBinding implements Unbinder {
  private DateMessageRenderer.Holder target;

  @UiThread
  public DateMessageRenderer$Holder_ViewBinding(DateMessageRenderer.Holder target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a TextView.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_item_chat_date_text, "field 'tvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateMessageRenderer.Holder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
  }
}
