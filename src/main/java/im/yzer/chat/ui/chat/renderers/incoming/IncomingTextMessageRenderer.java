/*
 * Renders an incoming text message, which can also show a picture through a ViewStub-backed
 * holder. Text rendering runs first, and its boolean result decides whether the shared incoming
 * steps show the group sender label. Afterwards one bubble margin is set according to whether the
 * translation container is visible.
 */
package im.yzer.chat.ui.chat.renderers.incoming;

import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.TextMessageComponent;
import im.yzer.chat.ui.util.ViewUtil;

public class IncomingTextMessageRenderer extends BaseMessageRenderer<IncomingTextMessageRenderer.TextMessageHolder, ChatItem.MessageItem> {

    public IncomingTextMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_text_message_incoming, TextMessageHolder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(TextMessageHolder holder, ChatItem.MessageItem item, int position,
                                 boolean firstBind) {
        super.onBindViewHolder(holder, item, position, firstBind);

        Message message = item.message;

        // Must run before renderIncomingCommon because its result is passed on as isSenderVisible.
        boolean opaque = new TextMessageComponent(holder, true, item.chatContext, eventRelays).renderTextMessage(item, holder.text, holder.picture);

        IncomingMessageRenderingUtil.renderIncomingCommon(item, holder, eventRelays, opaque);

        // Half a standard margin while the translation container is VISIBLE, zero when it is
        // INVISIBLE or GONE; it is checked only after the text has been rendered.
        ViewUtil.setMargin(holder.vBubble, null, holder.text.vMessageTranslateContainer
                .getVisibility() == View.VISIBLE ? holder
                .getDimensionPixelSize(R.dimen.standard_margin_half) : 0, null, null);
    }

    public static class TextMessageHolder extends BaseIncomingMessageHolder {

        @BindView(R.id.v_message_incoming_bubble_container)
        View vBubble;

        public PictureMessageComponent.LazyPictureContentHolder picture;
        public TextMessageComponent.TextContentHolder text;

        public TextMessageHolder(final View itemView) {
            super(itemView);

            // The view under this id is cast to ViewStub, so the layout must use a ViewStub there.
            // The stub goes to the picture holder together with the row's disposables.
            picture = new PictureMessageComponent.LazyPictureContentHolder((ViewStub) itemView
                    .findViewById(R.id.stub_item_message_picture), disposables);
            text = new TextMessageComponent.TextContentHolder(itemView);
        }
    }
}
