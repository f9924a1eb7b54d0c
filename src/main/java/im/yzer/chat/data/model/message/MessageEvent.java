/*
 * Events describing a change to stored messages. Deleted carries the dialog peer and the
 * MessageRef of the removed message, and Updated carries the changed message.
 */
package im.yzer.chat.data.model.message;

import im.yzer.chat.data.model.peer.Peer;

public interface MessageEvent {
    class Deleted implements MessageEvent {
        public final Peer peer;
        public final MessageRef messageRef;

        public Deleted(Peer peer, MessageRef messageRef) {
            this.peer = peer;
            this.messageRef = messageRef;
        }
    }

    class Updated implements MessageEvent {
        public final Message message;

        public Updated(Message message) {
            this.message = message;
        }
    }
}
