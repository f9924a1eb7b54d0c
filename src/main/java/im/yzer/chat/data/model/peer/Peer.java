/*
 * Represents any chat peer as an id, an access hash and a PeerType, and narrows itself on request
 * into UserPeer, GroupPeer or ChannelPeer. Each narrowing call checks the stored type first and
 * throws on a mismatch, so callers must know or test the type beforehand. Identity is id plus type
 * only: the access hash is carried along but left out of equals, hashCode and toString. A nested
 * converter lets Room store the type as its protobuf number.
 */
package im.yzer.chat.data.model.peer;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import im.yzer.chat.api.proto.Peers;

import java.io.Serializable;

public class Peer implements Serializable {

    @NonNull
    private final long id;
    @NonNull
    private final long accessHash;
    @NonNull
    @TypeConverters(PeerTypeConverter.class)
    private final Peers.PeerType type;

    public Peer(long id, long accessHash, Peers.PeerType type) {
        this.id = id;
        this.accessHash = accessHash;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public long getAccessHash() {
        return accessHash;
    }

    public Peers.PeerType getType() {
        return type;
    }

    /**
     * Throws IllegalStateException unless the type is USER. asGroup and asChannel follow the same
     * pattern for their own types.
     */
    public UserPeer asUser() {
        throwIfNotOfType(Peers.PeerType.USER);
        return new UserPeer(id, accessHash);
    }


    public GroupPeer asGroup() {
        throwIfNotOfType(Peers.PeerType.GROUP);
        return new GroupPeer(id, accessHash);
    }

    public ChannelPeer asChannel() {
        throwIfNotOfType(Peers.PeerType.CHANNEL);
        return new ChannelPeer(id, accessHash);
    }

    private void throwIfNotOfType(Peers.PeerType peerType) {
        if (type != peerType) {
            // The message names both the expected type and the actual one.
            throw new IllegalStateException("Peer type must be " + peerType + ". Actual is " + type);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Peer peer = (Peer) o;

        // Two peers with the same id and type but different access hashes compare equal.
        if (id != peer.id) {
            return false;
        }
        return type == peer.type;
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        // A null type contributes 0. For example, id 5 with a null type hashes to 31*5 = 155.
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Peer{" +
                "id=" + id +
                ", type=" + type +
                '}';
    }

    /*
     * Type converters
     */

    // To inject a PeerType to Room
    public static class PeerTypeConverter {
        @TypeConverter
        public Peers.PeerType fromInt(int type) {
            // forNumber returns null for a number with no matching constant, so an unknown stored
            // code reads back as a null type.
            return Peers.PeerType.forNumber(type);
        }

        @TypeConverter
        public int toCode(Peers.PeerType type) {
            // Writes the enum's protobuf number, the inverse of fromInt.
            return type.getNumber();
        }
    }
}
