/*
 * Room entity for per-peer notification overrides, with one row per peer identified by the id and
 * type of the embedded Peer. It records whether the peer is muted, until when, and a
 * PeerTypeException flag that the nested converter stores as an int. Equality and hashing look
 * only at the peer.
 */
package im.yzer.chat.data.model.notification;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.TypeConverter;

import im.yzer.chat.data.model.peer.Peer;

@Entity(tableName = "notification_settings",
        primaryKeys = {"peer_id", "peer_type"})
public class NotificationSettings {

    // The prefix yields columns such as peer_id and peer_type, which the composite primary key and
    // the DAO queries refer to.
    @Embedded(prefix = "peer_")
    @NonNull
    private Peer peer;

    private boolean mute;

    @Deprecated
    private boolean noSound;

    @NonNull
    private PeerTypeException peerTypeException;

    // The DAO queries compare this with a millisecond timestamp and treat 0 as a mute that never
    // expires.
    private long muteExpiresAt;

    public NotificationSettings(@NonNull Peer peer,
                                boolean mute,
                                boolean noSound,
                                @NonNull PeerTypeException peerTypeException,
                                long muteExpiresAt) {
        this.peer = peer;
        this.mute = mute;
        this.noSound = noSound;
        this.peerTypeException = peerTypeException;
        this.muteExpiresAt = muteExpiresAt;
    }

    @NonNull
    public Peer getPeer() {
        return peer;
    }

    public void setPeer(@NonNull Peer peer) {
        this.peer = peer;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Deprecated
    public boolean isNoSound() {
        return noSound;
    }

    @Deprecated
    public void setNoSound(boolean noSound) {
        this.noSound = noSound;
    }

    @NonNull
    public PeerTypeException getPeerTypeException() {
        return peerTypeException;
    }

    public void setPeerTypeException(@NonNull PeerTypeException peerTypeException) {
        this.peerTypeException = peerTypeException;
    }

    public long getMuteExpiresAt() {
        return muteExpiresAt;
    }

    public void setMuteExpiresAt(long muteExpiresAt) {
        this.muteExpiresAt = muteExpiresAt;
    }

    // Only the peer is compared, so two objects for the same peer with different mute flags or
    // expiry are equal and share one hash code.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationSettings that = (NotificationSettings) o;

        return peer != null ? peer.equals(that.peer) : that.peer == null;
    }

    @Override
    public int hashCode() {
        return peer != null ? peer.hashCode() : 0;
    }

    // Lets Room read and write PeerTypeException as its int code; an unknown code read back
    // becomes null.
    public static class PeerTypeExceptionConverter {
        @TypeConverter
        public PeerTypeException fromInt(int key) {
            return PeerTypeException.forCode(key);
        }

        @TypeConverter
        public int toCode(PeerTypeException peerTypeException) {
            return peerTypeException.getCode();
        }
    }

    public enum PeerTypeException {
        NONE(0x0),
        FORCE_ENABLED(0x1);

        private final int code;

        PeerTypeException(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;

        }

        /**
         * Maps a stored code back to a constant, e.g. 1 gives FORCE_ENABLED; a code with no
         * constant returns null instead of throwing.
         */
        public static PeerTypeException forCode(int code) {
            switch (code) {
                case 0x0:
                    return NONE;
                case 0x1:
                    return FORCE_ENABLED;
                default:
                    return null;
            }
        }
    }
}
