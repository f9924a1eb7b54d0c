/*
 * Builds and posts the app's Android notifications: one notification per dialog with new messages,
 * grouped under a summary; a count-only notification while the passcode lock is on;
 * contact-registered and phone-changed notices; and one call notification with answer, decline or
 * cancel actions. The constructor creates the channels on API 26 and up, and the receivers for the
 * action broadcasts are registered by onConnectedAndAuthorized and removed by reset, with an
 * atomic flag pairing the two. Fixed ids are used: 1 for the summary, 2 for the call and 3 for the
 * locked-app notification. Dialog and user notifications use the peer id cast to int, so a newer
 * one for the same peer replaces the older one. Below API 26 the sound is set on each
 * notification, and grouping and MessagingStyle are used only from API 24.
 */
package im.yzer.chat.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.annimon.stream.Optional;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallDirection;
import im.yzer.chat.data.model.call.CallUiState;
import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.notification.NotificationChannelsUseCase;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings;
import im.yzer.chat.data.model.passcode.PasscodeModule;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.notification.DialogNotification;
import im.yzer.chat.notification.MessageNotification;
import im.yzer.chat.notification.NotificationProvider;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.ui.call.CallFragment;
import im.yzer.chat.ui.chat.ChatActivity;
import im.yzer.chat.ui.chat.ChatFragment;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;
import im.yzer.chat.ui.main.MainActivity;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.view.AvatarPlaceholderDrawable;

import io.reactivex.Completable;

import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Posts and cancels notifications through one NotificationManagerCompat and owns the three action
 * receivers, so one instance should serve the whole app for register and unregister to pair up.
 */
public class SystemNotificationProvider implements NotificationProvider {

    /**
     * Used for resources, system services, pending intents and registering the receivers, so it
     * must stay valid as long as this provider does.
     */
    private final Context context;
    /**
     * The compat wrapper is used for every notify and cancel, so the same calls work on every API
     * level.
     */
    private final NotificationManagerCompat notificationManager;
    /**
     * Pixel size read once here and used as both width and height when a placeholder avatar is
     * drawn to a bitmap.
     */
    private final int largeIconSize;
    private final Prefs prefs;
    private final PasscodeModule passcodeModule;
    /**
     * Null below API 26, where channels do not exist; each use of it is guarded by
     * isNotificationChannelSupported, so that guard must stay on any new use.
     */
    private final NotificationChannelsUseCase notificationChannelsUseCase;

    /**
     * True while the three receivers are registered; compareAndSet on it makes registering and
     * unregistering each happen once even if the callbacks repeat or race.
     */
    private final AtomicBoolean receiversRegistered = new AtomicBoolean(false);

    /**
     * Created once in the constructor so that the same instances that were registered can later be
     * passed to unregisterReceiver.
     */
    private final CallActionBroadcastReceiver callActionBroadcastReceiver;
    private final MessageActionBroadcastReceiver messageActionBroadcastReceiver;
    private final DeleteNotificationBroadcastReceiver deleteNotificationBroadcastReceiver;

    /**
     * Creates all channels up front on API 26 and up, because a notification posted to a channel
     * that does not exist is not shown there.
     */
    @Inject
    public SystemNotificationProvider(Context context,
                                      Prefs prefs,
                                      PasscodeModule passcodeModule) {
        this.context = context;
        // Built before the channel setup, since showing and cancelling needs it on every API
        // level.
        this.notificationManager = NotificationManagerCompat.from(context);
        // Cached because getAvatarPlaceholder runs for every placeholder icon, including once per
        // message in MessagingStyle.
        this.largeIconSize = context.getResources().getDimensionPixelSize(R.dimen.notification_large_icon);
        this.prefs = prefs;
        this.passcodeModule = passcodeModule;

        // Channel creation runs on each construction; Android keeps a channel that already exists
        // and its user settings, so repeating the calls does not reset choices made in system
        // settings.
        if (isNotificationChannelSupported()) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // The two old channel ids are removed before the current ones are created, so they no
            // longer appear in the app's settings.
            cleanUpLegacyChannels(notificationManager);

            this.notificationChannelsUseCase = new NotificationChannelsUseCase(context);
            // Makes one channel per peer type; getChannelByPeerType later picks one of these for
            // dialog and user notifications.
            notificationChannelsUseCase.createPeerTypeChannels();

            // Channel for the group summary; its sound is cleared below so that only the child
            // notifications alert, matching GROUP_ALERT_CHILDREN.
            final NotificationChannel channel = new NotificationChannel("yzer_summary_notification_channel_id",
                                                                        context.getString(R.string.notifications_summary_channel_name),
                                                                        NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);

            // Used for the locked-app notification, which has no per-dialog channel, so it is
            // given the default notification sound.
            final NotificationChannel lockedAppChannel = new NotificationChannel("yzer_locked_app_notification_channel_id",
                                                                                 context.getString(R.string.notifications_locked_app_channel_name),
                                                                                 NotificationManager.IMPORTANCE_HIGH);
            lockedAppChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(lockedAppChannel);

            // Low importance keeps the ongoing call notification quiet, even though
            // showCallNotification sets high priority (priority only counts below API 26).
            notificationManager.createNotificationChannel(new NotificationChannel("yzer_call_notification_channel_id",
                                                                                  context.getString(R.string.call_notification_channel_name),
                                                                                  NotificationManager.IMPORTANCE_LOW));

            // Chosen by newMessagesDialogNotification for muted dialogs: it keeps high importance
            // so the notification is still shown, but has no sound.
            final NotificationChannel noSoundChannel = new NotificationChannel("yzer_no_sound_notification_channel_id",
                                                                               context.getString(R.string.no_sound_notifications_channel_name),
                                                                               NotificationManager.IMPORTANCE_HIGH);
            noSoundChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(noSoundChannel);
        } else {
            // The final field must be assigned on every path, so it is set to null where there are
            // no channels.
            this.notificationChannelsUseCase = null;
        }

