/*
 * Turns Firebase data pushes into local notifications. onMessageReceived dispatches on the type
 * field, by prefix, to handlers for one-to-one, group and channel messages, group or channel
 * removal, a contact joining, and a missed call. Each message handler parses JSON strings from the
 * data map into a MessageRef and peers, builds a Message, and hands it to the notification module.
 * Every push also takes the shared wake lock briefly and asks the client to reconnect if it is
 * offline. A refreshed token clears the sent flag and registers the push token again.
 */
package im.yzer.chat.push;

import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import im.yzer.chat.R;
import im.yzer.chat.YzerApp;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.content.ServiceMessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.service.auth.AuthServiceImpl;
import im.yzer.chat.ui.UiSingletonAccess;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Service class to handle Firebase push messages
 */

public class YzerFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Data-map key whose value selects the handler; it is matched by prefix, so a type can carry a
     * subtype suffix.
     */
    private final static String PUSH_TYPE_KEY = "type";

    /**
     * Keys of JSON-encoded objects in the data map, each holding an id and an accessHash; for
     * one-to-one chats, the sender object also serves as the dialog.
     */
    private final static String SENDER_KEY = "sender";
    private final static String GROUP_KEY = "group";
    private final static String CHANNEL_KEY = "channel";
    private final static String USER_KEY = "user";
    private final static String CALLER_KEY = "caller";

    /**
     * The ref value is a JSON object with rid and date fields, which parseRef turns into a
     * MessageRef.
     */
    private static final String REF_KEY = "ref";
    private static final String REF_RID_KEY = "rid";
    private static final String REF_DATE_KEY = "date";

    private static final String ID_KEY = "id";
    private static final String ACCESS_HASH_KEY = "accessHash";

    /**
     * Type prefixes; the rest of the type string names the content kind, which
     * getMessageNotificationText finds by substring.
     */
    private static final String CHAT_MESSAGE_TYPE = "ChatMessage";
    private static final String GROUP_MESSAGE_TYPE = "GroupMessage";
    private static final String CHANNEL_MESSAGE_TYPE = "ChannelMessage";

    /**
     * Content kinds, tested with contains in this order, so a type that contains several of them
     * gets the first match.
     */
    private static final String TEXT_SUBTYPE = "text";
    private static final String VIDEO_SUBTYPE = "video";
    private static final String DOCUMENT_SUBTYPE = "doc";
    private static final String AUDIO_SUBTYPE = "audio";
    private static final String LOCATION_SUBTYPE = "geo";
    private static final String STICKER_SUBTYPE = "sticker";
    private static final String PICTURE_SUBTYPE = "photo";

    private static final String CONTACT_REGISTERED_TYPE = "UserWelcome";
    private static final String MISSED_CALL_TYPE = "UserCallMissed";

    /**
     * Appended to the group or channel prefix and compared ignoring case, so that type is routed
     * to the kicked handler.
     */
    private static final String KICKED_SUBTYPE = "Del";

    private static final String AVATAR_URI_KEY = "avatarUrl";
    private static final String NAME_KEY = "name";
    /**
     * The message value is the text shown for text pushes; the mentioned value is read with
     * Boolean.valueOf.
     */
    private static final String MESSAGE_KEY = "message";
    private static final String MENTIONED_KEY = "mentioned";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The payload is handled before the wake lock is taken; the lock then keeps the device
        // awake for up to ten seconds while the reconnect below runs.
        handlePayload(message);
        wakeLockOnPush();

        // reconnect if push is received, but yzer is disconnected
        YzerClientManager yzerClient = YzerApp.get(getApplicationContext()).getComponent().yzerClientManager();
        if (!yzerClient.isConnected()) {
            yzerClient.recheckNetworkAndReconnect();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AuthPrefsAccess authPrefsAccess = UiSingletonAccess.dataManager()
                .getPrefs()
                .getAuthPrefsAccess();
        AuthServiceImpl authService = UiSingletonAccess.dataManager().getAuthService();
        Timber.d("Refreshed token: %s, pushTokenSent=%s", token, authPrefsAccess.isPushTokenSent());
        // Clears the flag before registering, so the stored state records that the new token has
        // not been sent yet.
        authPrefsAccess.setPushTokenSent(false);
        authService.registerPushAsync();
    }

    private void handlePayload(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Pushes with an empty data map, or with a missing or empty type, are only logged.
        if (data.size() > 0) {
            Timber.d("Message data payload: %s", data);
            String type = data.get(PUSH_TYPE_KEY);
            if (StringUtils.isNotEmpty(type)) {
                // Prefix order decides routing. For example, GroupMessageDel fails ChatMessage,
                // passes GroupMessage and then equals GroupMessage+Del, so it goes to the kicked
                // handler, while GroupMessageText goes to handleGroupMessage.
                if (type.startsWith(CHAT_MESSAGE_TYPE)) {
                    handleChatMessage(data, type);
                } else if (type.startsWith(GROUP_MESSAGE_TYPE)) {
                    if (type.equalsIgnoreCase(GROUP_MESSAGE_TYPE + KICKED_SUBTYPE)) {
                        handleGroupKickedMessage(data);
                    } else {
                        handleGroupMessage(data, type);
                    }
                } else if (type.startsWith(CHANNEL_MESSAGE_TYPE)) {
                    if (type.equalsIgnoreCase(CHANNEL_MESSAGE_TYPE + KICKED_SUBTYPE)) {
                        handleChannelKickedMessage(data);
                    } else {
                        handleChannelMessage(data, type);
                    }
                } else if (type.startsWith(CONTACT_REGISTERED_TYPE)) {
                    handleContactRegistered(data);
                } else if (type.startsWith(MISSED_CALL_TYPE)) {
                    handleMissedCall(data);
                } else {
                    Timber.w("Unknown push type %s", type);
                }
            } else {
                Timber.w("Empty push type");
            }
        } else {
            Timber.w("Empty message data from: %s", remoteMessage.getFrom());
        }
    }

    /**
     * The lock is acquired only when it is not already held, so pushes that arrive within the ten
     * seconds do not stack acquisitions, and the timeout releases it.
     */
    private void wakeLockOnPush() {
        PowerManager.WakeLock wakeLock = UiSingletonAccess.wakeLock();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(10000L);
        }
    }

    /**
     * Builds a minimal Message from push data alone: the reference, the dialog peer, an optional
     * sender and text content. When mentioned is true, the current user's own peer is put in the
     * content's mention list; otherwise the list is empty.
     */
    private void showNewMessageNotification(MessageRef ref, @Nullable UserPeer peer, Peer dialogPeer,
                                            String messageShortText, boolean mentioned) {
        Timber.d("YZER_PUSH showing new message notification %s %s %s %s %s",
                ref, peer, dialogPeer, messageShortText, mentioned);
        Message message = new Message();
        message.setReference(ref);
        message.setPeer(dialogPeer);
        // Channel and kicked pushes pass no sender, so the message is left without one.
        if (peer != null) {
            message.setSender(peer);
        }
        TextMessageContent textMessageContent;
        if (mentioned) {
            Peer myPeer = UiSingletonAccess.userModule().getMyPeer().asPeer();
            textMessageContent = new TextMessageContent(messageShortText, Collections.singletonList(myPeer));
        } else {
            textMessageContent = new TextMessageContent(messageShortText, Collections.emptyList());
        }
        message.setContent(textMessageContent);
        processMessageNotification(message);
    }

    private void processMessageNotification(Message message) {
        Timber.d("YZER_PUSH process message notification %s", message);
        UiSingletonAccess.notificationModule().onNewMessageFromFirebase(message);
    }

    /**
     * The sender object is parsed twice, once as the UserPeer sender and once as a USER dialog
     * Peer. Any exception, such as from a missing key or a malformed field, is logged and the push
     * is dropped.
     */
    private void handleChatMessage(Map<String, String> data, String type) {
        try {
            showNewMessageNotification(parseRef(data), parseSenderInfo(data, SENDER_KEY),
                    parseDialogInfo(data, Peers.PeerType.USER), getMessageNotificationText(data, type),
                    // not mentioned in own dialog
                    false);
        } catch (Exception e) {
            Timber.e(e, "YZER_PUSH json error: %s", data);
        }
    }

    private void handleGroupMessage(Map<String, String> data, String type) {
        try {
            MessageRef ref = parseRef(data);
            UserPeer senderInfo = parseSenderInfo(data, SENDER_KEY);
            Peer dialogInfo = parseDialogInfo(data, Peers.PeerType.GROUP);

            // Boolean.valueOf gives true only for "true", in any case, so a missing key yields
            // false.
            boolean mentioned = Boolean.valueOf(data.get(MENTIONED_KEY));
            showNewMessageNotification(ref, senderInfo, dialogInfo, getMessageNotificationText(data, type), mentioned);
        } catch (Exception e) {
            Timber.e(e, "YZER_PUSH json error: %s", data);
        }
    }

    /**
     * Kicked pushes carry no sender and show a fixed string; they always pass mentioned as true,
     * so the current user's peer goes into the mention list.
     */
    private void handleGroupKickedMessage(Map<String, String> data) {
        try {
            MessageRef ref = parseRef(data);
            Peer dialogInfo = parseDialogInfo(data, Peers.PeerType.GROUP);

            showNewMessageNotification(ref, null, dialogInfo,
                    this.getResources().getString(R.string.notifications_group_kicked), true);
        } catch (Exception e) {
            Timber.e(e, "YZER_PUSH json error: %s", data);
        }
    }

    /**
     * Same as the group kicked case, but with a CHANNEL dialog and the channel string.
     */
    private void handleChannelKickedMessage(Map<String, String> data) {
        try {
            MessageRef ref = parseRef(data);
            Peer dialogInfo = parseDialogInfo(data, Peers.PeerType.CHANNEL);

            showNewMessageNotification(ref, null, dialogInfo,
                    this.getResources().getString(R.string.notifications_channel_kicked), true);
        } catch (Exception e) {
            Timber.e(e, "YZER_PUSH json error: %s", data);
        }
    }

    private void handleChannelMessage(Map<String, String> data, String type) {
        try {
            MessageRef ref = parseRef(data);
            Peer dialogInfo = parseDialogInfo(data, Peers.PeerType.CHANNEL);

            boolean mentioned = Boolean.valueOf(data.get(MENTIONED_KEY));
            // channel pushes carry no sender information
            showNewMessageNotification(ref, null, dialogInfo, getMessageNotificationText(data, type), mentioned);
        } catch (Exception e) {
            Timber.e(e, "YZER_PUSH json error: %s", data);
        }
    }

    /**
     * Reads only the id and accessHash of the user object and reports that user as a new contact,
     * without building a message.
     */
    private void handleContactRegistered(Map<String, String> data) {
        try {
            JSONObject user = new JSONObject(data.get(USER_KEY));
            long uid = user.getLong(ID_KEY);
            long accessHash = user.getLong(ACCESS_HASH_KEY);
            showContactRegisteredNotification(uid, accessHash);
        } catch (Exception e) {
            Timber.e(e, "YZER_PUSH json error: %s", data);
        }
    }

    /**
     * Both the caller object and the ref must parse, or no notification is shown.
     */
    private void handleMissedCall(Map<String, String> data) {
        try {
            JSONObject caller = new JSONObject(data.get(CALLER_KEY));
            long uid = caller.getLong(ID_KEY);
            long accessHash = caller.getLong(ACCESS_HASH_KEY);
            showMissedCallNotification(uid, accessHash, parseRef(data));
        } catch (Exception e) {
            Timber.e(e, "YZER_PUSH json error: %s", data);
        }
    }

    private void showContactRegisteredNotification(long uid, long accessHash) {
        UserPeer userPeer = new UserPeer(uid, accessHash);
        UiSingletonAccess.notificationModule().onContactRegistered(userPeer);
    }

    /**
     * The caller is both the dialog peer and the sender, and the content is a service message
     * built with the protobuf builders, carrying the missed-call text and an empty phone-missed
     * marker.
     */
    private void showMissedCallNotification(long peerId, long accessHash, MessageRef ref) {
        Message message = new Message();
        message.setReference(ref);
        Peer peer = new Peer(peerId, accessHash, Peers.PeerType.USER);
        message.setPeer(peer);
        message.setSender(peer.asUser());
        ServiceMessageContent serviceMessageContent = new ServiceMessageContent(MessagesTypes.ServiceMessage
                .newBuilder()
                .setText(getResources().getString(R.string.service_message_missed_call))
                .setPhoneMissed(MessagesTypes.ServiceMessagePhoneMissed.newBuilder().build())
                .build());
        message.setContent(serviceMessageContent);
        UiSingletonAccess.notificationModule().onNewMessageFromFirebase(message);
    }

    @NonNull
    private MessageRef parseRef(Map<String, String> data) throws JSONException {
        // Example: a ref of {"date":1000,"rid":42} gives new MessageRef(1000, 42), with date
        // passed first.
        JSONObject ref = new JSONObject(data.get(REF_KEY));
        long date = ref.getLong(REF_DATE_KEY);
        long rnd = ref.getLong(REF_RID_KEY);
        return new MessageRef(date, rnd);
    }

    /**
     * The key is a parameter, so any object with id and accessHash fields can be read as a
     * UserPeer.
     */
    private UserPeer parseSenderInfo(Map<String, String> data, String key) throws JSONException {
        JSONObject sender = new JSONObject(data.get(key));
        long senderUid = sender.getLong(ID_KEY);
        long senderAccessHash = sender.getLong(ACCESS_HASH_KEY);
        return new UserPeer(senderUid, senderAccessHash);
    }

    /**
     * Maps the peer type to its data key: USER reads sender, GROUP reads group and CHANNEL reads
     * channel. Any other type throws, and the calling handler catches and logs it.
     */
    private Peer parseDialogInfo(Map<String, String> data, Peers.PeerType type) throws JSONException {
        String key;
        switch (type) {
            case USER:
                key = SENDER_KEY;
                break;
            case GROUP:
                key = GROUP_KEY;
                break;
            case CHANNEL:
                key = CHANNEL_KEY;
                break;
            default:
                throw new RuntimeException("Unknown peer type: " + type);
        }
        JSONObject sender = new JSONObject(data.get(key));
        long senderUid = sender.getLong(ID_KEY);
        long senderAccessHash = sender.getLong(ACCESS_HASH_KEY);
        return new Peer(senderUid, senderAccessHash, type);
    }

    /**
     * Starts from the generic sent-you-a-message string and replaces it with the string for the
     * first subtype found in the lowercased type. Example: ChatMessageVideo becomes
     * chatmessagevideo, which contains video, so the video string is returned. A text type returns
     * the raw message value, which is null when that key is absent.
     */
    private String getMessageNotificationText(Map<String, String> data, String nullableType) {
        String senderInfo = getResources().getString(R.string.notifications_sent_you_message);
        // trimToEmpty turns a null type into an empty string, which matches no subtype and keeps
        // the generic text.
        String type = StringUtils.trimToEmpty(nullableType).toLowerCase();
        if (type.contains(TEXT_SUBTYPE)) {
            senderInfo = data.get(MESSAGE_KEY);
        } else if (type.contains(VIDEO_SUBTYPE)) {
            senderInfo = getResources().getString(R.string.notifications_sent_you_video);
        } else if (type.contains(DOCUMENT_SUBTYPE)) {
            senderInfo = getResources().getString(R.string.notifications_sent_you_document);
        } else if (type.contains(AUDIO_SUBTYPE)) {
            senderInfo = getResources().getString(R.string.notifications_sent_you_audio);
        } else if (type.contains(LOCATION_SUBTYPE)) {
            senderInfo = getResources().getString(R.string.notifications_sent_you_location);
        } else if (type.contains(STICKER_SUBTYPE)) {
            senderInfo = getResources().getString(R.string.notifications_sent_you_sticker);
        } else if (type.contains(PICTURE_SUBTYPE)) {
            senderInfo = getResources().getString(R.string.notifications_sent_you_photo);
        }

        return senderInfo;
    }
}
