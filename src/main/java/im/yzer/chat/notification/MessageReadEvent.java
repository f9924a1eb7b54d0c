/*
 * Notification event saying a message in the peer's dialog was read, naming that message by its
 * reference. toString prints both fields.
 */
package im.yzer.chat.notification;

import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;

class MessageReadEvent extends NotificationEvent {
    final MessageRef messageRef;

    MessageReadEvent(Peer peer, MessageRef messageRef) {
        super(peer);
        this.messageRef = messageRef;
    }

    @Override
    public String toString() {
        return "MessageReadEvent{" +
                "dialogPeer=" + dialogPeer +
                ", messageRef=" + messageRef +
                '}';
    }
}
