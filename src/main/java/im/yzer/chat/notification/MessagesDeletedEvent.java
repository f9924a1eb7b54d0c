/*
 * Notification event carrying the references of messages deleted in one dialog, whose peer is
 * stored in NotificationEvent. The list is kept as passed in, without a copy, so later changes to
 * it show through.
 */
package im.yzer.chat.notification;

import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;

import java.util.List;

class MessagesDeletedEvent extends NotificationEvent {
    final List<MessageRef> messageRefs;

    public MessagesDeletedEvent(Peer peer, List<MessageRef> messageRefs) {
        super(peer);
        this.messageRefs = messageRefs;
    }

    @Override
    public String toString() {
        return "MessagesDeletedEvent{" +
                "dialogPeer=" + dialogPeer +
                ", messageRefs=" + messageRefs +
                '}';
    }
}
