/*
 * Binds channel posts whose content is a document into the shared channel media layout. The base
 * renderer fills the time, the counters and the like and share handlers first. The document
 * content is then drawn through the channel picture component, and the picture's own time overlay
 * is hidden. The holder adds the picture content views to the base footer views.
 */
package im.yzer.chat.ui.chat.renderers.channel;

import android.view.View;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.components.AudioMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.ChannelPictureMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;

public class ChannelAudioMessageRenderer extends ChannelBaseMessageRenderer<ChannelAudioMessageRenderer.Holder, ChatItem.ChannelMessageItem> {

    public ChannelAudioMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_channel_media_message, Holder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(Holder holder, final ChatItem.ChannelMessageItem item, int adapterPosition, boolean isPartialUpdate) {
        super.onBindViewHolder(holder, item, adapterPosition, isPartialUpdate);
        // Only document content is expected here; any other content type throws ClassCastException
        // at this cast.
        final DocumentMessageContent content = ((DocumentMessageContent) Message.getActualContent(item.message));

        new AudioMessageComponent(holder, eventRelays, false);
        new ChannelPictureMessageComponent(holder, eventRelays).renderMedia(holder.picture, item, content, false, false);
        // Hidden after rendering so the post time appears only in the footer's tvTime, which the
        // base bind already filled.
        holder.picture.vTimeContainer.setVisibility(View.GONE);
    }

    static class Holder extends ChannelBaseMessageHolder {
        PictureMessageComponent.PictureContentHolder picture;

        public Holder(View itemView) {
            super(itemView);
            // The picture holder shares this holder's disposables, so its subscriptions sit in the
            // same container as the like requests.
            this.picture = new PictureMessageComponent.PictureContentHolder(itemView, disposables);
        }
    }
}
