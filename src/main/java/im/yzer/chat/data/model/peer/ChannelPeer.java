/*
 * Holds the id and access hash of a channel peer as an immutable, serializable value that can be
 * turned back into the general Peer tagged CHANNEL. Unlike Peer, equality and hashing here use
 * both id and access hash. Two channel peers with the same id but different hashes are therefore
 * unequal.
 */
package im.yzer.chat.data.model.peer;

import androidx.annotation.NonNull;

import im.yzer.chat.api.proto.Peers;

import java.io.Serializable;

/**
 * A partial class for {@link Peer}, which is specified for {@link Peers.PeerType#CHANNEL}.
 * Remember to keep it in sync with {@link Peer}.
 */
public class ChannelPeer implements Serializable {

    @NonNull
    private final long id;
    @NonNull
    private final long accessHash;

    public ChannelPeer(long id, long accessHash) {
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
     * The type is fixed to CHANNEL, so the result always passes Peer.asChannel's type check.
     */
    public Peer asPeer() {
        return new Peer(id, accessHash, Peers.PeerType.CHANNEL);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChannelPeer channelPeer = (ChannelPeer) o;

        if (id != channelPeer.id) {
            return false;
        }
        return accessHash == channelPeer.accessHash;
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        // Each long is folded into an int by XOR-ing its upper and lower halves, then the two are
        // combined. For example, id 5 and access hash 7 give 31*5+7 = 162.
        result = 31 * result + (int) (accessHash ^ (accessHash >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ChannelPeer{" +
                "id=" + id +
                ", accessHash=" + accessHash +
                '}';
    }
}
