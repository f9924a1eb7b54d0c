/*
 * Declares Room access to the dialog table: lookups and deletes keyed by peer id and type,
 * whole-row REPLACE inserts, a one-shot list of dialogs whose local read mark is ahead of the
 * server's, and two joined list queries. monitorDialogExts returns each user or group dialog with
 * its user or group, owner flag for myId, last message, draft and translation settings;
 * loadForwardDialogs returns forward targets with their user, group or channel. Single and Maybe
 * run their query once per subscription, while each Flowable runs it again whenever a table it
 * reads is written.
 */
package im.yzer.chat.data.model.dialog;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.TypeConverters;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.dialog.forward.ForwardDialog;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

/**
 * PeerTypeConverter declared here applies to every method, so a Peers.PeerType parameter is bound
 * as the same integer code stored in peer_type. In both joined queries that code picks the side
 * table: rows with 1 join user, 3 join groups and group_member, and in loadForwardDialogs 2 join
 * channel and channel_subscriber. All joins are LEFT JOINs, so a dialog missing its side row still
 * appears with those columns NULL unless a WHERE test on them fails: a type 3 forward row needs
 * g.deleted = 0, and NULL = 0 is not true, so it is dropped.
 */
@Dao
@TypeConverters(Peer.PeerTypeConverter.class)
public interface DialogDao {

    /**
     * Matches on peer id and type; the access hash is not checked.
     */
    @Query("SELECT * FROM dialog WHERE peer_id = :id AND peer_type = :type")
    Maybe<Dialog> findByPeer(long id, Peers.PeerType type);

    /**
     * Same match as findByPeer, but as a Flowable it reruns the query after each write to the
     * dialog table and emits the current row, even when the write touched other dialogs.
     */
    @Query("SELECT * FROM dialog WHERE peer_id = :id AND peer_type = :type")
    Flowable<Dialog> monitorByPeer(long id, Peers.PeerType type);

    /**
     * Dialogs read further on this device than the server has recorded.
     */
    @Query("SELECT * FROM dialog WHERE local_last_read_by_me_date IS NOT NULL AND" +
            " (last_read_by_me_date IS NULL OR local_last_read_by_me_date > last_read_by_me_date OR" +
            " (local_last_read_by_me_date = last_read_by_me_date AND local_last_read_by_me_rid >" +
            " last_read_by_me_rid))")
    Single<List<Dialog>> loadWithLocalUnread();

    /**
     * REPLACE writes the whole row, so this both creates and updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Dialog... dialogs);

    /**
     * Deletes every row with this id and type, across any access hashes; if none match, nothing
     * changes. Flowables over dialog rerun afterwards and no longer include the dialog.
     */
    @Query("DELETE FROM dialog WHERE peer_id = :id AND peer_type = :type")
    void delete(long id, Peers.PeerType type);

    /**
     * Empties the table in one statement; monitorDialogExts then emits an empty list, while
     * monitorByPeer, finding no row, emits nothing.
     */
    @Query("DELETE FROM dialog")
    void clear();

