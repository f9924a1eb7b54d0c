/*
 * Gives the presenter every message-action stream through one interface. Row-level clicks such as
 * long press, tap, replied-to, sender and share are forwarded from ChatAdapter. Menu actions come
 * from RxRelays, keyed by resource id. String ids carry the single message the action was picked
 * for, while the action-mode menu ids carry no typed payload and are exposed as plain Object
 * streams.
 */
package im.yzer.chat.ui.chat;

import im.yzer.chat.R;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.util.rx.RxRelays;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

class MessageActionEventsImpl implements ChatView.MessageActionEvents {

    private ChatAdapter chatAdapter;
    private RxRelays rxRelays;

    public MessageActionEventsImpl(ChatAdapter chatAdapter, RxRelays rxRelays) {
        this.chatAdapter = chatAdapter;
        this.rxRelays = rxRelays;
    }

    /** Item */
    @Override
    public Observable<ChatItem.MessageItem> longMessageClicks() {
        return chatAdapter.longMessageClicks();
    }

    @Override
    public Observable<ChatItem.MessageItem> messageClicks() {
        return chatAdapter.messageClicks();
    }

    @Override
    public Observable<ChatItem.MessageItem> messageRepliedToClicks() {
        return chatAdapter.replyMessageClicks();
    }

    @Override
    public Observable<UserPeer> senderClicks() {
        return chatAdapter.senderClicks();
    }

    @Override
    public Observable<ChatItem.ChannelMessageItem> shareClicks() {
        return chatAdapter.shareClicks();
    }

    /** Menu */
    private Observable<List<ChatItem.MessageItem>> messageActionClicks(int actionId) {
        return rxRelays.clicks(actionId)
                .cast(ChatItem.MessageItem.class)
                .map(Collections::singletonList);
    }

    /**
     * Same cast as above without list wrapping, for actions that always target exactly one
     * message.
     */
    private Observable<ChatItem.MessageItem> singleMessageActionClicks(int actionId) {
        return rxRelays.clicks(actionId)
                .cast(ChatItem.MessageItem.class);
    }

    @Override
    public Observable<ChatItem.MessageItem> editClicks() {
        return singleMessageActionClicks(R.string.chat_screen_message_action_edit);
    }

    @Override
    public Observable<Object> replySelectedClicks() {
        // Keyed by the action-mode menu item id rather than a string id; the emitted value has no
        // message type.
        return rxRelays.clicks(R.id.menu_chat_reply_message);
    }

    @Override
    public Observable<ChatItem.MessageItem> replyClicks() {
        return singleMessageActionClicks(R.string.chat_screen_message_action_reply);
    }

    @Override
    public Observable<Object> callClicks() {
        // Keyed by a string id like the message actions, but left untyped as Object.
        return rxRelays.clicks(R.string.chat_screen_message_action_call_again);
    }

    @Override
    public Observable<List<ChatItem.MessageItem>> deleteClicks() {
        return messageActionClicks(R.string.chat_screen_message_action_delete);
    }

    @Override
    public Observable<List<ChatItem.MessageItem>> forwardClicks() {
        return messageActionClicks(R.string.chat_screen_message_action_forward);
    }

    @Override
    public Observable<Object> deleteSelectedClicks() {
        return rxRelays.clicks(R.id.menu_chat_delete_message);
    }

    @Override
    public Observable<Object> forwardSelectedClicks() {
        return rxRelays.clicks(R.id.menu_chat_forward_message);
    }

    @Override
    public Observable<List<ChatItem.MessageItem>> copyClicks() {
        return messageActionClicks(R.string.chat_screen_message_action_copy);
    }

    @Override
    public Observable<Object> copySelectedClicks() {
        return rxRelays.clicks(R.id.menu_chat_copy);
    }

}
