/*
 * Handles the mark-as-read and inline-reply actions of message notifications. Each action reads
 * the dialog Peer and the MessageRef from the intent extras, hands the work to the message module
 * asynchronously, and then hides that dialog's notification. The notification id is the peer id
 * cast to int.
 */
package im.yzer.chat.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.UiSingletonAccess;

public class MessageActionBroadcastReceiver extends BroadcastReceiver {


    public static final String ACTION_MARK_AS_READ = "im.yzer.chat.ACTION_MARK_AS_READ";
    public static final String ACTION_REPLY = "im.yzer.chat.ACTION_REPLY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_MARK_AS_READ:
                    MessageRef messageRef = (MessageRef) intent.getSerializableExtra("KEY_MESSAGE_REF");
                    Peer messagePeer = (Peer) intent.getSerializableExtra("KEY_PEER");
                    UiSingletonAccess.messageModule().markMessageReadAsync(messagePeer, messageRef);
                    // The int cast keeps only the low 32 bits of the peer id; for example, a peer
                    // id of 4294967297 gives notification id 1.
                    UiSingletonAccess.notificationProvider().hideNotification((int)messagePeer.getId());
                    break;
                case ACTION_REPLY:
                    Peer peer = (Peer) intent.getSerializableExtra("KEY_PEER");
                    MessageRef replyMessageRef = (MessageRef) intent.getSerializableExtra("KEY_MESSAGE_REF");

                    // The typed reply arrives in the RemoteInput results under KEY_MESSAGE_TEXT;
                    // if it is absent, null or only whitespace, nothing is sent and the
                    // notification stays shown.
                    Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                    if (remoteInput != null && remoteInput.containsKey("KEY_MESSAGE_TEXT")) {
                        String text = remoteInput.getString("KEY_MESSAGE_TEXT");
                        if (text != null && text.trim().length() > 0) {
                            UiSingletonAccess.messageModule().quickReplyAsync(peer, replyMessageRef, text);
                            UiSingletonAccess.notificationProvider().hideNotification((int)peer.getId());
                        }
                    }
                    break;
            }
        }
    }
}
