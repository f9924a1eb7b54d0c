/*
 * Shares the service-message layout and writes a fixed string into it. The separator item's
 * contents are never read, so every separator looks the same.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;
import android.widget.TextView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.chat.ChatItem;

/**
 * Renders the line above the first unread message.
 */
public class UnreadSeparatorRenderer extends ItemRenderer.Base<UnreadSeparatorRenderer.Holder, ChatItem.UnreadSeparatorItem> {

    public UnreadSeparatorRenderer() {
        super(R.layout.list_item_chat_service, Holder::new);
    }

    @Override
    public void onBindViewHolder(Holder holder, ChatItem.UnreadSeparatorItem item, int position, boolean isSelected) {
        // Set on every bind, since a RecyclerView holder may be reused.
        holder.tvText.setText(R.string.chat_screen_label_unread_messages);
    }

    static class Holder extends BaseRecyclerViewHolder {
        final TextView tvText;

        public Holder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_item_chat_service_text);
        }
    }
}
