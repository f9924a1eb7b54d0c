/*
 * Renders an incoming picture or other document-backed media in the incoming picture layout.
 * Unlike the audio and location renderers, it passes false for sender visibility. In groups the
 * sender label therefore shows only for forwarded messages. The media is drawn from the document
 * content, then the time is set in the picture part.
 */
package im.yzer.chat.ui.chat.renderers.incoming;

import android.view.View;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;

public class IncomingMediaMessageRenderer extends BaseMessageRenderer<IncomingMediaMessageRenderer.Holder, ChatItem.MessageItem> {

    public IncomingMediaMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_picture_message_incoming, Holder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(Holder holder, ChatItem.MessageItem item, int position, boolean firstBind) {
        super.onBindViewHolder(holder, item, position, firstBind);

        IncomingMessageRenderingUtil.renderIncomingCommon(item, holder, eventRelays, false);

        Message message = item.message;
        DocumentMessageContent content = (DocumentMessageContent) Message.getActualContent(message);

        PictureMessageComponent pictureComponent = new PictureMessageComponent(holder, eventRelays);
        // The fourth argument is true only when the message is neither forwarded nor a reply. A
        // non-forwarded message with replyTo null gives true; a FORWARDED message, or any message
        // with a replyTo, gives false.
        pictureComponent.renderMedia(holder.picture, item,
                content, message.getType() != MessageType.FORWARDED && message.getReplyTo() ==
                        null, true);

        CommonMessageRenderingUtil.renderTime(message, holder.picture.tvTime);
    }

    static class Holder extends BaseIncomingMessageHolder {
        PictureMessageComponent.PictureContentHolder picture;

        public Holder(final View itemView) {
            super(itemView);

            picture = new PictureMessageComponent.PictureContentHolder(itemView, disposables);
        }
    }
}
