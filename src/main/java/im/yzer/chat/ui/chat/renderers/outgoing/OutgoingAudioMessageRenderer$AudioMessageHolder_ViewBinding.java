/*
 * Binds the status icon of the outgoing audio holder to its view and clears it again. The
 * constructor runs the parent binding first, then looks up the status image by id, failing if that
 * view is missing or is not an ImageView. unbind nulls the field before delegating to the parent,
 * and a second call throws because target is already null.
 */
package im.yzer.chat.ui.chat.renderers.outgoing;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import im.yzer.chat.R;
import im.yzer.chat.ui.chat.renderers.BaseMessageHolder_ViewBinding;

public class OutgoingAudioMessageRenderer$AudioMessageHolder_ViewBinding extends BaseMessageHolder_ViewBinding {
  private OutgoingAudioMessageRenderer.AudioMessageHolder target;

  @UiThread
  public OutgoingAudioMessageRenderer$AudioMessageHolder_ViewBinding(
      OutgoingAudioMessageRenderer.AudioMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_item_message_outgoing_status, "field 'ivStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    OutgoingAudioMessageRenderer.AudioMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatus = null;

    super.unbind();
  }
}
