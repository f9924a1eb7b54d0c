/*
 * Room data-access interface for the message table. It writes and clears rows and reads them per
 * dialog, where a dialog is the pair of peer type and peer id. Reads come back as Single, Maybe or
 * Flowable, or as plain lists for the synchronous variants. Many queries order rows by date and
 * then by rid, so rid breaks ties between messages that share a date. The paging queries skip rows
 * flagged loadedSeparately and rows with a status the caller passes in. The (date, rid) pair,
 * together with the dialog, addresses a single message for lookups and deletes.
 */
package im.yzer.chat.data.model.message;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.TypeConverters;
import androidx.room.Update;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface MessageDao {
    /**
     * Rows are matched by primary key, and a message with no stored row is not inserted.
     */
    @Update
    void update(Message... messages);

    /**
     * A row with the same primary key is replaced instead of causing a failure, so this call also
     * works as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Message... messages);

    @Query("DELETE FROM message")
    void clear();

    /**
     * Returns rows with status 0 from every dialog, oldest first, with rid ordering messages that
     * share a date.
     */
    @Query("SELECT * FROM message where status=0 ORDER BY message.date ASC, message.rid ASC")
    @TypeConverters({Peer.PeerTypeConverter.class})
    Single<List<Message>> loadWaitingMessages();

    /**
     * The Maybe is empty when no row matches all four values.
     */
    @Query("SELECT * FROM message where dialog_peer_id = :peerId and dialog_peer_type = :peerType and rid=:rid and date=:date")
    @TypeConverters({Peer.PeerTypeConverter.class})
    Maybe<Message> loadMessageByRef(Peers.PeerType peerType, long peerId, long rid, long date);

    /**
     * Returns up to limit messages strictly older than maxDate, newest first, so a row dated
     * exactly maxDate is not returned.
     */
    @Query("SELECT * FROM message WHERE message.dialog_peer_type = :peerType AND message.dialog_peer_id = :peerId AND message.date < :maxDate AND message.loadedSeparately = 0 AND message.status != :excludeStatus ORDER BY message.date DESC, message.rid DESC LIMIT :limit")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageStatus.class})
    Single<List<Message>> loadMessagesByDialog(Peers.PeerType peerType, long peerId, long maxDate, int limit, MessageStatus excludeStatus);

    /**
     * Returns messages with minDate <= date < maxDate, newest first, capped at 1000 rows however
     * many fall in the range.
     */
    @Query("SELECT * FROM message WHERE message.dialog_peer_type = :peerType AND message.dialog_peer_id = :peerId AND message.date < :maxDate AND message.date >= :minDate AND message.loadedSeparately = 0 AND message.status != :excludeStatus ORDER BY message.date DESC, message.rid DESC LIMIT 1000")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageStatus.class})
    Single<List<Message>> loadMessagesByDialogUpTo(Peers.PeerType peerType, long peerId, long maxDate, long minDate, MessageStatus excludeStatus);

    /**
     * AND binds tighter than OR, so a row qualifies when it is older than beforeDate, or has that
     * date and a rid of at most beforeRid. The anchor message itself is included. For example,
     * beforeDate 100 and beforeRid 7 keep (99, 12) and (100, 7) but drop (100, 8).
     */
    @Query("SELECT * FROM message WHERE message.dialog_peer_type = :peerType AND message.dialog_peer_id = :peerId AND message.loadedSeparately = 0 AND message.status != :excludeStatus AND (message.date < :beforeDate OR message.date == :beforeDate AND message.rid <= :beforeRid)" +
            "ORDER BY message.date DESC, message.rid DESC LIMIT :limit")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageStatus.class})
    List<Message> loadMessagesByDialogBeforeOrEqual(Peers.PeerType peerType, long peerId, int limit, long beforeDate, long beforeRid, MessageStatus excludeStatus);

    /**
     * Has no date bound, so it returns the latest limit qualifying messages of the dialog, newest
     * first.
     */
    @Query("SELECT * FROM message WHERE message.dialog_peer_type = :peerType AND message.dialog_peer_id = :peerId AND message.loadedSeparately = 0 AND message.status != :excludeStatus ORDER BY message.date DESC, message.rid DESC LIMIT :limit")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageStatus.class})
    List<Message> loadMessagesByDialog(Peers.PeerType peerType, long peerId, int limit, MessageStatus excludeStatus);

    /**
     * Only date and rid are selected and mapped into MessageRef. The Maybe is empty when the
     * dialog has no qualifying message.
     */
    @Query("SELECT date, rid FROM message WHERE message.dialog_peer_type = :peerType AND message.dialog_peer_id = :peerId AND message.loadedSeparately = 0 AND message.status != :excludeStatus ORDER BY message.date DESC, message.rid DESC LIMIT 1")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageStatus.class})
    Maybe<MessageRef> loadLatestMessageByDialog(Peers.PeerType peerType, long peerId, MessageStatus excludeStatus);

    /**
     * Here the status parameter is matched with equality, so it selects rows that have that
     * status. Note that peerId comes before peerType, unlike the loaders above.
     */
    @Query("SELECT * FROM message WHERE dialog_peer_type = :peerType AND dialog_peer_id = :peerId AND status = :excludeStatus")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageStatus.class})
    Maybe<Message> loadDraft(long peerId, Peers.PeerType peerType, MessageStatus excludeStatus);

    /**
     * Deletes every row of the dialog that has draftStatus.
     */
    @Query("DELETE FROM message WHERE dialog_peer_type = :peerType AND dialog_peer_id = :peerId AND status = :draftStatus")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageStatus.class})
    void clearDraft(long peerId, Peers.PeerType peerType, MessageStatus draftStatus);

    /**
     * Deletes the draft-status rows of the dialog whose date is at most date.
     */
    @Query("DELETE FROM message WHERE dialog_peer_type = :peerType AND dialog_peer_id = :peerId AND status = :draftStatus AND (date <= :date OR (date = :date AND rid <= :rid)) ")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageStatus.class})
    void clearDraftBeforeMessage(long peerId, Peers.PeerType peerType, long date, long rid, MessageStatus draftStatus);

    /**
     * Counts rows strictly after the (date, rid) position, with no filter on status or
     * loadedSeparately. For example, position (100, 7) counts (100, 8) and (101, 1) but not (100,
     * 7).
     */
    @Query("SELECT count(*) FROM message WHERE dialog_peer_type = :peerType AND dialog_peer_id = :peerId AND (date > :date OR (date = :date AND rid > :rid)) ")
    int loadMessageCountAfter(long peerId, Peers.PeerType peerType, long date, long rid);

    /**
     * Deletes the message addressed by its dialog and its (date, rid) pair. Nothing happens when
     * no row matches.
     */
    @Query("DELETE FROM message WHERE date=:date AND rid=:rid AND dialog_peer_type=:peerType AND dialog_peer_id = :peerId")
    void deleteMessage(long peerId, Peers.PeerType peerType, long date, long rid);

    /**
     * The bound is inclusive: messages dated messageDate and everything older in the dialog are
     * deleted, whatever their status.
     */
    @Query("DELETE FROM message WHERE dialog_peer_type=:peerType AND dialog_peer_id = :peerId AND date <= :messageDate")
    void clearMessagesStartingFromAndOlder(long peerId, Peers.PeerType peerType, long messageDate);

    /**
     * Deletes every row of the dialog, drafts included.
     */
    @Query("DELETE FROM message WHERE dialog_peer_type = :peerType AND dialog_peer_id = :peerId")
    void removeAll(long peerId, Peers.PeerType peerType);

    /**
     * Clears translation and language on rows whose stored language differs from the given one.
     * Under SQL comparison rules, rows with a NULL language do not match <> and are left
     * unchanged.
     */
    @Query("UPDATE message SET translation = NULL, language = NULL WHERE dialog_peer_id = :peerId AND dialog_peer_type = :peerType AND language <> :language")
    void cleanInvalidTranslations(long peerId, Peers.PeerType peerType, Langs.Language language);

    /**
     * Emits the current count and emits again when Room sees the message table change. mediaTypes
     * are compared as the integer codes produced by the MessageMediaType converter.
     */
    @Query("SELECT count(*) FROM message where dialog_peer_id = :peerId and dialog_peer_type = :peerType and mediaType IN (:mediaTypes)")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageMediaType.class})
    Flowable<Long> monitorMediaCount(Peers.PeerType peerType, long peerId, MessageMediaType... mediaTypes);

    /**
     * Uses the same filter as monitorMediaCount but emits the whole newest-first list on each
     * table change.
     */
    @Query("SELECT * FROM message where dialog_peer_id = :peerId and dialog_peer_type = :peerType and mediaType IN (:mediaTypes) ORDER BY message.date DESC, message.rid DESC")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageMediaType.class})
    Flowable<List<Message>> monitorMediaMessages(Peers.PeerType peerType, long peerId, MessageMediaType... mediaTypes);

    /**
     * One-shot form of the media list, ordered oldest first.
     */
    @Query("SELECT * FROM message where dialog_peer_id = :peerId and dialog_peer_type = :peerType and mediaType IN (:mediaTypes) ORDER BY message.date ASC, message.rid ASC")
    @TypeConverters({Peer.PeerTypeConverter.class, MessageMediaType.class})
    Single<List<Message>> loadMediaMessages(Peers.PeerType peerType, long peerId, MessageMediaType... mediaTypes);

    /**
     * Returns up to limit rows of the dialog whose type column is 2 or 4, oldest first, with no
     * filter on status or loadedSeparately.
     */
    @Query("SELECT * FROM message WHERE message.dialog_peer_type = :peerType AND message.dialog_peer_id = :peerId AND (message.type = 2 OR message.type = 4) ORDER BY message.date ASC, message.rid ASC LIMIT :limit")
    @TypeConverters({Peer.PeerTypeConverter.class})
    Single<List<Message>> loadPossibleDocumentsByDialog(Peers.PeerType peerType, long peerId, int limit);
}