    /**
     * User and group dialogs for the dialog list, drafts first, then newest last message first. The
     * aliases must match the DialogExt prefixes.
     */
    @Query("SELECT d.unreadCount as dialog_unreadCount, d.favourite as dialog_favourite," +
            " d.localUnreadCount as dialog_localUnreadCount, d.archive as dialog_archive, d.loadStatus" +
            " as dialog_loadStatus, d.remoteStatus as dialog_remoteStatus, d.peer_id as dialog_peer_id," +
            " d.peer_accessHash as dialog_peer_accessHash, d.peer_type as dialog_peer_type," +
            " d.last_message_date as dialog_last_message_date, d.last_message_rid as" +
            " dialog_last_message_rid, d.last_read_by_me_date as dialog_last_read_by_me_date," +
            " d.last_read_by_me_rid as dialog_last_read_by_me_rid, d.last_read_by_peer_date as" +
            " dialog_last_read_by_peer_date, d.last_read_by_peer_rid as dialog_last_read_by_peer_rid," +
            " d.last_known_mention_date as dialog_last_known_mention_date, d.last_known_mention_rid as" +
            " dialog_last_known_mention_rid, d.local_last_read_by_me_date as" +
            " dialog_local_last_read_by_me_date, d.local_last_read_by_me_rid as" +
            " dialog_local_last_read_by_me_rid, u.nickname as user_nickname, u.aliasName as" +
            " user_aliasName, u.fullName as user_fullName, u.localName as user_localName, u.phone as" +
            " user_phone, u.sex as user_sex, u.user_avatar_ as user_user_avatar_, u.about as user_about," +
            " u.timeZone as user_timeZone, u.lastSeenAt as user_lastSeenAt, u.online as user_online," +
            " u.contact as user_contact, u.searchable as user_searchable, u.preferredLanguage as" +
            " user_preferredLanguage, u.email as user_email, u.profileTimestamp as" +
            " user_profileTimestamp, u.deleted as user_deleted, u.peer_id as user_peer_id," +
            " u.peer_accessHash as user_peer_accessHash, g.randomId as group_randomId, g.createDate as" +
            " group_createDate, g.title as group_title, g.about as group_about, g.deleted as" +
            " group_deleted, g.group_avatar as group_group_avatar, g.peer_id as group_peer_id," +
            " g.peer_accessHash as group_peer_accessHash, m.type as message_type, m.status as" +
            " message_status, m.mediaType as message_mediaType, m.bytes as message_bytes," +
            " m.additional_content as message_additional_content, m.edited as message_edited," +
            " m.loadedSeparately as message_loadedSeparately, m.date as message_date, m.rid as" +
            " message_rid, m.sender_id as message_sender_id, m.sender_accessHash as" +
            " message_sender_accessHash, m.dialog_peer_id as message_dialog_peer_id," +
            " m.dialog_peer_accessHash as message_dialog_peer_accessHash, m.dialog_peer_type as" +
            " message_dialog_peer_type, m.reply_to_date as message_reply_to_date, m.reply_to_rid as" +
            " message_reply_to_rid, m.language as message_language, m.translation as" +
            " message_translation, draft.type as draft_type, draft.status as draft_status," +
            " draft.mediaType as draft_mediaType, draft.bytes as draft_bytes, draft.additional_content" +
            " as draft_additional_content, draft.edited as draft_edited, draft.loadedSeparately as" +
            " draft_loadedSeparately, draft.date as draft_date, draft.rid as draft_rid, draft.sender_id" +
            " as draft_sender_id, draft.sender_accessHash as draft_sender_accessHash," +
            " draft.dialog_peer_id as draft_dialog_peer_id, draft.dialog_peer_accessHash as" +
            " draft_dialog_peer_accessHash, draft.dialog_peer_type as draft_dialog_peer_type," +
            " draft.reply_to_date as draft_reply_to_date, draft.reply_to_rid as draft_reply_to_rid," +
            " draft.language as draft_language, draft.translation as draft_translation, ts.language as" +
            " translate_language, ts.enabled as translate_enabled, ts.peer_id as translate_peer_id," +
            " ts.peer_accessHash as translate_peer_accessHash, ts.peer_type as translate_peer_type," +
            " gm.owner as group_is_owner FROM dialog d LEFT JOIN user u ON d.peer_type = 1 AND u.peer_id" +
            " = d.peer_id LEFT JOIN groups g ON d.peer_type = 3 AND g.peer_id = d.peer_id LEFT JOIN" +
            " group_member gm ON d.peer_type = 3 AND gm.group_id = d.peer_id AND gm.user_id = :myId LEFT" +
            " JOIN message m ON d.peer_id = m.dialog_peer_id AND d.peer_type = m.dialog_peer_type AND" +
            " d.last_message_date = m.date AND d.last_message_rid = m.rid LEFT JOIN message draft ON" +
            " d.peer_id = draft.dialog_peer_id AND d.peer_type = draft.dialog_peer_type AND draft.status" +
            " = 4 LEFT JOIN translate_settings ts ON ts.peer_id = d.peer_id AND ts.peer_type =" +
            " d.peer_type WHERE d.peer_type IN (1, 3) ORDER BY draft.rid IS NULL, d.last_message_date" +
            " DESC, d.last_message_rid DESC")
    Flowable<List<DialogExt>> monitorDialogExts(long myId);

