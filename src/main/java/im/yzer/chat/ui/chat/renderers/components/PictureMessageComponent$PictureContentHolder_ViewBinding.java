/*
 * Fills the view fields of a PictureMessageComponent.PictureContentHolder from a source view by
 * resource id, and clears them again on unbind. All seven lookups happen in the constructor, and
 * unbind can run only once per instance.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class PictureMessageComponent$PictureContentHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it becomes null after unbind, which is how a second unbind is detected.
   */
  private PictureMessageComponent.PictureContentHolder target;

  @UiThread
  public PictureMessageComponent$PictureContentHolder_ViewBinding(
      PictureMessageComponent.PictureContentHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, and names
    // the field in the message, so a layout lacking any of these views fails here at bind time.
    target.vRoot = Utils.findRequiredView(source, R.id.v_item_message_picture_container, "field 'vRoot'");
    target.draweePicture = Utils.findRequiredViewAsType(source, R.id.drawee_item_message_incoming_picture, "field 'draweePicture'", SimpleDraweeView.class);
    target.vTimeContainer = Utils.findRequiredView(source, R.id.v_item_message_picture_time_container, "field 'vTimeContainer'");
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_item_message_picture_time, "field 'tvTime'", TextView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_item_message_picture_status, "field 'ivStatus'", ImageView.class);
    target.vDurationContainer = Utils.findRequiredView(source, R.id.v_item_message_duration_container, "field 'vDurationContainer'");
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_message_duration, "field 'tvDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureMessageComponent.PictureContentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call hits the exception above.
    this.target = null;

    target.vRoot = null;
    target.draweePicture = null;
    target.vTimeContainer = null;
    target.tvTime = null;
    target.ivStatus = null;
    target.vDurationContainer = null;
    target.tvDuration = null;
  }
}
