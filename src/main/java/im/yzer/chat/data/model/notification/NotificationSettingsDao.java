/*
 * Room queries for the notification_settings table: single-row writes and lookups keyed by peer id
 * and type, bulk deletion, and per-type views of the rows that count as exceptions. A row is an
 * exception when it is muted with an expiry of 0 or later than the supplied time, or when its
 * peerTypeException code is non-zero. Each list query renames its columns with the prefixes that
 * NotificationException embeds, so Room can fill both the entity and the settings from one joined
 * row.
 */
package im.yzer.chat.data.model.notification;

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

import java.util.List;

@Dao
public interface NotificationSettingsDao {

    /**
     * REPLACE overwrites any existing row with the same peer id and type instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(NotificationSettings notificationSettings);

    /**
     * Matches by the composite primary key; if no row exists, nothing is written.
     */
    @Update
    void update(NotificationSettings notificationSettings);

    @Query("DELETE FROM notification_settings")
    void deleteAll();

    @TypeConverters(Peer.PeerTypeConverter.class)
    @Query("DELETE FROM notification_settings WHERE peer_id = :peerId AND peer_type = :peerType")
    void deleteByPeer(long peerId, Peers.PeerType peerType);

    /**
     * Completes empty when the peer has no row, which the repository uses to fall back to
     * defaults.
     */
    @TypeConverters(Peer.PeerTypeConverter.class)
    @Query("SELECT * FROM notification_settings WHERE peer_id = :peerId AND peer_type = :peerType")
    Maybe<NotificationSettings> findByPeer(long peerId, Peers.PeerType peerType);

    /**
     * Re-runs whenever the table changes; as a Room Flowable of a single entity, it emits nothing
     * while the row is absent.
     */
    @TypeConverters(Peer.PeerTypeConverter.class)
    @Query("SELECT * FROM notification_settings WHERE peer_id = :peerId AND peer_type = :peerType")
    Flowable<NotificationSettings> monitor(long peerId, Peers.PeerType peerType);

    /**
     * Counts only users that still exist in the user table, and the time argument decides expiry:
     * with nowMillis 1000, a muted row with muteExpiresAt 500 is left out, while muteExpiresAt 0
     * or 2000 is counted.
     */
    @Query("SELECT COUNT(*) FROM user u " +
            "INNER JOIN `notification_settings` ns ON " +
            "ns.peer_type = 1 AND ns.peer_id = u.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > :nowMillis)) OR ns.peerTypeException <> 0)")
    Flowable<Long> countUserNotificationExceptions(long nowMillis);

    @Query("SELECT  u.peer_id as user_peer_id, u.peer_accessHash as user_peer_accessHash, u.localName as user_localName, " +
            "u.nickname as user_nickname, u.aliasName as user_aliasName, u.fullName as user_fullName, " +
            "u.preferredLanguage as user_preferredLanguage, u.phone as user_phone, u.sex as user_sex, " +
            "u.contact as user_contact, u.deleted as user_deleted, u.user_avatar_ as user_user_avatar_,    " +
            "ns.peer_id as notification_settings_peer_id, ns.peer_type as notification_settings_peer_type,  " +
            "ns.peer_accessHash as notification_settings_peer_accessHash,  ns.mute as notification_settings_mute,  " +
            "ns.muteExpiresAt as notification_settings_muteExpiresAt,  ns.noSound as notification_settings_noSound,  " +
            "ns.peerTypeException as notification_settings_peerTypeException FROM user u " +
            "INNER JOIN `notification_settings` ns ON " +
            "ns.peer_type = 1 AND ns.peer_id = u.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > :nowMillis)) OR ns.peerTypeException <> 0)")
    Flowable<List<NotificationException>> monitorUserNotificationExceptions(long nowMillis);

    /**
     * Uses the same test as for users, but skips rows whose group is marked deleted.
     */
    @Query("SELECT COUNT(*) FROM groups grp " +
            "INNER JOIN `notification_settings` ns ON " +
            "ns.peer_type = 3 AND ns.peer_id = grp.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > :nowMillis)) OR ns.peerTypeException <> 0) AND grp.deleted = 0")
    Flowable<Long> countGroupNotificationExceptions(long nowMillis);

    /**
     * The filter matches countGroupNotificationExceptions, so the list and its count agree for the
     * same time value.
     */
    @Query("SELECT   grp.peer_id as group_peer_id,  grp.peer_accessHash as group_peer_accessHash,  " +
            "grp.randomId as group_randomId,  grp.createDate as group_createDate,  grp.title as group_title,   " +
            "grp.group_avatar as group_group_avatar,   grp.deleted as group_deleted,    " +
            "ns.peer_id as notification_settings_peer_id, ns.peer_type as notification_settings_peer_type,  " +
            "ns.peer_accessHash as notification_settings_peer_accessHash,  ns.mute as notification_settings_mute,  " +
            "ns.muteExpiresAt as notification_settings_muteExpiresAt,  ns.noSound as notification_settings_noSound,  " +
            "ns.peerTypeException as notification_settings_peerTypeException FROM groups grp " +
            "INNER JOIN `notification_settings` ns ON " +
            "ns.peer_type = 3 AND ns.peer_id = grp.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > :nowMillis)) OR ns.peerTypeException <> 0) AND grp.deleted = 0")
    Flowable<List<NotificationException>> monitorGroupNotificationExceptions(long nowMillis);

    /**
     * Rows whose channel is marked deleted are skipped as well.
     */
    @Query("SELECT COUNT(*) FROM channel c " +
            "INNER JOIN `notification_settings` ns ON " +
            "ns.peer_type = 2 AND ns.peer_id = c.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > :nowMillis)) OR ns.peerTypeException <> 0) AND c.deleted = 0")
    Flowable<Long> countChannelNotificationExceptions(long nowMillis);

    /**
     * postsCount is not read from the channel table; every result gets the constant 0 for it.
     */
    @Query("SELECT  c.peer_id as channel_peer_id, c.randomId as channel_randomId, c.createDate as channel_createDate, " +
            "c.peer_accessHash as channel_peer_accessHash, c.title as channel_title, c.subsCount as channel_subsCount, " +
            "0 as channel_postsCount, c.deleted as channel_deleted,  c.channel_avatar_ as channel_channel_avatar_,    " +
            "ns.peer_id as notification_settings_peer_id, ns.peer_type as notification_settings_peer_type,  " +
            "ns.peer_accessHash as notification_settings_peer_accessHash,  ns.mute as notification_settings_mute,  " +
            "ns.muteExpiresAt as notification_settings_muteExpiresAt,  ns.noSound as notification_settings_noSound,  " +
            "ns.peerTypeException as notification_settings_peerTypeException FROM channel c " +
            "INNER JOIN `notification_settings` ns ON " +
            "ns.peer_type = 2 AND ns.peer_id = c.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > :nowMillis)) OR ns.peerTypeException <> 0) AND c.deleted = 0")
    Flowable<List<NotificationException>> monitorChannelNotificationExceptions(long nowMillis);
}
