/*
 * Chooses a service message's text by its proto case and writes it into the given TextView. The
 * four call cases return early with fixed local strings. Every path that does not return falls
 * through to the text the server sent.
 */
package im.yzer.chat.ui.chat.renderers;

import android.widget.TextView;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.UiSingletonAccess;

/**
 * Text of a service message: calls and a kick of the current user get local strings, every other
 * event shows the text the server sent with it.
 */
public class ServiceMessageTextHelper {

    public void bindText(BaseRecyclerViewHolder holder, TextView textView, Peer dialogPeer, long senderId,
                         MessagesTypes.ServiceMessage message) {
        switch (message.getMessageCase()) {
            case PHONECALL:
                textView.setText(R.string.service_message_phone_call);
                return;
            case PHONEMISSED:
                textView.setText(R.string.service_message_missed_call);
                return;
            case PHONECANCELED:
                textView.setText(R.string.service_message_canceled_call);
                return;
            case PHONEREJECTED:
                textView.setText(R.string.service_message_rejected_call);
                return;
            case USERKICKED:
                // Example: when the kicked user id matches getMyId(), a GROUP dialog shows
                // notifications_group_kicked and a CHANNEL dialog shows
                // notifications_channel_kicked. For any other peer type, or when someone else was
                // kicked, the break leads to the server text.
                if (message.getUserKicked().getKicked().getUserId() == UiSingletonAccess.userModule().getMyId()) {
                    switch (dialogPeer.getType()) {
                        case GROUP:
                            textView.setText(R.string.notifications_group_kicked);
                            return;
                        case CHANNEL:
                            textView.setText(R.string.notifications_channel_kicked);
                            return;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Reached by the USERKICKED fall-through and by every case not listed above.
        textView.setText(message.getText());
    }
}
