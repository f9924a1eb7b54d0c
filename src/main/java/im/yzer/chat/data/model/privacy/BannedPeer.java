/*
 * Room row marking one peer as banned; the embedded peer's prefixed columns peer_id,
 * peer_accessHash and peer_type together form the table's primary key.
 */
package im.yzer.chat.data.model.privacy;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import im.yzer.chat.data.model.peer.Peer;

@Entity
public class BannedPeer {
    @PrimaryKey
    @Embedded(prefix = "peer_")
    @NonNull
    private final Peer peer;

    public BannedPeer(@NonNull Peer peer) {
        this.peer = peer;
    }

    @NonNull
    public Peer getPeer() {
        return peer;
    }
}
