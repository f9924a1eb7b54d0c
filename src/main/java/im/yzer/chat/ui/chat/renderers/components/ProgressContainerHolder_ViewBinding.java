/*
 * Binds the four views of a ProgressContainerHolder by id from a source view and nulls them on
 * unbind. A missing or wrongly typed view makes construction throw with the field named in the
 * message. A second unbind throws, because the target reference is cleared before the fields.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;
import im.yzer.chat.ui.components.chat.CircularProgressView;

public class ProgressContainerHolder_ViewBinding implements Unbinder {
  private ProgressContainerHolder target;

  @UiThread
  public ProgressContainerHolder_ViewBinding(ProgressContainerHolder target, View source) {
    this.target = target;

    // The search starts at the source view, which matches too when the source is the container
    // itself.
    target.vProgressContainer = Utils.findRequiredView(source, R.id.v_item_message_progress_container, "field 'vProgressContainer'");
    target.circularProgressView = Utils.findRequiredViewAsType(source, R.id.v_item_message_progress_view, "field 'circularProgressView'", CircularProgressView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_message_progress_icon, "field 'ivIcon'", ImageView.class);
    target.tvProgressValue = Utils.findRequiredViewAsType(source, R.id.tv_item_message_progress_value, "field 'tvProgressValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressContainerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProgressContainer = null;
    target.circularProgressView = null;
    target.ivIcon = null;
    target.tvProgressValue = null;
  }
}
