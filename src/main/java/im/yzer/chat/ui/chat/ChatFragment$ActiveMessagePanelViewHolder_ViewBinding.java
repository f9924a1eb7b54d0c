/*
 * Binds the active-message panel holder's view fields to views found by id inside a source view,
 * and releases them again. The constructor must run first: it fills every field, and a missing id
 * or a view of the wrong class makes the lookup throw. unbind then sets each field to null so the
 * holder no longer keeps the views.
 */
package im.yzer.chat.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class ChatFragment$ActiveMessagePanelViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in. It is null after unbind, which is how a second unbind is
   * detected.
   */
  private ChatFragment.ActiveMessagePanelViewHolder target;

  @UiThread
  public ChatFragment$ActiveMessagePanelViewHolder_ViewBinding(ChatFragment.ActiveMessagePanelViewHolder target,
      View source) {
    this.target = target;

    // vRoot is looked up as a plain View. Each later lookup also checks the view against the class
    // given.
    target.vRoot = Utils.findRequiredView(source, R.id.v_chat_send_active_message_container, "field 'vRoot'");
    target.ivCloseButton = Utils.findRequiredViewAsType(source, R.id.iv_chat_send_active_message_close, "field 'ivCloseButton'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_chat_send_active_message_text, "field 'tvText'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_chat_send_active_message_user_name, "field 'tvUser'", TextView.class);
    target.replyImage = Utils.findRequiredViewAsType(source, R.id.reply_image, "field 'replyImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment.ActiveMessagePanelViewHolder target = this.target;
    // A second unbind throws because the first one cleared target. The local copy lets the fields
    // be nulled after the reference is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRoot = null;
    target.ivCloseButton = null;
    target.tvText = null;
    target.tvUser = null;
    target.replyImage = null;
  }
}
