/*
 * Binds the status icon and the bubble container of the outgoing text holder to their views and
 * clears them again. The constructor runs the parent binding and then looks both views up by id,
 * failing if either is missing or if the status view is not an ImageView. unbind nulls both fields
 * before delegating to the parent, and a second call throws because target is already null.
 */
package im.yzer.chat.ui.chat.renderers.outgoing;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import im.yzer.chat.R;
import im.yzer.chat.ui.chat.renderers.BaseMessageHolder_ViewBinding;

public class OutgoingTextMessageRenderer$OutgoingTextMessageHolder_ViewBinding extends BaseMessageHolder_ViewBinding {
  private OutgoingTextMessageRenderer.OutgoingTextMessageHolder target;

  @UiThread
  public OutgoingTextMessageRenderer$OutgoingTextMessageHolder_ViewBinding(
      OutgoingTextMessageRenderer.OutgoingTextMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_item_message_outgoing_status, "field 'ivStatus'", ImageView.class);
    target.vBubble = Utils.findRequiredView(source, R.id.v_message_outgoing_bubble_container, "field 'vBubble'");
  }

  @Override
  public void unbind() {
    OutgoingTextMessageRenderer.OutgoingTextMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatus = null;
    target.vBubble = null;

    super.unbind();
  }
}
