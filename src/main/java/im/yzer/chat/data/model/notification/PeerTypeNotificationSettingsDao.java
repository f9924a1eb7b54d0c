/*
 * Room access to peer_type_notification_settings: replace-on-insert writes, clearing the table,
 * and a lookup for one peer type that completes empty when no row exists.
 */
package im.yzer.chat.data.model.notification;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.TypeConverters;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Maybe;

@Dao
public interface PeerTypeNotificationSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PeerTypeNotificationSettings peerTypeNotificationSettings);

    @Query("DELETE FROM `peer_type_notification_settings`")
    void deleteAll();

    /**
     * The peer type is bound as the int code from Peer.PeerTypeConverter.
     */
    @TypeConverters(Peer.PeerTypeConverter.class)
    @Query("SELECT * FROM peer_type_notification_settings WHERE peerType = :peerType")
    Maybe<PeerTypeNotificationSettings> findByPeerType(Peers.PeerType peerType);
}
