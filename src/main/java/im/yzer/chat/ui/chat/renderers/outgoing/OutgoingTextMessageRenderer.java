/*
 * Renders an outgoing text message and defines the holder that the location and media renderers
 * also reuse. The holder binds the status icon and the bubble container, and it keeps a lazily
 * inflated picture part over a ViewStub plus a text part. Binding runs the base renderer, then the
 * shared outgoing decoration using the text part's time view, then the text component, which
 * receives both parts, and finally adjusts the bubble margin.
 */
package im.yzer.chat.ui.chat.renderers.outgoing;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.TextMessageComponent;
import im.yzer.chat.ui.util.ViewUtil;

public class OutgoingTextMessageRenderer extends BaseMessageRenderer<OutgoingTextMessageRenderer.OutgoingTextMessageHolder, ChatItem.OutgoingMessageItem> {

    public OutgoingTextMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_text_message_outgoing, OutgoingTextMessageHolder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(OutgoingTextMessageHolder holder, ChatItem.OutgoingMessageItem item, int position, boolean changed) {
        super.onBindViewHolder(holder, item, position, changed);

        // Common
        OutgoingMessageRenderingUtil.renderCommon(item, holder, holder.ivStatus, holder.text.tvTime, eventRelays);

        new TextMessageComponent(holder, false, item.chatContext, eventRelays).renderTextMessage(
                item,
                holder.text,
                holder.picture
        );

        // Only the second margin is given, and it depends on whether the text component left the
        // translation container visible, so this call must run after renderTextMessage. The value
        // is half the standard margin when a translation is shown and 0 otherwise.
        ViewUtil.setMargin(holder.vBubble,
                null,
                holder.text.vMessageTranslateContainer.getVisibility() == View.VISIBLE ? holder.getDimensionPixelSize(R.dimen.standard_margin_half) : 0,
                null, null
        );
    }

    public static class OutgoingTextMessageHolder extends BaseOutgoingMessageHolder {

        @BindView(R.id.iv_item_message_outgoing_status)
        ImageView ivStatus;

        @BindView(R.id.v_message_outgoing_bubble_container)
        View vBubble;

        public PictureMessageComponent.LazyPictureContentHolder picture;
        public TextMessageComponent.TextContentHolder text;

        public OutgoingTextMessageHolder(View itemView) {
            super(itemView);
            // The picture part gets the stub that it may inflate later, along with the holder's
            // disposables.
            picture = new PictureMessageComponent.LazyPictureContentHolder((ViewStub) itemView.findViewById(R.id.stub_item_message_picture), disposables);
            text = new TextMessageComponent.TextContentHolder(itemView);
        }
    }

}
