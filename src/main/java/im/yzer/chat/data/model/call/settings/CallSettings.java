/*
 * Holds one per-peer call preference, the reduce-traffic flag, as a row of call_settings keyed by
 * the embedded peer's id and type. The peer's fields are stored as peer_-prefixed columns, and the
 * DAO queries filter on these.
 */
package im.yzer.chat.data.model.call.settings;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;

import im.yzer.chat.data.model.peer.Peer;

@Entity(tableName = "call_settings", primaryKeys = {"peer_id", "peer_type"})
public class CallSettings {

    //
    // Data
    //


    @NonNull
    @Embedded(prefix = "peer_")
    private Peer peer;
    // Stored as an integer column: 1 when set, 0 otherwise.
    private boolean reduceTraffic;

    //
    // Constructor
    //

    public CallSettings(@NonNull Peer peer, boolean reduceTraffic) {
        this.peer = peer;
        this.reduceTraffic = reduceTraffic;
    }

    //
    // Getters and setters
    //

    @NonNull
    public Peer getPeer() {
        return peer;
    }

    public void setPeer(@NonNull Peer peer) {
        this.peer = peer;
    }

    public boolean isReduceTraffic() {
        return reduceTraffic;
    }

    public void setReduceTraffic(boolean reduceTraffic) {
        this.reduceTraffic = reduceTraffic;
    }

}
