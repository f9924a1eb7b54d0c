/*
 * Renders an incoming location message in the incoming picture layout. A bind runs the base
 * renderer, then the shared incoming steps with the sender label requested.
 * LocationMessageComponent then draws the location into the picture part, and the time goes into
 * that part's time view.
 */
package im.yzer.chat.ui.chat.renderers.incoming;

import android.view.View;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.LocationMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;
import im.yzer.chat.ui.chat.renderers.components.LocationMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;

public class IncomingLocationMessageRenderer extends BaseMessageRenderer<IncomingLocationMessageRenderer.Holder, ChatItem.MessageItem> {

    public IncomingLocationMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_picture_message_incoming, Holder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(Holder holder, ChatItem.MessageItem item, int position, boolean firstBind) {
        super.onBindViewHolder(holder, item, position, firstBind);

        IncomingMessageRenderingUtil.renderIncomingCommon(item, holder, eventRelays, true);

        Message message = item.message;
        // Cast without a check: items routed here must carry LocationMessageContent as their
        // actual content, or ClassCastException is thrown.
        LocationMessageContent content = (LocationMessageContent) Message.getActualContent(message);

        new LocationMessageComponent(holder, eventRelays)
                .renderLocation(holder.pictureViewHolder, item, content);

        CommonMessageRenderingUtil.renderTime(message, holder.pictureViewHolder.tvTime);
    }

    static class Holder extends BaseIncomingMessageHolder {
        PictureMessageComponent.PictureContentHolder pictureViewHolder;

        public Holder(final View itemView) {
            super(itemView);

            // The picture part receives the holder's disposables, the same container that
            // IncomingMessageRenderingUtil adds the sender subscriptions to.
            pictureViewHolder = new PictureMessageComponent.PictureContentHolder(itemView, disposables);
        }
    }
}
