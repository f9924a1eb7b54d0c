/*
 * Reuses the service-message layout and fills its text view through
 * CommonMessageRenderingUtil.getText, passing the chat's own peer.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;
import android.widget.TextView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;

/**
 * Fallback for message types the chat has no renderer for: shows the type label and keeps the
 * click and long-click actions.
 */
public class TemplateMessageRenderer extends ItemRenderer.Base<TemplateMessageRenderer.Holder, ChatItem.MessageItem> {

    private final EventRelays eventRelays;

    public TemplateMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_service, Holder::new);
        this.eventRelays = eventRelays;
    }

    @Override
    public void onBindViewHolder(Holder holder, ChatItem.MessageItem item, int position, boolean isSelected) {
        // The text is built from the message and the current user's peer, then applied to tvText
        // through setFor.
        CommonMessageRenderingUtil.getText(holder.context, item.message, item.chatContext.getMyPeer(), false)
                .setFor(holder.tvText);
        // The listeners go on the whole row, so a tap anywhere on the fallback item still sends
        // click and long-click events through eventRelays.
        CommonMessageRenderingUtil.setupClickAndLongClickListener(eventRelays, item, holder.itemView);
    }

    static class Holder extends BaseRecyclerViewHolder {
        final TextView tvText;

        public Holder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_item_chat_service_text);
        }
    }
}
