/*
 * Declares access to translate_settings by a peer's id and type: insert that replaces a clashing
 * row, update of existing rows, single and observed lookups by peer, and a full delete. The peer
 * type argument is turned into its column value by Peer.PeerTypeConverter, which must match how
 * the embedded Peer stores that column.
 */
package im.yzer.chat.data.model.translate;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.TypeConverters;
import androidx.room.Update;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

@Dao
public interface TranslateSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TranslateSettings... settingsList);

    /**
     * Matches rows by the composite primary key and writes nothing for a peer that has no row,
     * whereas insert adds or replaces.
     */
    @Update
    void update(TranslateSettings... settingsList);

    /**
     * The Maybe completes without a value when the peer has no row.
     */
    @Query("SELECT * FROM translate_settings WHERE peer_id = :peerId AND peer_type = :peerType")
    @TypeConverters(Peer.PeerTypeConverter.class)
    Maybe<TranslateSettings> findByPeer(long peerId, Peers.PeerType peerType);

    /**
     * Emits again whenever translate_settings changes; while no row matches the peer, no item is
     * emitted.
     */
    @Query("SELECT * FROM translate_settings WHERE peer_id = :peerId AND peer_type = :peerType")
    @TypeConverters(Peer.PeerTypeConverter.class)
    Flowable<TranslateSettings> monitorByPeer(long peerId, Peers.PeerType peerType);

    @Query("DELETE FROM translate_settings")
    void deleteAll();

}