        // Only created here; they receive nothing until onConnectedAndAuthorized registers them.
        callActionBroadcastReceiver = new CallActionBroadcastReceiver();
        messageActionBroadcastReceiver = new MessageActionBroadcastReceiver();
        deleteNotificationBroadcastReceiver = new DeleteNotificationBroadcastReceiver();
    }

    /**
     * Listens for the delete intents of the summary notification and of each dialog notification,
     * which fire when the user dismisses them.
     */
    private void setupDeleteNotificationBroadcastReceiver(final Context context, final DeleteNotificationBroadcastReceiver receiver) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.yzer.chat.ACTION_DELETE_MESSAGES_SUMMARY");
        intentFilter.addAction("im.yzer.chat.ACTION_DELETE_DIALOG_NOTIFICATION");
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to the receiver;
        // ContextCompat applies the flag only where the platform supports it.
        ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Receives the answer, decline and cancel buttons of the call notification; each intent
     * carries KEY_CALL_REF.
     */
    private void setupCallActionBroadcastReceiver(final Context context, final CallActionBroadcastReceiver broadcastReceiver) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.yzer.chat.ACTION_ANSWER_CALL");
        intentFilter.addAction("im.yzer.chat.ACTION_DECLINE_CALL");
        intentFilter.addAction("im.yzer.chat.ACTION_CANCEL_CALL");
        ContextCompat.registerReceiver(context, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Receives the quick-reply and mark-as-read buttons of dialog notifications; each intent
     * carries KEY_PEER and KEY_MESSAGE_REF.
     */
    private void setupMessageActionBroadcastReceiver(final Context context, final MessageActionBroadcastReceiver broadcastReceiver) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.yzer.chat.ACTION_REPLY");
        intentFilter.addAction("im.yzer.chat.ACTION_MARK_AS_READ");
        ContextCompat.registerReceiver(context, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Called only from the constructor inside the API 26 check, which the annotation requires.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void cleanUpLegacyChannels(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("yzer_notification_channel");
        notificationManager.deleteNotificationChannel("yzer_notification_channel_id");
    }

    /**
     * API 26 is the level where notification channels exist; below it, sound and priority are set
     * on each builder instead.
     */
    private boolean isNotificationChannelSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The id must be the one used when posting: the peer id cast to int for dialog and user
     * notifications, or 1, 2 or 3 for the fixed ones.
     */
    @Override
    public void hideNotification(int id) {
        Timber.d("Hiding notification for %s", id);
        notificationManager.cancel(id);
    }

    @Override
    public void hideAll() {
        Timber.d("Hiding all notifications");
        notificationManager.cancelAll();
    }

    @Override
    public void showContactRegisteredNotification(Peer peer, String name, Optional<Bitmap> avatarBitmap) {
        showUserNotification(peer, name, avatarBitmap, R.string.notifications_contact_registered);
    }

    @Override
    public void showChangedPhoneNotification(Peer peer, String name, Optional<Bitmap> avatarBitmap) {
        showUserNotification(peer, name, avatarBitmap, R.string.notifications_changed_phone);
    }

    /**
     * Shared by the contact-registered and changed-phone notices: the string resource receives the
     * name as its format argument, and tapping opens the chat with that peer.
     */
    private void showUserNotification(Peer peer, String name, Optional<Bitmap> avatarBitmap, int resourceId) {
        String title = context.getString(resourceId, name);

        // Built without a channel id; on API 26 and up the channel is set just below from the peer
        // type.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentIntent(createChatIntent(context, peer, null, name));
        builder.setSmallIcon(R.drawable.ic_status_bar);
        builder.setAutoCancel(true);
        // The same color value is used for every notification built in this class.
        builder.setColor(-13990157);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        if (isNotificationChannelSupported()) {
            // On API 26 the peer type decides the channel, so sound and importance follow the
            // user's settings for that kind of peer.
            builder.setChannelId(notificationChannelsUseCase.getChannelByPeerType(peer.getType()).getId());
        }

        builder.setGroupSummary(false);
        // With no group set here, this alert behaviour has no effect, but it matches the other
        // builders.
        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);
        // Below API 26 there is no channel to carry a sound, so the default incoming sound is set
        // directly; a null settings object makes getIncomingSoundUri skip any custom sound.
        if (!isNotificationChannelSupported()) {
            builder.setSound(getIncomingSoundUri(context, null));
        }

        // Uses the avatar if there is one; otherwise a placeholder is drawn from the peer id and
        // name.
        builder.setLargeIcon(resolveNotificationIcon(peer.getId(), name, avatarBitmap));

        // Shares the peer-id numbering with dialog notifications, so this notice and a message
        // notification for the same peer replace each other.
        notificationManager.notify((int) peer.getId(), builder.build());
    }

    /**
     * Builds the tap target that opens ChatActivity on the peer's chat; with a dialog it is passed
     * along in the wrapper, without one only the peer and display name are.
     */
    private PendingIntent createChatIntent(final Context context,
                                           final Peer peer,
                                           @Nullable final Dialog dialog,
                                           final String displayName
    ) {
        // The display name goes into a StringResource so that the chat screen can show it before
        // it loads its own data.
        final DialogWrapper wrapper = dialog != null ?
                new DialogWrapper(peer, new StringResource(displayName), dialog) :
                new DialogWrapper(peer, new StringResource(displayName));
        final Intent intent = GlobalNavigator.createActivityIntent(context, ChatActivity.class, ChatFragment.class, ChatFragment.createArguments(wrapper));
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for ChatActivity, so that Back from a chat opened by
        // a notification leads into the app and does not leave it.
        stackBuilder.addParentStack(ChatActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code is the peer id because PendingIntent identity ignores extras: with one
        // shared code, every chat intent would collapse into one and open the same peer;
        // FLAG_UPDATE_CURRENT refreshes that peer's extras.
        return stackBuilder.getPendingIntent((int) peer.getId(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Tap target of the locked-app notification, which opens the main screen so no chat is shown
     * before the app is unlocked.
     */
    private PendingIntent createMainScreenIntent(final Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and drops activities above it, so
        // no chat already open stays on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // Request code 0 is enough since only one intent of this kind exists.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the call screen for the given call, with CallActivity's declared parents behind it on
     * the back stack.
     */
    private PendingIntent createCallIntent(final Context context, final Call.Ref callRef) {
        final Intent intent = GlobalNavigator.createActivityIntent(context, CallActivity.class, CallFragment.class, CallFragment.Companion.createArguments(callRef));
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(CallActivity.class);
        stackBuilder.addNextIntent(intent);
        // The call id, cast to int, is the request code, so different calls get separate pending
        // intents.
        return stackBuilder.getPendingIntent((int) callRef.id, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void showNewMessagesSummaryNotification(int totalDialogs, int totalMessages) {
        // While locked the summary is left unchanged here; showNewMessagesDialogNotification
        // cancels it and shows the locked-app notification instead.
        if (passcodeModule.isLocked()) {
            Timber.d("Ignore new messages summary notification: passcode lock");
            return;
        }

        Timber.d("Show new messages summary notification: unreadDialogs=%d, unreadMessages=%d", totalDialogs, totalMessages);

        // Either count at zero removes the summary (id 1); for example 0 dialogs with 5 messages
        // still cancels it.
        if (totalDialogs == 0 || totalMessages == 0) {
            notificationManager.cancel(1);
        } else if (isNotificationsGroupSupported()) {
            notificationManager.notify(1, newMessagesSummaryNotification(totalDialogs, totalMessages));
        }
    }

    /**
     * The main entry point for message notifications: it picks the locked-app form or the
     * per-dialog form from the passcode state, then refreshes the summary.
     */
    @SuppressLint("CheckResult")
    @Override
    public void showNewMessagesDialogNotification(DialogNotification dialogNotification,
                                                  SortedSet<MessageNotification> messageNotificationSortedSet,
                                                  int totalDialogs, int totalMessages, boolean muted) {
        // While locked no message content may be shown, so the group summary is removed and only a
        // count is posted.
        if (passcodeModule.isLocked()) {
            Timber.d("Showing new messages notification: passcode locked");
            notificationManager.cancel(1);

            // For example, with 4 unread messages the locked-app notification is posted with the
            // plural string for 4, and with 0 it is cancelled.
            if (totalMessages > 0) {
                showNewMessagesLockedApp(totalMessages);
            } else {
                notificationManager.cancel(3);
            }
        } else {
            // Once unlocked the count-only notification is replaced by full dialog notifications,
            // so it is removed first.
            notificationManager.cancel(3);

            Timber.d("Showing new messages notification messages=%s, unreadDialogs=%d, unreadMessages=%d",
                     messageNotificationSortedSet, totalDialogs, totalMessages);

            // An empty set means this dialog has nothing unread left, so its notification is
            // cancelled and the summary is recounted with the new totals.
            if (messageNotificationSortedSet.size() == 0) {
                notificationManager.cancel((int) dialogNotification.getDialog().getPeer().getId());
                showNewMessagesSummaryNotification(totalDialogs, totalMessages);
            } else {

                // Sets the channel or sound, style, title and grouping; the tap, delete and action
                // intents are added here because they need the dialog.
                final NotificationCompat.Builder builder = newMessagesDialogNotification(dialogNotification,
                                                                                         messageNotificationSortedSet,
                                                                                         muted);
                builder.setContentIntent(createChatIntent(
                        context,
                        dialogNotification.getDialog().getPeer(),
                        dialogNotification.getDialog(),
                        dialogNotification.getName()
                ));

                // One delete intent per dialog, so the extras of one dialog don't overwrite another's
                builder.setDeleteIntent(
                        PendingIntent.getBroadcast(
                                context,
                                (int) dialogNotification.getDialog().getPeer().getId(),
                                new Intent("im.yzer.chat.ACTION_DELETE_DIALOG_NOTIFICATION")
                                        .putExtra("KEY_PEER", dialogNotification.getDialog().getPeer()),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                );

                // Quick reply and mark-as-read are offered only for group and user dialogs; other
                // peer types get a notification without buttons.
                final Peers.PeerType peerType = dialogNotification.getDialog().getPeer().getType();
                if (peerType == Peers.PeerType.GROUP || peerType == Peers.PeerType.USER) {
                    // The actions point at the last element in the set's sort order, so a reply or
                    // read mark refers to that message; the set is known not to be empty here.
                    final MessageNotification lastNotification = messageNotificationSortedSet.last();
                    builder
                            .addAction(createQuickReplyAction(dialogNotification, lastNotification))
                            .addAction(createMarkAsReadAction(dialogNotification, lastNotification));
                }

                // The large icon is the dialog's own avatar or placeholder, separate from the
                // per-sender icons inside MessagingStyle.
                builder.setLargeIcon(resolveNotificationIcon(dialogNotification.getDialog().getPeer().getId(),
                                                             dialogNotification.getName(),
                                                             dialogNotification.getAvatarBitmap()));

                // The same id as the cancel on the empty-set path, so each dialog has at most one
                // notification, replaced on every update.
                final int notificationId = (int) dialogNotification.getDialog().getPeer().getId();
                notificationManager.notify(notificationId, builder.build());

                // The summary is posted after its child, so on API 24 and up the new child is
                // already in the group when the summary is refreshed.
                showNewMessagesSummaryNotification(totalDialogs, totalMessages);
            }
        }
    }

    /**
     * Posts the count-only notification with id 3; it shows no sender or text, and tapping it
     * opens the main screen.
     */
    private void showNewMessagesLockedApp(int totalMessages) {
        // The channel given here is used from API 26; below that, PRIORITY_MAX and
        // CATEGORY_MESSAGE set how it is shown.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "yzer_locked_app_notification_channel_id");

        // The plural resource gets the count twice: once to choose the plural form and once as its
        // format argument.
        builder.setContentTitle(context.getResources().getQuantityString(R.plurals.notifications_new_messages, totalMessages, totalMessages));
        builder.setSmallIcon(R.drawable.ic_status_bar);
        builder.setContentIntent(createMainScreenIntent(context));
        builder.setAutoCancel(true);
        builder.setColor(-13990157);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

        // A fixed id, so repeated calls update one notification, which the unlocked path cancels.
        notificationManager.notify(3, builder.build());
    }

    /**
     * Builds the inline reply button, whose typed text comes back in the broadcast under the
     * RemoteInput key together with the peer and message reference.
     */
    @NonNull
    private NotificationCompat.Action createQuickReplyAction(DialogNotification dialogNotification,
                                                             MessageNotification lastMessageNotification) {
        String label = context.getResources().getString(R.string.notifications_action_quick_reply_message);
        // The receiver has to read the reply text with this same key, so the two must match.
        final RemoteInput remoteInput = new RemoteInput.Builder("KEY_MESSAGE_TEXT")
                .setLabel(label)
                .build();

        final Intent replyIntent = new Intent();
        replyIntent.setAction("im.yzer.chat.ACTION_REPLY");
        replyIntent.putExtra("KEY_PEER", dialogNotification.getDialog().getPeer());
        // The reference to the last message goes with the reply so the receiver knows which
        // message the reply is for.
        replyIntent.putExtra("KEY_MESSAGE_REF", lastMessageNotification.getMessage().getReference());

        // Uses the peer id as request code, as mark-as-read does; the two stay separate pending
        // intents because their actions differ, and FLAG_UPDATE_CURRENT swaps in the newest
        // message reference.
        final PendingIntent replyPendingIntent =
                PendingIntent.getBroadcast(context,
                                           (int) dialogNotification.getDialog().getPeer().getId(),
                                           replyIntent,
                                           PendingIntent.FLAG_UPDATE_CURRENT);

        String action = context.getResources().getString(R.string.notifications_action_quick_reply);
        // addRemoteInput makes this an inline reply field and not a plain button.
        return new NotificationCompat.Action.Builder(R.drawable.ic_send_white_24dp, action, replyPendingIntent)
                .addRemoteInput(remoteInput)
                .build();
    }

    /**
     * Builds the mark-as-read button with the same peer and message reference extras as quick
     * reply, so the receiver can mark the dialog read up to that message.
     */
    @NonNull
    private NotificationCompat.Action createMarkAsReadAction(DialogNotification dialogNotification,
                                                             MessageNotification lastMessageNotification) {
        final Intent markAsReadIntent = new Intent();
        markAsReadIntent.setAction("im.yzer.chat.ACTION_MARK_AS_READ");
        markAsReadIntent.putExtra("KEY_PEER", dialogNotification.getDialog().getPeer());
        markAsReadIntent.putExtra("KEY_MESSAGE_REF", lastMessageNotification.getMessage().getReference());

        final PendingIntent markAsReadPendingIntent =
                PendingIntent.getBroadcast(context,
                                           (int) dialogNotification.getDialog().getPeer().getId(),
                                           markAsReadIntent,
                                           PendingIntent.FLAG_UPDATE_CURRENT);

        String action = context.getResources().getString(R.string.notifications_action_mark_as_read);
        // Icon 0 means the action has no icon of its own.
        return new NotificationCompat.Action.Builder(0, action, markAsReadPendingIntent)
                .build();
    }

    /**
     * Returns the builder before intents and icon are set, because the caller adds those from the
     * dialog data.
     */
    @NonNull
    private NotificationCompat.Builder newMessagesDialogNotification(DialogNotification dialogNotification,
                                                                     SortedSet<MessageNotification> messageNotificationSortedSet,
                                                                     boolean muted) {
        Timber.d("newMessagesDialogNotification[%d,%d]", dialogNotification.getDialog().getPeer().getId(), messageNotificationSortedSet.size());

        final NotificationCompat.Builder builder;
        // On API 26 and up a muted dialog goes to the no-sound channel and any other to its peer
        // type's channel; for example, a muted group uses the no-sound channel.
        if (isNotificationChannelSupported()) {
            final String channelId = muted
                    ? "yzer_no_sound_notification_channel_id"
                    : notificationChannelsUseCase.getChannelByPeerType(dialogNotification.getDialog().getPeer().getType()).getId();
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            // The cast picks the constructor that takes a channel id; a null id is ignored where
            // channels do not exist.
            builder = new NotificationCompat.Builder(context, (String) null);
        }

        // The builder goes into the style factory because the pre-Nougat styles also set the
        // builder's content text.
        builder.setStyle(createNotificationStyle(builder, dialogNotification, messageNotificationSortedSet));
        builder.setContentTitle(dialogNotification.getName());
        builder.setSmallIcon(R.drawable.ic_status_bar);
        builder.setAutoCancel(true);
        builder.setColor(-13990157);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

        // Below API 26 sound is set on the notification: muted dialogs get the silence resource,
        // others the custom sound or the default one.
        if (!isNotificationChannelSupported()) {
            if (muted) {
                builder.setSound(getNoSoundUri(context));
            } else {
                builder.setSound(getIncomingSoundUri(context, dialogNotification.getPeerTypeNotificationSettings()));
            }
        }

        // The group key matches the summary's, so on API 24 and up the dialog notifications are
        // bundled under it, and only the children alert.
        if (isNotificationsGroupSupported()) {
            builder.setGroup("yzer_messages");
            builder.setGroupSummary(false);
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);
        }

        return builder;
    }

    /**
     * Runs only on subscription: the unregistering step starts only after deleteFirebaseId
     * completes, so if that fails the receivers stay registered.
     */
    @Override
    public Completable reset() {
        return FirebaseUtils.deleteFirebaseId()
                .andThen(Completable.fromAction(() -> {
                    // Only unregisters if registered, since unregisterReceiver throws for a
                    // receiver that is not registered; the flag goes to false so a later
                    // onConnectedAndAuthorized can register again.
                    if (receiversRegistered.compareAndSet(true, false)) {
                        context.unregisterReceiver(callActionBroadcastReceiver);
                        context.unregisterReceiver(messageActionBroadcastReceiver);
                        context.unregisterReceiver(deleteNotificationBroadcastReceiver);
                    }
                }));
    }

    /**
     * Registers the three action receivers on subscription; notification buttons that fire while
     * they are not registered go unhandled.
     */
    @Override
    public Completable onConnectedAndAuthorized() {
        return Completable.fromAction(() -> {
            // Only the first call after construction or reset registers, so repeated reconnects do
            // not register the same receivers twice.
            if (receiversRegistered.compareAndSet(false, true)) {
                setupCallActionBroadcastReceiver(context, callActionBroadcastReceiver);
                setupMessageActionBroadcastReceiver(context, messageActionBroadcastReceiver);
                setupDeleteNotificationBroadcastReceiver(context, deleteNotificationBroadcastReceiver);
            }
        });
    }

    /**
     * Reads the dimension from resources each time; it is the same dimension the constructor
     * cached in largeIconSize.
     */
    @Override
    public int getLargeIconSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.notification_large_icon);
    }

    /**
     * API 24 and up get MessagingStyle with per-sender entries; older versions get BigText or
     * Inbox, which also set the builder's content text.
     */
    private NotificationCompat.Style createNotificationStyle(
            NotificationCompat.Builder builder,
            DialogNotification dialogNotification,
            SortedSet<MessageNotification> messageNotificationSortedSet) {
        if (isNotificationsGroupSupported()) {
            return createPostNougatStyle(dialogNotification, messageNotificationSortedSet);
        } else {
            return createPreNougatStyle(builder, dialogNotification, messageNotificationSortedSet);
        }
    }

    /**
     * API 24 is the level used here for both notification grouping and the conversation style.
     */
    private boolean isNotificationsGroupSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Builds a conversation view: the title adds the unread count to the dialog name, and each
     * message gets its sender's name and icon.
     */
    private NotificationCompat.Style createPostNougatStyle(
            DialogNotification dialogNotification,
            SortedSet<MessageNotification> messageNotificationSortedSet) {
        int unreadMessages = messageNotificationSortedSet.size();
        String unreadMessagesStr = context.getResources().getQuantityString(R.plurals.notifications_new_messages, unreadMessages, unreadMessages);
        // For example, a dialog named "Team" with 3 messages gets the title "Team (" followed by
        // the plural string for 3 and ")".
        String title = String.format("%s (%s)", dialogNotification.getName(), unreadMessagesStr);

        // Group conversations show each sender's name next to their messages; one-to-one dialogs
        // do not.
        final boolean isGroup = dialogNotification.getDialog().getPeer().getType() == Peers.PeerType.GROUP;

        // The device user is the style's own Person, named with the localized "you" string.
        NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(
                new Person.Builder().setName(context.getString(R.string.notifications_you)).build()
        ).setConversationTitle(title).setGroupConversation(isGroup);
        for (MessageNotification messageNotification : messageNotificationSortedSet) {
            String notificationText = getMessageNotificationText(dialogNotification, messageNotification);
            Message message = messageNotification.getMessage();
            // Messages without a sender fall back to the message's peer id, so the placeholder
            // icon still gets a stable id for its drawing.
            long senderId = message.getSender() != null ? message.getSender().getId() : message.getPeer().getId();
            // Messages are added in the set's own order, so the conversation shows them in that
            // sequence.
            messagingStyle = messagingStyle.addMessage(
                    notificationText,
                    message.getDate(),
                    new Person.Builder()
                            .setName(messageNotification.getSenderName())
                            .setIcon(IconCompat.createWithBitmap(
                                    resolveNotificationIcon(
                                            senderId,
                                            messageNotification.getSenderName(),
                                            messageNotification.getSenderAvatarBitmap())
                            ))
                            .build());
        }

        return messagingStyle;
    }

    /**
     * A single message in a user dialog is shown in full as BigText; anything else, including one
     * message in a group, becomes an Inbox list with the count as content text.
     */
    private NotificationCompat.Style createPreNougatStyle(
            NotificationCompat.Builder builder,
            DialogNotification dialogNotification,
            SortedSet<MessageNotification> messageNotificationSortedSet) {
        // For example, one message from a user puts its text both as the collapsed content text
        // and as the expanded text.
        if (messageNotificationSortedSet.size() == 1 && dialogNotification.getDialog().getPeer().getType() == Peers.PeerType.USER) {
            String notificationText = getMessageNotificationText(dialogNotification, messageNotificationSortedSet.iterator().next());
            builder.setContentText(notificationText);

            return new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(dialogNotification.getName())
                    .bigText(notificationText);
        } else {
            // Each message becomes one Inbox line, and the collapsed text shows only the plural
            // count, such as the string for 2 when there are two messages.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            int unreadMessages = messageNotificationSortedSet.size();
            builder.setContentText(context.getResources().getQuantityString(R.plurals.notifications_new_messages, unreadMessages, unreadMessages));
            inboxStyle.setBigContentTitle(dialogNotification.getName());

            for (MessageNotification messageNotification : messageNotificationSortedSet) {
                String notificationText = getMessageNotificationText(dialogNotification, messageNotification);

                String senderName = messageNotification.getSenderName();

                StringBuilder notificationTextBuilder = new StringBuilder();
                // In groups each line is prefixed with the sender, for example "Ann: hi"; in user
                // dialogs, or when the name is empty, only the text is shown.
                if (StringUtils.isNotEmpty(senderName) &&
                        dialogNotification.getDialog().getPeer().getType() == Peers.PeerType.GROUP) {
                    notificationTextBuilder.append(senderName).append(": ");
                }

                notificationTextBuilder.append(notificationText);

                inboxStyle.addLine(notificationTextBuilder.toString());
            }

            return inboxStyle;
        }
    }

    /**
     * Returns the generic "sent you a message" text unless message preview is on for this peer
     * type; with preview on it describes the content by type.
     */
    private String getMessageNotificationText(DialogNotification dialogNotification, MessageNotification messageNotification) {
        String notificationText = context.getString(R.string.notifications_sent_you_message);

        // With preview off no content is read at all, so the text never reveals what was sent.
        if (dialogNotification.getPeerTypeNotificationSettings().isMessagePreview()) {
            Message message = messageNotification.getMessage();

            switch (message.getContent().getMessageContentType()) {
                case TEXT:
                    TextMessageContent textMessageContent = (TextMessageContent) message.getContent();
                    // A translation, when there is one, is shown in place of the original text,
                    // which is taken in its markdown form.
                    notificationText = message.getTranslation() != null ?
                            message.getTranslation().translation :
                            textMessageContent.getProtoMessage().getMarkdown();
                    break;
                case STICKER:
                    notificationText = context.getString(R.string.notifications_sent_you_sticker);
                    break;
                case LOCATION:
                    notificationText = context.getString(R.string.notifications_sent_you_location);
                    break;
                case CONTACT:
                    notificationText = context.getString(R.string.notifications_sent_you_contact);
                    break;
                case FORWARDED:
                    notificationText = context.getString(R.string.notifications_forwarded_message_to_you);
                    break;
                case DOCUMENT:
                    DocumentMessageContent documentMessageContent = (DocumentMessageContent) message.getContent();

                    int documentCaption = R.string.notifications_sent_you_document;
                    // PHOTO, VIDEO and AUDIO get their own captions; any other document kind keeps
                    // the generic document caption.
                    switch (documentMessageContent.getProtoMessage().getExtCase()) {
                        case PHOTO:
                            // A photo-type document with the GIF mimetype is described as a GIF
                            // and not as a photo.
                            if (documentMessageContent.getProtoMessage().getMimetype() == Files.Mimetype.GIF) {
                                documentCaption = R.string.notifications_sent_you_gif;
                            } else {
                                documentCaption = R.string.notifications_sent_you_photo;
                            }
                            break;
                        case VIDEO:
                            documentCaption = R.string.notifications_sent_you_video;
                            break;
                        case AUDIO:
                            documentCaption = R.string.notifications_sent_you_audio;
                            break;
                    }

                    notificationText = context.getString(documentCaption);
                    break;
                case SERVICE:
                    // Service messages are rendered the way the chat shows them, which needs the
                    // current user; without one the code falls through to the generic text.
                    Optional<UserPeer> currentUserPeerOptional = prefs.getAuthPrefsAccess().getCurrentUserPeer();
                    if (currentUserPeerOptional.isPresent()) {
                        UserPeer currentUserPeer = currentUserPeerOptional.get();
                        StringResource stringResource = CommonMessageRenderingUtil.getText(context, message, currentUserPeer, false);
                        // Returns at once: a positive textId means the renderer gave a string
                        // resource, otherwise its plain text is used.
                        return stringResource.textId > 0 ? context.getString(stringResource.textId) : stringResource.text;
                    }
                    break;
            }
        }
        // Types with no case here, and service messages with no current user, return the generic
        // text.
        return notificationText;
    }

    /**
     * Builds the group summary that bundles the dialog notifications on API 24 and up; its number
     * is the total unread message count.
     */
    @NonNull
    private Notification newMessagesSummaryNotification(int totalDialogs, int totalMessages) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "yzer_summary_notification_channel_id");
        builder.setSmallIcon(R.drawable.ic_status_bar);
        builder.setGroupSummary(true);
        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);
        // setNumber gives the launcher the unread message total, for example 7 when seven messages
        // are unread across all dialogs.
        builder.setNumber(totalMessages);
        builder.setAutoCancel(true);
        builder.setGroup("yzer_messages");
        builder.setChannelId("yzer_summary_notification_channel_id");
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        builder.setColor(-13990157);

        final Intent mainScreenIntent = new Intent(context, MainActivity.class);
        // Tapping the summary opens MainActivity through a plain activity pending intent with
        // request code 0, with no back stack added.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, mainScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Dismissing the summary sends the delete action to the not-exported receiver registered
        // in setupDeleteNotificationBroadcastReceiver.
        builder.setDeleteIntent(
                PendingIntent.getBroadcast(
                        context,
                        0,
                        new Intent("im.yzer.chat.ACTION_DELETE_MESSAGES_SUMMARY"),
                        PendingIntent.FLAG_UPDATE_CURRENT)
        );

        // With a positive count the summary line joins two plurals, for example the string for 5
        // messages followed by the string for 2 chats.
        if (totalMessages > 0) {
            final String summaryText = String.format("%s %s",
                                                     context.getResources().getQuantityString(R.plurals.notifications_new_messages, totalMessages, totalMessages),
                                                     context.getResources().getQuantityString(R.plurals.notifications_from_chats, totalDialogs, totalDialogs));

            builder.setStyle(new NotificationCompat.InboxStyle().setSummaryText(summaryText));
        } else {
            // With no messages the summary text is empty.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText("").setSummaryText(""));
        }

        return builder.build();
    }

    /**
     * A custom sound set in the peer-type settings wins; otherwise the app's bundled "push" sound
     * is used, addressed as a raw resource in this package.
     */
    private Uri getIncomingSoundUri(Context context, @Nullable PeerTypeNotificationSettings notificationSettings) {
        if (notificationSettings != null && !StringUtils.isEmpty(notificationSettings.getCustomSound())) {
            return notificationSettings.getCustomSoundUri();
        }
        // The android.resource URI points at a sound file packed with the app, so no system
        // ringtone setting is needed.
        return Uri.parse(String.format("android.resource://%s/raw/%s", context.getPackageName(), "push"));
    }

    /**
     * Below API 26 a muted dialog plays the bundled "silence" sound, so the notification still
     * shows but makes no noise.
     */
    private Uri getNoSoundUri(Context context) {
        return Uri.parse(String.format("android.resource://%s/raw/%s", context.getPackageName(), "silence"));
    }

    /**
     * Prefers the real avatar; otherwise draws a placeholder, so every notification gets a large
     * icon.
     */
    private Bitmap resolveNotificationIcon(long id, String name, Optional<Bitmap> avatarBitmap) {
        if (avatarBitmap.isPresent()) {
            return avatarBitmap.get();
        }

        return getAvatarPlaceholder(id, name);
    }

    /**
     * The placeholder is drawn from the name and id, then turned into a square bitmap of the
     * cached large icon size.
     */
    private Bitmap getAvatarPlaceholder(long id, String name) {
        AvatarPlaceholderDrawable avatarPlaceholder = new AvatarPlaceholderDrawable(
                name,
                id,
                18.0F,
                context,
                true);

        return AvatarUtils.drawableToBitmap(avatarPlaceholder, largeIconSize, largeIconSize);
    }

    /**
     * Shows one call notification with id 2 whose title, buttons and icon follow the call state;
     * each state change replaces the previous notification.
     */
    @Override
    public void showCallNotification(Context context, Call.Ref callRef, UserPeer outgoingPeer, CallDirection callDirection, String peerName, Optional<Bitmap> peerAvatar, CallUiState callUiState) {
        // For incoming calls the caller takes the place of outgoingPeer, so the icon is always for
        // the other party.
        if (callDirection != CallDirection.OUTGOING) {
            outgoingPeer = callRef.caller;
        }

        // Call channel with low importance, so state updates do not alert again.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "yzer_call_notification_channel_id");

        String status;
        // Each state adds its buttons: cancel for active and outgoing calls, answer and decline
        // for incoming ones, and none for ended or any other state.
        switch (callUiState) {
            case IN_PROGRESS:
            case IN_PROGRESS_CHANGING:
                status = context.getString(R.string.call_screen_status_active_call);
                // All call actions use request code 0, but their actions differ, so cancel, answer
                // and decline stay separate pending intents; FLAG_UPDATE_CURRENT updates each
                // one's KEY_CALL_REF.
                builder.addAction(
                        new NotificationCompat.Action.Builder(
                                0,
                                context.getString(R.string.call_notification_action_cancel),
                                PendingIntent.getBroadcast(
                                        context,
                                        0,
                                        new Intent("im.yzer.chat.ACTION_CANCEL_CALL")
                                                .putExtra("KEY_CALL_REF", callRef),
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                                .build());
                break;
            case OUTGOING_RINGING:
            case OUTGOING_CONNECTING:
                status = context.getString(R.string.call_screen_status_outgoing_ringing);

                builder.addAction(
                        new NotificationCompat.Action.Builder(
                                0,
                                context.getString(R.string.call_notification_action_cancel),
                                PendingIntent.getBroadcast(
                                        context,
                                        0,
                                        new Intent("im.yzer.chat.ACTION_CANCEL_CALL")
                                                .putExtra("KEY_CALL_REF", callRef),
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                                .build());
                break;
            case INCOMING_RINGING:
            case INCOMING_CONNECTING:
                status = context.getString(R.string.call_screen_status_incoming_ringing);

                // Answer comes before decline, so it is the first button shown.
                builder.addAction(
                        new NotificationCompat.Action.Builder(
                                0,
                                context.getString(R.string.call_notification_action_answer),
                                PendingIntent.getBroadcast(
                                        context,
                                        0,
                                        new Intent("im.yzer.chat.ACTION_ANSWER_CALL")
                                                .putExtra("KEY_CALL_REF", callRef),
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                                .build());
                builder.addAction(
                        new NotificationCompat.Action.Builder(
                                0,
                                context.getString(R.string.call_notification_action_decline),
                                PendingIntent.getBroadcast(
                                        context,
                                        0,
                                        new Intent("im.yzer.chat.ACTION_DECLINE_CALL")
                                                .putExtra("KEY_CALL_REF", callRef),
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                                .build());
                break;
            case ENDED:
                status = context.getString(R.string.call_screen_status_ended);
                break;
            // Any other state gets an empty title and no buttons, but the notification is still
            // posted.
            default:
                status = "";
        }

        builder.setContentTitle(status);
        builder.setContentText(peerName);
        builder.setContentIntent(createCallIntent(context, callRef));
        builder.setSmallIcon(R.drawable.ic_status_bar);
        builder.setAutoCancel(true);
        builder.setColor(-13990157);
        // High priority sets how it is shown only below API 26; from API 26 the low-importance
        // call channel decides.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        builder.setChannelId("yzer_call_notification_channel_id");

        builder.setGroupSummary(false);
        // Overrides the earlier setAutoCancel(true), so tapping the notification opens the call
        // screen but does not remove it; hideCallNotification does that.
        builder.setAutoCancel(false);
        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);

        // The icon uses the other party's id, set above, together with the name shown as the
        // content text.
        builder.setLargeIcon(resolveNotificationIcon(outgoingPeer.getId(), peerName, peerAvatar));

        // The fixed id lets hideCallNotification remove it and lets the next state replace it.
        notificationManager.notify(2, builder.build());
    }

    /**
     * Removes the call notification posted under id 2, whatever state it was showing.
     */
    @Override
    public void hideCallNotification() {
        Timber.d("Hiding call notification");
        notificationManager.cancel(2);
    }
}
