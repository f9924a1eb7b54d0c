/*
 * Declares Room access to call_settings rows. It covers replacing inserts, a full wipe, and
 * lookups by peer id and type, either as a one-shot Maybe or as a Flowable that emits again when
 * the table changes.
 */
package im.yzer.chat.data.model.call.settings;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.TypeConverters;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface CallSettingsDao {

    /**
     * Because peer_id and peer_type form the primary key, inserting settings for a peer that is
     * already stored overwrites its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CallSettings... callSettings);

    @Query("DELETE FROM call_settings")
    void deleteAll();

    @Query("SELECT * FROM call_settings WHERE peer_id = :peerId AND peer_type = :peerType")
    @TypeConverters(Peer.PeerTypeConverter.class)
    Maybe<CallSettings> findByPeer(long peerId, Peers.PeerType peerType);

    @Query("SELECT * FROM call_settings WHERE peer_id = :peerId AND peer_type = :peerType")
    @TypeConverters(Peer.PeerTypeConverter.class)
    Flowable<List<CallSettings>> monitorByPeer(long peerId, Peers.PeerType peerType);


}
