/*
 * Connects a ForwardDialogRenderer.Holder to its row layout. The constructor looks up the avatar,
 * the two selection views and the title by id inside source and stores them in the holder's
 * fields; unbind clears them again. Each lookup is required, so a layout lacking one of these ids
 * fails with an exception naming the field.
 */
package im.yzer.chat.ui.forward;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class ForwardDialogRenderer$Holder_ViewBinding implements Unbinder {
  private ForwardDialogRenderer.Holder target;

  @UiThread
  public ForwardDialogRenderer$Holder_ViewBinding(ForwardDialogRenderer.Holder target,
      View source) {
    this.target = target;

    target.sdvAvatar = Utils.findRequiredViewAsType(source, R.id.sdv_forward_avatar, "field 'sdvAvatar'", SimpleDraweeView.class);
    target.vSelectedCircle = Utils.findRequiredView(source, R.id.v_forward_selected_circle, "field 'vSelectedCircle'");
    target.vSelectedCheckmark = Utils.findRequiredView(source, R.id.v_forward_selected_checkmark, "field 'vSelectedCheckmark'");
    target.tvDialog = Utils.findRequiredViewAsType(source, R.id.tv_forward_dialog, "field 'tvDialog'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardDialogRenderer.Holder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvAvatar = null;
    target.vSelectedCircle = null;
    target.vSelectedCheckmark = null;
    target.tvDialog = null;
  }
}