    /**
     * Dialogs a message can be forwarded to: users, groups not deleted, and channels myId
     * administers.
     */
    @Query("SELECT d.unreadCount as dialog_unreadCount, d.favourite as dialog_favourite," +
            " d.localUnreadCount as dialog_localUnreadCount, d.archive as dialog_archive, d.loadStatus" +
            " as dialog_loadStatus, d.remoteStatus as dialog_remoteStatus, d.peer_id as dialog_peer_id," +
            " d.peer_accessHash as dialog_peer_accessHash, d.peer_type as dialog_peer_type," +
            " d.last_message_date as dialog_last_message_date, d.last_message_rid as" +
            " dialog_last_message_rid, d.last_read_by_me_date as dialog_last_read_by_me_date," +
            " d.last_read_by_me_rid as dialog_last_read_by_me_rid, d.last_read_by_peer_date as" +
            " dialog_last_read_by_peer_date, d.last_read_by_peer_rid as dialog_last_read_by_peer_rid," +
            " d.last_known_mention_date as dialog_last_known_mention_date, d.last_known_mention_rid as" +
            " dialog_last_known_mention_rid, d.local_last_read_by_me_date as" +
            " dialog_local_last_read_by_me_date, d.local_last_read_by_me_rid as" +
            " dialog_local_last_read_by_me_rid, u.nickname as user_nickname, u.aliasName as" +
            " user_aliasName, u.fullName as user_fullName, u.localName as user_localName, u.phone as" +
            " user_phone, u.sex as user_sex, u.user_avatar_ as user_user_avatar_, u.about as user_about," +
            " u.timeZone as user_timeZone, u.lastSeenAt as user_lastSeenAt, u.online as user_online," +
            " u.contact as user_contact, u.searchable as user_searchable, u.preferredLanguage as" +
            " user_preferredLanguage, u.email as user_email, u.profileTimestamp as" +
            " user_profileTimestamp, u.deleted as user_deleted, u.peer_id as user_peer_id," +
            " u.peer_accessHash as user_peer_accessHash, g.randomId as group_randomId, g.createDate as" +
            " group_createDate, g.title as group_title, g.about as group_about, g.deleted as" +
            " group_deleted, g.group_avatar as group_group_avatar, g.peer_id as group_peer_id," +
            " g.peer_accessHash as group_peer_accessHash, c.randomId as channel_randomId, c.createDate" +
            " as channel_createDate, c.shortname as channel_shortname, c.title as channel_title, c.about" +
            " as channel_about, c.channel_avatar_ as channel_channel_avatar_, c.subsCount as" +
            " channel_subsCount, c.postsCount as channel_postsCount, c.deleted as channel_deleted," +
            " c.peer_id as channel_peer_id, c.peer_accessHash as channel_peer_accessHash FROM dialog d" +
            " LEFT JOIN user u ON d.peer_type = 1 AND u.peer_id = d.peer_id LEFT JOIN groups g ON" +
            " d.peer_type = 3 AND g.peer_id = d.peer_id LEFT JOIN channel c ON d.peer_type = 2 AND" +
            " c.peer_id = d.peer_id LEFT JOIN channel_subscriber cs ON d.peer_type = 2 AND cs.channel_id" +
            " = d.peer_id AND cs.user_id = :myId WHERE d.peer_type = 1 OR (d.peer_type = 3 AND g.deleted" +
            " = 0) OR (d.peer_type = 2 AND c.deleted = 0 AND (cs.admin = 1 OR cs.owner = 1)) ORDER BY" +
            " d.last_message_date DESC, d.last_message_rid DESC")
    Single<List<ForwardDialog>> loadForwardDialogs(long myId);
}
