/*
 * Renders an outgoing location message by reusing the outgoing text holder and its layout. The
 * picture part of the holder supplies the status icon and the time view, so the common outgoing
 * decoration is drawn over the picture. The text controls are hidden, and the location component
 * fills the picture area.
 */
package im.yzer.chat.ui.chat.renderers.outgoing;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.LocationMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;
import im.yzer.chat.ui.chat.renderers.components.LocationMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;

public class OutgoingLocationMessageRenderer extends BaseMessageRenderer<OutgoingTextMessageRenderer.OutgoingTextMessageHolder, ChatItem.OutgoingMessageItem> {


    public OutgoingLocationMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_text_message_outgoing, OutgoingTextMessageRenderer.OutgoingTextMessageHolder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(OutgoingTextMessageRenderer.OutgoingTextMessageHolder holder, ChatItem.OutgoingMessageItem item, int position, boolean changed) {
        super.onBindViewHolder(holder, item, position, changed);

        // Common
        PictureMessageComponent.PictureContentHolder actualHolder = holder.picture.actual();
        OutgoingMessageRenderingUtil.renderCommon(item, holder, actualHolder.ivStatus, actualHolder.tvTime, eventRelays);

        holder.text.setTextControlsVisible(false);

        // The cast throws ClassCastException if the resolved content is not a
        // LocationMessageContent.
        LocationMessageContent content = (LocationMessageContent) Message.getActualContent(item.message);

        new LocationMessageComponent(holder, eventRelays).renderLocation(
                actualHolder,
                item,
                content
        );

        // The time and edited state are rendered again after the location component, so this call
        // decides the final state of tvTime.
        CommonMessageRenderingUtil.renderTimeAndEditedStatus(item.message, actualHolder.tvTime);
    }

}
