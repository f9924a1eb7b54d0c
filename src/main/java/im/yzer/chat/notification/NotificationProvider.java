/*
 * Contract for showing and hiding the app's notifications: a new-messages summary, per-dialog
 * message notifications, call notifications, and alerts about a contact who registered or changed
 * phone. The int constants are fixed notification ids, and the string constants are group and
 * channel ids that callers and implementations share.
 */
package im.yzer.chat.notification;

import android.content.Context;
import android.graphics.Bitmap;

import com.annimon.stream.Optional;

import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallDirection;
import im.yzer.chat.data.model.call.CallUiState;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;

import java.util.SortedSet;

public interface NotificationProvider {

    String YZER_MESSAGES_GROUP = "yzer_messages";

    /**
     * The three fixed ids are distinct (1, 2 and 3), so passing one of them to hideNotification
     * cannot reach another of them.
     */
    int YZER_MESSAGES_GROUP_ID = 1;
    int YZER_CALL_NOTIFICATION_ID = 2;
    int YZER_LOCKED_APP_NOTIFICATION_ID = 3;
    String YZER_SUMMARY_NOTIFICATION_CHANNEL_ID = "yzer_summary_notification_channel_id";
    String YZER_NO_SOUND_NOTIFICATION_CHANNEL_ID = "yzer_no_sound_notification_channel_id";
    String YZER_CALL_NOTIFICATION_CHANNEL_ID = "yzer_call_notification_channel_id";
    String YZER_LOCKED_APP_NOTIFICATION_CHANNEL_ID = "yzer_locked_app_notification_channel_id";

    int getLargeIconSize();

    void showNewMessagesSummaryNotification(int messagesCount, int dialogsCount);

    /**
     * The messages arrive ordered by MessageNotification.compareTo, which means by message
     * reference, unless the set was built with its own comparator. messagesCount and dialogsCount
     * are the same two counts the summary method takes.
     */
    void showNewMessagesDialogNotification(DialogNotification dialogNotification, SortedSet<MessageNotification> sortedMessageNotifications, int messagesCount, int dialogsCount, boolean notifySummary);

    /**
     * A missing avatar is given as an empty Optional, as in the contact and phone-change methods
     * below.
     */
    void showCallNotification(Context context, Call.Ref callRef, UserPeer userPeer, CallDirection callDirection, String userName, Optional<Bitmap> userAvatar, CallUiState callUiState);

    void showContactRegisteredNotification(Peer peer, String name, Optional<Bitmap> avatarBitmap);

    void showChangedPhoneNotification(Peer peer, String name, Optional<Bitmap> avatarBitmap);

    /**
     * Returns a Completable, so the caller composes or subscribes to the result;
     * onConnectedAndAuthorized works the same way.
     */
    Completable reset();

    void hideNotification(int notificationId);

    void hideCallNotification();

    void hideAll();

    Completable onConnectedAndAuthorized();
}
