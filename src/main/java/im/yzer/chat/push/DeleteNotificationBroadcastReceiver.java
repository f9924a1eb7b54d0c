/*
 * Handles broadcasts sent when message notifications are dismissed and reports each one to the
 * notification module. One action covers the summary notification; the other covers a single
 * dialog's notification, named by the Peer in the KEY_PEER extra. Intents with no action or an
 * unknown action are ignored.
 */
package im.yzer.chat.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.UiSingletonAccess;

public class DeleteNotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_DELETE_MESSAGES_SUMMARY = "im.yzer.chat.ACTION_DELETE_MESSAGES_SUMMARY";
    public static final String ACTION_DELETE_DIALOG_NOTIFICATION = "im.yzer.chat.ACTION_DELETE_DIALOG_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_DELETE_MESSAGES_SUMMARY:
                    UiSingletonAccess.notificationModule().onDeleteMessagesSummaryNotification();
                    break;
                case ACTION_DELETE_DIALOG_NOTIFICATION:
                    Peer peer = (Peer) intent.getSerializableExtra("KEY_PEER");
                    // A missing peer extra drops the dismissal instead of passing null to the
                    // module.
                    if (peer != null) {
                        UiSingletonAccess.notificationModule().onDeleteDialogNotification(peer);
                    }
                    break;
            }
        }
    }
}
