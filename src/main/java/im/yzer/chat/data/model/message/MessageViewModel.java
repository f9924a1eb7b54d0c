/*
 * Pairs a message with its sender user and forwards each message read to the wrapped Message.
 * Every getter other than getMessage and getSender dereferences message, so it must be set before
 * they are called.
 */
package im.yzer.chat.data.model.message;

import androidx.room.Ignore;

import im.yzer.chat.data.model.message.content.MessageContent;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.user.User;

public class MessageViewModel {

    private Message message;
    private User sender;

    public Message getMessage() {
        return message;
    }

    public User getSender() {
        return sender;
    }

    public Peer getPeer() {
        return message.getPeer();
    }

    public MessageType getType() {
        return message.getType();
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public MessageStatus getStatus() {
        return message.getStatus();
    }

    public MessageRef getReference() {
        return message.getReference();
    }

    /**
     * Room's Ignore keeps this derived date from being treated as a column of the view model.
     */
    @Ignore
    public long getDate() {
        return message.getDate();
    }

    /**
     * The comparison is done by the wrapped Message against another Message, not another view
     * model.
     */
    public boolean isSameDay(Message another) {
        return message.isSameDay(another);
    }

}
