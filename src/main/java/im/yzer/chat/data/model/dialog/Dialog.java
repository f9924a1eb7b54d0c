/*
 * Holds one conversation's stored state: two unread counters, two flags, two nullable statuses,
 * the peer that keys the row, and five MessageRef marks. Plain setters change one field each,
 * while setBothUnreadCounts and setBothLastReadByMeRefs write the server and local values in one
 * step. The four comparison methods order marks through MessageRef.compareTo and give a null mark
 * a fixed meaning. equals and hashCode take in every stored field, so a change to any counter,
 * flag, status or mark makes two instances unequal.
 */
package im.yzer.chat.data.model.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.annimon.stream.Objects;

import im.yzer.chat.data.model.EntityLoadStatus;
import im.yzer.chat.data.model.EntityRemoteStatus;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;

import java.io.Serializable;

/**
 * Counters and message marks of one conversation. The server's read mark (lastReadByMeRef,
 * unreadCount) and the local one (localLastReadByMeRef, localUnreadCount) are kept apart, so a read
 * made on this device shows before the server confirms it.
 */
@Entity(primaryKeys = {"peer_id", "peer_accessHash", "peer_type"})
public class Dialog implements Serializable {
    private int unreadCount;
    private boolean favourite;
    private int localUnreadCount;
    private boolean archive;
    // Stored as an integer code through EntityLoadStatus; null is written as SQL NULL and read
    // back as null.
    @Nullable
    @TypeConverters(EntityLoadStatus.class)
    private EntityLoadStatus loadStatus;
    @Nullable
    @TypeConverters(EntityRemoteStatus.class)
    private EntityRemoteStatus remoteStatus;
    // Its id, accessHash and type become peer_id, peer_accessHash and peer_type, the composite
    // primary key, so inserting another Dialog with the same three values replaces this row.
    @NonNull
    @Embedded(prefix = "peer_")
    private Peer peer;
    // Each embedded MessageRef maps to a prefixed date and rid column pair, here last_message_date
    // and last_message_rid; a null ref stores both as NULL.
    @Nullable
    @Embedded(prefix = "last_message_")
    private MessageRef lastMessageRef;
    @Nullable
    @Embedded(prefix = "last_read_by_me_")
    private MessageRef lastReadByMeRef;
    @Nullable
    @Embedded(prefix = "last_read_by_peer_")
    private MessageRef lastReadByPeerRef;
    @Nullable
    @Embedded(prefix = "last_known_mention_")
    private MessageRef lastKnownMention;
    @Nullable
    @Embedded(prefix = "local_last_read_by_me_")
    private MessageRef localLastReadByMeRef;

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public int getLocalUnreadCount() {
        return localUnreadCount;
    }

    public void setLocalUnreadCount(int localUnreadCount) {
        this.localUnreadCount = localUnreadCount;
    }

    // Writes one value to both counters, e.g. 3 leaves unreadCount and localUnreadCount both at 3,
    // so no local-only difference remains.
    public void setBothUnreadCounts(int unreadCount) {
        this.unreadCount = unreadCount;
        this.localUnreadCount = unreadCount;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    @Nullable
    public EntityLoadStatus getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(@Nullable EntityLoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }

    @Nullable
    public EntityRemoteStatus getRemoteStatus() {
        return remoteStatus;
    }

    public void setRemoteStatus(@Nullable EntityRemoteStatus remoteStatus) {
        this.remoteStatus = remoteStatus;
    }

    @NonNull
    public Peer getPeer() {
        return peer;
    }

    public void setPeer(@NonNull Peer peer) {
        this.peer = peer;
    }

    @Nullable
    public MessageRef getLastMessageRef() {
        return lastMessageRef;
    }

    public void setLastMessageRef(@Nullable MessageRef lastMessageRef) {
        this.lastMessageRef = lastMessageRef;
    }

    @Nullable
    public MessageRef getLastReadByMeRef() {
        return lastReadByMeRef;
    }

    public void setLastReadByMeRef(@Nullable MessageRef lastReadByMeRef) {
        this.lastReadByMeRef = lastReadByMeRef;
    }

    // Sets the server and local read marks to the same ref; null clears both.
    public void setBothLastReadByMeRefs(@Nullable MessageRef lastReadByMeRef) {
        this.lastReadByMeRef = lastReadByMeRef;
        this.localLastReadByMeRef = lastReadByMeRef;
    }

    @Nullable
    public MessageRef getLastReadByPeerRef() {
        return lastReadByPeerRef;
    }

    public void setLastReadByPeerRef(@Nullable MessageRef lastReadByPeerRef) {
        this.lastReadByPeerRef = lastReadByPeerRef;
    }

    @Nullable
    public MessageRef getLastKnownMention() {
        return lastKnownMention;
    }

    public void setLastKnownMention(@Nullable MessageRef lastKnownMention) {
        this.lastKnownMention = lastKnownMention;
    }

    @Nullable
    public MessageRef getLocalLastReadByMeRef() {
        return localLastReadByMeRef;
    }

    public void setLocalLastReadByMeRef(@Nullable MessageRef localLastReadByMeRef) {
        this.localLastReadByMeRef = localLastReadByMeRef;
    }

    /**
     * True when this device has read further than the server has recorded.
     */
    public boolean isLocalReadByMeAfterServerReadByMe() {
        // A null local mark gives false; a local mark with no server mark gives true.
        // DialogDao.loadWithLocalUnread applies the same rule in SQL, comparing date first, then
        // rid.
        return localLastReadByMeRef != null
                && (lastReadByMeRef == null || localLastReadByMeRef.compareTo(lastReadByMeRef) > 0);
    }

    // With no local mark every message counts as after it; a ref equal to the mark gives false.
    // ref must be non-null, since compareTo is called on it.
    public boolean isMessageAfterLocalLastReadByMe(MessageRef ref) {
        return localLastReadByMeRef == null || ref.compareTo(localLastReadByMeRef) > 0;
    }

    /**
     * A mention of me newer than what I have read here.
     */
    public boolean hasLocalUnseenMentions() {
        // No mention gives false whatever the mark; a mention with no local mark gives true.
        return lastKnownMention != null
                && (localLastReadByMeRef == null || lastKnownMention.compareTo(localLastReadByMeRef) > 0);
    }

    // Inclusive: a message exactly at the peer's mark counts as read, while a null peer mark means
    // nothing is read yet.
    public boolean isMessageReadByPeer(Message message) {
        return lastReadByPeerRef != null && message.getReference().compareTo(lastReadByPeerRef) <= 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Dialog that = (Dialog) o;
        // Compares every stored field; the nullable references go through null-safe
        // Objects.equals.
        return unreadCount == that.unreadCount
                && favourite == that.favourite
                && localUnreadCount == that.localUnreadCount
                && archive == that.archive
                && loadStatus == that.loadStatus
                && remoteStatus == that.remoteStatus
                && Objects.equals(peer, that.peer)
                && Objects.equals(lastMessageRef, that.lastMessageRef)
                && Objects.equals(lastReadByMeRef, that.lastReadByMeRef)
                && Objects.equals(lastReadByPeerRef, that.lastReadByPeerRef)
                && Objects.equals(lastKnownMention, that.lastKnownMention)
                && Objects.equals(localLastReadByMeRef, that.localLastReadByMeRef);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal dialogs hash alike.
        return Objects.hash(peer, unreadCount, localUnreadCount, favourite, archive, loadStatus, remoteStatus,
                lastMessageRef, lastReadByMeRef, lastReadByPeerRef, lastKnownMention, localLastReadByMeRef);
    }
}
