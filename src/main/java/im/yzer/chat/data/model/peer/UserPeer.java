/*
 * Holds the id and access hash of a user peer as an immutable value that also exposes its id
 * through HasId and can be cloned. asPeer and toCommonPeer both build the same Peer tagged USER.
 * Equality and hashing take both fields, while Peer compares only id and type. Converting two
 * unequal user peers can therefore yield equal Peers.
 */
package im.yzer.chat.data.model.peer;

import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.HasId;

import java.io.Serializable;

/**
 * A partial class for {@link Peer}, which is specified for {@link Peers.PeerType#USER}.
 * Remember to keep it in sync with {@link Peer}.
 */
public class UserPeer implements HasId, Serializable, Cloneable {

    /**
     * The id is marked as the Room primary key.
     */
    @NonNull
    @PrimaryKey
    private final long id;
    @NonNull
    private final long accessHash;

    public UserPeer(long id, long accessHash) {
        this.id = id;
        this.accessHash = accessHash;
    }

    @Override
    public long getId() {
        return id;
    }

    public long getAccessHash() {
        return accessHash;
    }

    public Peer asPeer() {
        // Always tagged USER, so Peer.asUser accepts the result.
        return new Peer(id, accessHash, Peers.PeerType.USER);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UserPeer userPeer = (UserPeer) o;

        if (id != userPeer.id) {
            return false;
        }
        return accessHash == userPeer.accessHash;
    }

    @Override
    public int hashCode() {
        // For example, id 5 and access hash 7 hash to 31*5+7 = 162.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (accessHash ^ (accessHash >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "UserPeer{" +
                "id=" + id +
                ", accessHash=" + accessHash +
                '}';
    }

    public Peer toCommonPeer() {
        // Gives the same result as asPeer, and each call makes a new Peer.
        return new Peer(id, accessHash, Peers.PeerType.USER);
    }

    @Override
    public UserPeer clone() throws CloneNotSupportedException {
        // Makes a shallow field copy via Object.clone. Since the class implements Cloneable, the
        // declared CloneNotSupportedException is not thrown for it.
        return (UserPeer) super.clone();
    }
}
