/*
 * Renders an outgoing picture or video message on the outgoing text layout. As with locations, the
 * shared outgoing decoration is drawn onto the picture part's status and time views and the text
 * controls are hidden. The picture component then renders the document content.
 */
package im.yzer.chat.ui.chat.renderers.outgoing;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;

public class OutgoingMediaMessageRenderer
        extends BaseMessageRenderer<OutgoingTextMessageRenderer.OutgoingTextMessageHolder, ChatItem.OutgoingMessageItem> {

    public OutgoingMediaMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_text_message_outgoing, OutgoingTextMessageRenderer.OutgoingTextMessageHolder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(OutgoingTextMessageRenderer.OutgoingTextMessageHolder holder, ChatItem.OutgoingMessageItem item, int position, boolean changed) {
        super.onBindViewHolder(holder, item, position, changed);

        // Common
        PictureMessageComponent.PictureContentHolder actualHolder = holder.picture.actual();
        OutgoingMessageRenderingUtil.renderCommon(item, holder, actualHolder.ivStatus, actualHolder.tvTime, eventRelays);

        holder.text.setTextControlsVisible(false);

        Message message = item.message;
        // The cast throws ClassCastException if the resolved content is not a
        // DocumentMessageContent.
        DocumentMessageContent content = (DocumentMessageContent) Message.getActualContent(message);

        // The fourth argument is true only for a message that is neither forwarded nor a reply.
        // For example, a forwarded picture, or one whose replyTo is set, passes false. The last
        // argument is always true here.
        new PictureMessageComponent(holder, eventRelays).renderMedia(
                actualHolder,
                item,
                content,
                message.getType() != MessageType.FORWARDED && message.getReplyTo() == null,
                true
        );
    }
}
