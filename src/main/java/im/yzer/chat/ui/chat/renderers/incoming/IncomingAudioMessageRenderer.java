/*
 * Renders an incoming audio message inside the incoming text-message layout. Each bind runs the
 * base renderer first. It then runs the shared incoming steps with the sender label requested,
 * draws the audio player from the message's document content, and finally writes the time into the
 * text part's time view.
 */
package im.yzer.chat.ui.chat.renderers.incoming;

import android.view.View;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;
import im.yzer.chat.ui.chat.renderers.components.AudioMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.TextMessageComponent;

public class IncomingAudioMessageRenderer extends BaseMessageRenderer<IncomingAudioMessageRenderer.AudioMessageHolder, ChatItem.MessageItem> {

    public IncomingAudioMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_text_message_incoming, AudioMessageHolder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(AudioMessageHolder holder, ChatItem.MessageItem item, int position,
                                 boolean firstBind) {
        super.onBindViewHolder(holder, item, position, firstBind);

        IncomingMessageRenderingUtil.renderIncomingCommon(item, holder, eventRelays, true);

        // The actual content is cast without a check, so only items whose actual content is
        // DocumentMessageContent may reach this renderer; any other type throws
        // ClassCastException.
        DocumentMessageContent content = (DocumentMessageContent) Message.getActualContent(item.message);

        AudioMessageComponent audioMessageComponent = new AudioMessageComponent(holder, eventRelays, true);

        audioMessageComponent.renderAudio(holder.audio, item, content);

        CommonMessageRenderingUtil.renderTime(item.message, holder.text.tvTime);
    }

    public static class AudioMessageHolder extends BaseIncomingMessageHolder {

        public final AudioMessageComponent.AudioContentHolder audio;
        public final TextMessageComponent.TextContentHolder text;

        public AudioMessageHolder(final View itemView) {
            super(itemView);

            audio = new AudioMessageComponent.AudioContentHolder(itemView);
            text = new TextMessageComponent.TextContentHolder(itemView);
            // Text controls are hidden for audio rows; of the text part, onBindViewHolder only
            // uses the time label.
            text.setTextControlsVisible(false);
        }
    }
}
