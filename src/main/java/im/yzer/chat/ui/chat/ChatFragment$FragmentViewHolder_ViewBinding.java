/*
 * Binds the chat screen's main holder fields to views found by id in a source view: background,
 * message list, mention list and the two counter buttons. The constructor throws if an id is
 * absent or a view has the wrong class. unbind nulls every field and may be called only once.
 */
package im.yzer.chat.ui.chat;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;
import im.yzer.chat.ui.view.FloatingActionButtonWithCounter;

public class ChatFragment$FragmentViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.FragmentViewHolder target;

  @UiThread
  public ChatFragment$FragmentViewHolder_ViewBinding(ChatFragment.FragmentViewHolder target, View source) {
    this.target = target;

    // Each lookup checks the view against the expected class, so a layout change of type fails at
    // bind time rather than at first use.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_chat_background, "field 'ivBackground'", ImageView.class);
    target.rvMessages = Utils.findRequiredViewAsType(source, R.id.rv_chat_message_list, "field 'rvMessages'", RecyclerView.class);
    target.rvMentions = Utils.findRequiredViewAsType(source, R.id.rv_chat_mention_list, "field 'rvMentions'", RecyclerView.class);
    target.fabScrollToBottom = Utils.findRequiredViewAsType(source, R.id.fab_chat_to_bottom, "field 'fabScrollToBottom'", FloatingActionButtonWithCounter.class);
    target.fabScrollToMention = Utils.findRequiredViewAsType(source, R.id.fab_chat_mention, "field 'fabScrollToMention'", FloatingActionButtonWithCounter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment.FragmentViewHolder target = this.target;
    // Clearing target first means any later unbind call throws instead of touching an already
    // released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.rvMessages = null;
    target.rvMentions = null;
    target.fabScrollToBottom = null;
    target.fabScrollToMention = null;
  }
}
