/*
 * Mutable holder for a message's stored counters and flags: read, forward and like counts, whether
 * a read was sent, whether the message is liked, and the sync value. It also carries an unstored
 * reference to the message the stats came for.
 */
package im.yzer.chat.data.model.message;

import androidx.room.Ignore;

import java.util.Objects;

/**
 * Counters of a channel message, embedded in the Message row.
 */
public class MessageStats {
    private int readCount;
    private int forwardCount;
    private boolean readSent;
    private int likesCount;
    private boolean liked;
    private long statsSynced;

    // Which message the server's stats belong to; not stored.
    @Ignore
    private MessageRef messageRef;

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public boolean isReadSent() {
        return readSent;
    }

    public void setReadSent(boolean readSent) {
        this.readSent = readSent;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getStatsSynced() {
        return statsSynced;
    }

    public void setStatsSynced(long statsSynced) {
        this.statsSynced = statsSynced;
    }

    public MessageRef getMessageRef() {
        return messageRef;
    }

    public void setMessageRef(MessageRef messageRef) {
        this.messageRef = messageRef;
    }

    /**
     * Compares only the six stored fields and leaves messageRef out, so stats attached to
     * different messages are equal when their values match. For example, two copies with readCount
     * 5 and liked false are equal. hashCode uses the same six fields, which keeps the two methods
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageStats that = (MessageStats) o;
        return readCount == that.readCount && forwardCount == that.forwardCount && readSent == that.readSent
                && likesCount == that.likesCount && liked == that.liked && statsSynced == that.statsSynced;
    }

    @Override
    public int hashCode() {
        return Objects.hash(readCount, forwardCount, readSent, likesCount, liked, statsSynced);
    }
}
