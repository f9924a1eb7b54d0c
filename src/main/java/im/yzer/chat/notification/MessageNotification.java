/*
 * Pairs a message with what a notification about it needs: the firebaseCloudMessage flag, a
 * mutable translated flag, and an optional sender name and avatar. The public constructor leaves
 * the sender name null and the avatar empty. withSenderInfo returns a new object that copies the
 * message and firebaseCloudMessage but not translated, which starts false again on the copy.
 * Equality, hashing and ordering look only at the message, so two instances for the same message
 * match even when their sender info or flags differ.
 */
package im.yzer.chat.notification;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.annimon.stream.Objects;
import com.annimon.stream.Optional;

import im.yzer.chat.data.model.message.Message;

public class MessageNotification implements Comparable<MessageNotification> {

    private final Message message;
    private final String senderName;
    private final Optional<Bitmap> senderAvatarBitmap;
    private boolean firebaseCloudMessage;
    /**
     * Neither constructor sets this field, so it starts false and only setTranslated changes it.
     */
    private boolean translated;

    public MessageNotification(Message message, boolean firebaseCloudMessage) {
        this.message = message;
        senderName = null;
        senderAvatarBitmap = Optional.empty();
        this.firebaseCloudMessage = firebaseCloudMessage;
    }

    private MessageNotification(Message message, boolean firebaseCloudMessage, String senderName, Optional<Bitmap> senderAvatarBitmap) {
        this.message = message;
        this.firebaseCloudMessage = firebaseCloudMessage;
        this.senderName = senderName;
        this.senderAvatarBitmap = senderAvatarBitmap;
    }

    /**
     * The receiver is left as it is; a caller that had set translated on it must set it again on
     * the returned object.
     */
    public MessageNotification withSenderInfo(String senderName, Optional<Bitmap> senderAvatarBitmap) {
        return new MessageNotification(this.message, this.firebaseCloudMessage, senderName, senderAvatarBitmap);
    }

    public Message getMessage() {
        return message;
    }

    public String getSenderName() {
        return senderName;
    }

    public Optional<Bitmap> getSenderAvatarBitmap() {
        return senderAvatarBitmap;
    }

    public boolean isFirebaseCloudMessage() {
        return firebaseCloudMessage;
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageNotification that = (MessageNotification) o;
        // Sender info and both flags are left out on purpose, in step with hashCode, so a hash set
        // holds one entry per message.
        return Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(message);
    }

    /**
     * Orders by message reference. A SortedSet with no comparator of its own, like the one
     * NotificationProvider.showNewMessagesDialogNotification takes, therefore sorts by reference
     * and treats equal references as one element.
     */
    @Override
    public int compareTo(@NonNull MessageNotification o) {
        return this.message.getReference().compareTo(o.getMessage().getReference());
    }

    @Override
    public String toString() {
        return "MessageNotification{" +
                "message=" + message +
                ", firebaseCloudMessage=" + firebaseCloudMessage +
                ", translated=" + translated +
                ", senderName='" + senderName + '\'' +
                '}';
    }
}
