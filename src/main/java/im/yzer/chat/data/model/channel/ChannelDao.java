/*
 * Declares Room queries over the channel table. They include plain lookups and writes by peer id,
 * randomId or shortname, plus monitored queries joining dialogs, messages, subscribers and
 * notification settings. monitorExtChannels produces one ChannelExt per non-deleted channel the
 * given user subscribes to, and its column aliases use the prefixes of ChannelExt's embedded
 * fields. monitorUnreadChannelCount counts unread channels whose notifications are currently in
 * effect. The Flowable queries emit again when their source tables change.
 */
package im.yzer.chat.data.model.channel;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.TypeConverters;
import androidx.room.Update;

import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface ChannelDao {

    @Query("SELECT * FROM channel")
    Single<List<Channel>> loadAll();

    @Query("SELECT * FROM channel WHERE peer_id = :id")
    Maybe<Channel> findById(long id);

    @Query("SELECT * FROM channel WHERE shortname = :shortname")
    Maybe<Channel> findByShortname(String shortname);

    /**
     * REPLACE overwrites a row with the same peer id, while update changes only rows that already
     * exist.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Channel... messages);

    @Update
    void update(Channel... messages);

    @Query("DELETE FROM channel WHERE peer_id = :id")
    void deleteById(long id);

    @Query("SELECT * FROM channel WHERE randomId = :randomId")
    Flowable<Channel> monitorByRandomId(long randomId);

    /**
     * member_count is a correlated subquery over channel_subscriber rows for this channel, so each
     * emission carries the current count.
     */
    @Query("SELECT *, (SELECT COUNT(*) FROM channel_subscriber " +
            "WHERE channel.peer_id = channel_subscriber.channel_id) as member_count " +
            "FROM channel WHERE peer_id = :id")
    Flowable<ChannelWithMemberCount> monitorChannelById(long id);

    @Query("SELECT * FROM channel WHERE peer_id = :id")
    Flowable<Channel> monitorChannelWithoutMembersById(long id);

    @Query("DELETE FROM channel")
    void clear();

    /**
     * Channels are joined to the dialog with peer_type 2 and the same id, and a row is kept only
     * where myId has a channel_subscriber row, which also supplies the admin and owner flags. The
     * last message matches the dialog's last date and rid, and the draft matches status 4; both
     * are LEFT JOINs, so their columns are null when absent. postsCount counts message rows other
     * than type 1. Channels with a draft sort first, because draft.rid IS NULL is 0 for them. Then
     * the newest last message comes first, with rid breaking date ties.
     */
    @TypeConverters(Peer.PeerTypeConverter.class)
    @Query("SELECT " +

            " d.peer_id as dialog_peer_id," +
            " d.peer_type as dialog_peer_type," +
            " d.peer_accessHash as dialog_peer_accessHash," +
            " d.favourite as dialog_favourite," +
            " d.archive as dialog_archive," +
            " d.unreadCount as dialog_unreadCount," +
            " d.localUnreadCount as dialog_localUnreadCount," +
            " d.last_message_date as dialog_last_message_date," +
            " d.last_message_rid as dialog_last_message_rid," +
            " d.last_read_by_me_date as dialog_last_read_by_me_date," +
            " d.local_last_read_by_me_date as dialog_local_last_read_by_me_date," +
            " d.local_last_read_by_me_rid as dialog_local_last_read_by_me_rid," +
            " d.last_read_by_me_rid as dialog_last_read_by_me_rid," +
            " d.last_read_by_peer_date as dialog_last_read_by_peer_date," +
            " d.last_read_by_peer_rid as dialog_last_read_by_peer_rid," +

            " m.rid as message_rid," +
            " m.date as message_date," +
            " m.dialog_peer_id as message_dialog_peer_id," +
            " m.dialog_peer_type as message_dialog_peer_type," +
            " m.dialog_peer_accessHash as message_dialog_peer_accessHash," +
            " m.sender_id as message_sender_id," +
            " m.sender_accessHash as message_sender_accessHash," +
            " m.type as message_type," +
            " m.status as message_status," +
            " m.bytes as message_bytes," +

            " draft.rid as draft_rid," +
            " draft.date as draft_date," +
            " draft.dialog_peer_id as draft_dialog_peer_id," +
            " draft.dialog_peer_type as draft_dialog_peer_type," +
            " draft.dialog_peer_accessHash as draft_dialog_peer_accessHash," +
            " draft.sender_id as draft_sender_id," +
            " draft.sender_accessHash as draft_sender_accessHash," +
            " draft.type as draft_type," +
            " draft.status as draft_status," +
            " draft.bytes as draft_bytes," +

            " c.peer_id as channel_peer_id," +
            " c.randomId as channel_randomId," +
            " c.createDate as channel_createDate," +
            " c.peer_accessHash as channel_peer_accessHash," +
            " c.title as channel_title," +
            " c.subsCount as channel_subsCount," +
            " c.deleted as channel_deleted," +

            " c.channel_avatar_ as channel_channel_avatar_," +

            " cs.admin as channel_is_admin," +
            " cs.owner as channel_is_owner," +

            " (SELECT count(*) FROM message m" +
            "  WHERE m.dialog_peer_id = c.peer_id" +
            "  AND m.dialog_peer_type = 2" +
            "  AND m.type <> 1)" +
            " as channel_postsCount" +

            // FROM
            " FROM channel c" +

            " INNER JOIN dialog d" +
            " ON d.peer_id = c.peer_id AND d.peer_type = 2" +

            " INNER JOIN channel_subscriber cs" +
            " ON cs.user_id = :myId AND cs.channel_id = c.peer_id" +

            // last message
            " LEFT JOIN message m" +
            " ON d.peer_id = m.dialog_peer_id AND d.peer_type = m.dialog_peer_type" +
            " AND d.last_message_date = m.date AND d.last_message_rid = m.rid" +

            // draft message
            " LEFT JOIN message draft" +
            " ON d.peer_id = draft.dialog_peer_id AND d.peer_type = draft.dialog_peer_type" +
            " AND draft.status = 4" +

            " WHERE c.deleted = 0 " +

            " ORDER BY draft.rid IS NULL, d.last_message_date DESC, d.last_message_rid DESC")
    Flowable<List<ChannelExt>> monitorExtChannels(long myId);

    /**
     * Counts non-deleted subscribed channels whose dialog has localUnreadCount above zero and that
     * pass two filters. First, the settings row for peerType 2 passes when it is absent or enabled
     * = 1; when enabled = 0, the channel still counts only if its own settings set
     * peerTypeException. Second, mute passes when it is absent, off or expired: with muteExpiresAt
     * 1000 and nowMillis 2000, a muted channel counts. nowMillis is bound once per call.
     */
    @Query("SELECT count(*) FROM channel" +

            " INNER JOIN dialog ON " +
            "   dialog.peer_type = 2 AND channel.peer_id = dialog.peer_id" +
            "   AND dialog.localUnreadCount > 0" +

            " INNER JOIN channel_subscriber cs" +
            " ON cs.user_id = :myId AND cs.channel_id = channel.peer_id" +

            // Global settings - determine default behaviour here
            " LEFT JOIN peer_type_notification_settings ptns" +
            " ON ptns.peerType = 2" +

            // Settings specific to the channel
            " LEFT JOIN notification_settings ns" +
            " ON ns.peer_id = channel.peer_id AND ns.peer_type = 2" +

            " WHERE (channel.deleted = 0) AND " +

                // Filter if global settings say 'disabled'
                "(" +
                    // Enabled is null
                    "(ptns.enabled IS NULL) OR" +

                    // Global settings say 'enabled'
                    "(ptns.enabled = 1) OR " +

                    // Global settings say 'disabled' but this channel is an exception
                    "((ptns.enabled = 0) AND (ns.peerTypeException = 1))" +
                ")" +

                // Check if mute expires_at is past
                " AND " +
                "(" +
                    // Mute is null
                    "(ns.mute IS NULL) OR" +

                    // Mute != true
                    "(ns.mute = 0) OR" +

                    // Mute == true, check expiration date
                    "(ns.mute = 1 AND ns.muteExpiresAt < :nowMillis)" +
                ")"
    )
    Flowable<Long> monitorUnreadChannelCount(long myId, long nowMillis);

}
