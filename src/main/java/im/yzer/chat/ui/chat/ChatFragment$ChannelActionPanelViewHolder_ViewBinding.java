/*
 * Binds the channel action panel holder's root view and label to views found by id in a source
 * view, and nulls both again on unbind. Binding has to come before unbind, and a second unbind
 * throws.
 */
package im.yzer.chat.ui.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ChatFragment$ChannelActionPanelViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ChannelActionPanelViewHolder target;

  @UiThread
  public ChatFragment$ChannelActionPanelViewHolder_ViewBinding(ChatFragment.ChannelActionPanelViewHolder target,
      View source) {
    this.target = target;

    target.vRoot = Utils.findRequiredView(source, R.id.v_chat_channel_action, "field 'vRoot'");
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_chat_channel_action, "field 'tvAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment.ChannelActionPanelViewHolder target = this.target;
    // target was nulled by the first unbind, so calling it again fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRoot = null;
    target.tvAction = null;
  }
}
