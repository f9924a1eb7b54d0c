/*
 * Renders channel posts whose content is a document and picks how to draw it from the ext case of
 * the wrapped proto message. Photo and video go to the channel picture component, audio goes to
 * the audio component, and a document with no ext goes to the generic document component. The
 * holder carries content views for all three kinds, and each bind fills only the one that matches
 * the case.
 */
package im.yzer.chat.ui.chat.renderers.channel;

import android.view.View;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.components.AudioMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.ChannelPictureMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.DocumentContentHolder;
import im.yzer.chat.ui.chat.renderers.components.DocumentMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;

public class ChannelMediaMessageRenderer extends ChannelBaseMessageRenderer<ChannelMediaMessageRenderer.ChannelMediaHolder, ChatItem.ChannelMessageItem> {

    public ChannelMediaMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_channel_media_message, ChannelMediaHolder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(ChannelMediaHolder holder, final ChatItem.ChannelMessageItem item, int adapterPosition, boolean isPartialUpdate) {
        super.onBindViewHolder(holder, item, adapterPosition, isPartialUpdate);
        final DocumentMessageContent content = ((DocumentMessageContent) Message.getActualContent(item.message));

        // The case comes from the proto message inside the content wrapper.
        MessagesTypes.DocumentMessage.ExtCase extCase = content.getProtoMessage().getExtCase();
        // Cases not listed here draw no content beyond the footer.
        switch (extCase) {
            // Photo and video share one path; the picture's time overlay is hidden so the time
            // appears only in the footer.
            case PHOTO:
            case VIDEO:
                new ChannelPictureMessageComponent(holder, eventRelays).renderMedia(holder.picture, item, content, false, false);
                holder.picture.vTimeContainer.setVisibility(View.GONE);
                break;
            case AUDIO:
                new AudioMessageComponent(holder, eventRelays, true).renderAudio(holder.audio, item, content);
                break;
            // EXT_NOT_SET means no specific media kind, so the post is shown as a generic
            // document.
            case EXT_NOT_SET:
                new DocumentMessageComponent(holder, eventRelays, true).renderDocument(holder.document, item, content);
        }
    }

    /**
     * All three content holders are built for every row because one layout serves every case; only
     * the picture holder takes the row's disposables.
     */
    static class ChannelMediaHolder extends ChannelBaseMessageHolder {
        PictureMessageComponent.PictureContentHolder picture;
        AudioMessageComponent.AudioContentHolder audio;
        DocumentContentHolder document;

        public ChannelMediaHolder(View itemView) {
            super(itemView);
            this.picture = new PictureMessageComponent.PictureContentHolder(itemView, disposables);
            this.audio = new AudioMessageComponent.AudioContentHolder(itemView);
            this.document = new DocumentContentHolder(itemView);
        }
    }
}
