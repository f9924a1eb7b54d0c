/*
 * Holds the id and access hash of a group peer as an immutable, serializable value. asPeer tags it
 * GROUP so it can go back through the general Peer. Equality and hashing cover both fields, unlike
 * Peer, which ignores the access hash. With no toString override, it prints in Object's default
 * form.
 */
package im.yzer.chat.data.model.peer;

import androidx.annotation.NonNull;

import im.yzer.chat.api.proto.Peers;

import java.io.Serializable;

/**
 * A partial class for {@link Peer}, which is specified for {@link Peers.PeerType#GROUP}.
 * Remember to keep it in sync with {@link Peer}.
 */
public class GroupPeer implements Serializable {

    @NonNull
    private final long id;
    @NonNull
    private final long accessHash;

    public GroupPeer(long id, long accessHash) {
        this.id = id;
        this.accessHash = accessHash;
    }

    public long getId() {
        return id;
    }

    public long getAccessHash() {
        return accessHash;
    }

    /**
     * The type is always GROUP, so the result is accepted by Peer.asGroup.
     */
    public Peer asPeer() {
        return new Peer(id, accessHash, Peers.PeerType.GROUP);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GroupPeer groupPeer = (GroupPeer) o;

        if (id != groupPeer.id) {
            return false;
        }
        return accessHash == groupPeer.accessHash;
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        // Uses the same folding as ChannelPeer, so a group and a channel with equal fields get the
        // same hash, while equals still tells them apart by class.
        result = 31 * result + (int) (accessHash ^ (accessHash >>> 32));
        return result;
    }
}
