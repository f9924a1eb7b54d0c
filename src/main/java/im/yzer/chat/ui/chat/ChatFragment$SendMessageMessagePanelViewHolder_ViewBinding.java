/*
 * Binds the send panel holder's fields to views found by id in a source view. These are the panel
 * root, the attachment list and its container, the text field, and the attach, emoji, send and mic
 * icons. Every field is required, so binding throws if the layout lacks one. unbind nulls them all
 * and throws on a second call.
 */
package im.yzer.chat.ui.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ChatFragment$SendMessageMessagePanelViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.SendMessageMessagePanelViewHolder target;

  @UiThread
  public ChatFragment$SendMessageMessagePanelViewHolder_ViewBinding(
      ChatFragment.SendMessageMessagePanelViewHolder target, View source) {
    this.target = target;

    // vRoot is bound as a plain View. The remaining lookups are cast-checked against the class
    // passed in.
    target.vRoot = Utils.findRequiredView(source, R.id.v_chat_send_message, "field 'vRoot'");
    target.rvChatAttachments = Utils.findRequiredViewAsType(source, R.id.rv_chat_attachments, "field 'rvChatAttachments'", RecyclerView.class);
    target.vAttachmentsPanel = Utils.findRequiredViewAsType(source, R.id.v_attachments_panel, "field 'vAttachmentsPanel'", LinearLayout.class);
    target.etChatMessage = Utils.findRequiredViewAsType(source, R.id.et_chat_message, "field 'etChatMessage'", EditText.class);
    target.ivChatAttach = Utils.findRequiredViewAsType(source, R.id.iv_chat_attach, "field 'ivChatAttach'", ImageView.class);
    target.ibEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ibEmoji'", ImageView.class);
    target.ivChatSend = Utils.findRequiredViewAsType(source, R.id.iv_chat_send, "field 'ivChatSend'", ImageView.class);
    target.ivChatMic = Utils.findRequiredViewAsType(source, R.id.iv_chat_mic, "field 'ivChatMic'", ImageView.class);
    // The send panel root is bound separately from vRoot and needs its own id in the layout.
    target.vSendPanelRoot = Utils.findRequiredViewAsType(source, R.id.v_send_panel_root, "field 'vSendPanelRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment.SendMessageMessagePanelViewHolder target = this.target;
    // target doubles as the bound-or-not flag. Once it is null the holder has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRoot = null;
    target.rvChatAttachments = null;
    target.vAttachmentsPanel = null;
    target.etChatMessage = null;
    target.ivChatAttach = null;
    target.ibEmoji = null;
    target.ivChatSend = null;
    target.ivChatMic = null;
    target.vSendPanelRoot = null;
  }
}
