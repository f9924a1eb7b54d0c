/*
 * Renders an outgoing audio message row in the chat list. Each row's holder wraps the shared
 * outgoing text layout with an audio part and a text part whose text controls are hidden. At bind
 * time the base renderer runs first, then the shared outgoing decoration (selection, forward
 * header, delivery icon, time and reply), and finally a new audio component draws the document
 * content into the audio part.
 */
package im.yzer.chat.ui.chat.renderers.outgoing;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer;
import im.yzer.chat.ui.chat.renderers.components.AudioMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.TextMessageComponent;

public class OutgoingAudioMessageRenderer extends BaseMessageRenderer<OutgoingAudioMessageRenderer.AudioMessageHolder, ChatItem.OutgoingMessageItem> {


    public OutgoingAudioMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_text_message_outgoing, AudioMessageHolder::new, eventRelays);
    }

    @Override
    public void onBindViewHolder(AudioMessageHolder holder, ChatItem.OutgoingMessageItem item, int position, boolean changed) {
        super.onBindViewHolder(holder, item, position, changed);

        // Common
        OutgoingMessageRenderingUtil.renderCommon(item, holder, holder.ivStatus, holder.text.tvTime, eventRelays);
        // The cast assumes that the content resolved by Message.getActualContent is a
        // DocumentMessageContent; any other type throws ClassCastException.
        DocumentMessageContent actualContent = (DocumentMessageContent) Message.getActualContent(item.message);

        new AudioMessageComponent(holder, eventRelays, false).renderAudio(
                holder.audio,
                item,
                actualContent
        );
    }

    public static class AudioMessageHolder extends BaseOutgoingMessageHolder {

        @BindView(R.id.iv_item_message_outgoing_status)
        ImageView ivStatus;

        public final AudioMessageComponent.AudioContentHolder audio;
        public final TextMessageComponent.TextContentHolder text;

        public AudioMessageHolder(View itemView) {
            super(itemView);

            audio = new AudioMessageComponent.AudioContentHolder(itemView);
            text = new TextMessageComponent.TextContentHolder(itemView);

            // The text controls are hidden once, at construction, because the row shows audio
            // rather than a text body; the text part's time view is still used by renderCommon for
            // the timestamp.
            text.setTextControlsVisible(false);
        }
    }

}
