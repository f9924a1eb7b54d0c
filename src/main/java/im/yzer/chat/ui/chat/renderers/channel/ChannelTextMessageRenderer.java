/*
 * Renders channel text posts: after the base renderer fills the footer, the text component draws
 * the text and any picture into the holder's text and lazy picture views.
 */
package im.yzer.chat.ui.chat.renderers.channel;

import im.yzer.chat.R;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.components.ChannelTextMessageComponent;

public class ChannelTextMessageRenderer extends ChannelBaseMessageRenderer<ChannelTextMessageHolder, ChatItem.ChannelMessageItem> {

    public ChannelTextMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_channel_text_message, ChannelTextMessageHolder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(ChannelTextMessageHolder holder, ChatItem.ChannelMessageItem item, int adapterPosition, boolean isPartialUpdate) {
        super.onBindViewHolder(holder, item, adapterPosition, isPartialUpdate);
        // Points the text holder's time view at the footer's time view, so any time the text
        // component writes lands in the channel footer; this must run before the render call
        // below.
        holder.textHolder.tvTime = holder.tvTime;

        new ChannelTextMessageComponent(holder, item.chatContext, eventRelays).renderTextMessage(item, holder.textHolder, holder.lazyPictureContentHolder);
    }
}
