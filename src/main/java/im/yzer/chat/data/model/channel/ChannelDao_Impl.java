/*
 * Stores and reads channel rows in SQLite through Room. Writes go through an insertion adapter, an
 * update adapter or two reusable delete statements, each run inside its own transaction. Reads
 * build a RoomSQLiteQuery, bind the arguments and map cursor rows back into Channel, ChannelExt or
 * ChannelWithMemberCount objects. One-shot reads are wrapped in Maybe or Single so the query runs
 * only when subscribed, while the monitor methods use RxRoom.createFlowable so the query runs
 * again whenever one of the listed tables changes. All of them share the one RoomDatabase given to
 * the constructor, and each acquired statement has a matching release: the delete statements in a
 * finally block, the query statements when their callable is finalized.
 */
package im.yzer.chat.data.model.channel;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.ProtoRoomConverters;
import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageStatus;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ChannelDao against the channel table and, for the richer reads, the dialog, message,
 * channel_subscriber and notification tables. The adapter and statement fields are declared with
 * raw types, and the unchecked-warning suppression covers their use.
 */
@SuppressWarnings("unchecked")
public final class ChannelDao_Impl implements ChannelDao {
  /**
   * Database that every adapter, shared statement and query runs against. It also provides the
   * begin, mark-successful and end calls that wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Executes the INSERT OR REPLACE statement for insert(). A row that clashes with an existing key
   * replaces the stored row instead of raising a constraint error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChannel;

  /**
   * Executes the UPDATE OR ABORT statement for update(). Each Channel is matched to its stored row
   * by the pair peer_id and peer_accessHash.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChannel;

  /**
   * Reusable DELETE keyed on peer_id. Every acquire() must be paired with release() so the same
   * compiled statement can be handed to the next caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Reusable statement that empties the channel table. It follows the same acquire and release
   * pairing as the delete-by-id statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Turns the integer peer_type columns of dialog and message rows back into Peers.PeerType while
   * monitorExtChannels assembles its results.
   */
  private final Peer.PeerTypeConverter __peerTypeConverter = new Peer.PeerTypeConverter();

  /**
   * Builds both adapters and both shared statements once, so every later DAO call on this instance
   * reuses them instead of creating new ones.
   */
  public ChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannel = new EntityInsertionAdapter<Channel>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders in column order. bind() below fills positions 1 to 11 in exactly
        // this order, so adding or moving a column means changing both this list and every bind
        // index, here and in the update adapter.
        return "INSERT OR REPLACE INTO `Channel`(`randomId`,`createDate`,`shortname`,`title`,`about`,`channel_avatar_`,`subsCount`,`postsCount`,`deleted`,`peer_id`,`peer_accessHash`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one Channel into the prepared statement. Primitive fields are bound directly, while
      // each nullable value is tested first so that a missing value is written as SQL NULL through
      // bindNull.
      @Override
      public void bind(SupportSQLiteStatement stmt, Channel value) {
        stmt.bindLong(1, value.getRandomId());
        stmt.bindLong(2, value.getCreateDate());
        if (value.getShortname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortname());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getAbout() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAbout());
        }
        final byte[] _tmp;
        // The avatar is serialized to bytes by ProtoRoomConverters. When the converter returns
        // null, channel_avatar_ is stored as SQL NULL instead of an empty blob.
        _tmp = ProtoRoomConverters.fromAvatar(value.getAvatar());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, _tmp);
        }
        stmt.bindLong(7, value.getSubsCount());
        stmt.bindLong(8, value.getPostsCount());
        final int _tmp_1;
        // Booleans are stored as integers, true as 1 and false as 0. The readers below reverse
        // this with a != 0 test, so any nonzero value stored by other code also reads as deleted.
        _tmp_1 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // The embedded peer occupies two columns. A null peer writes NULL into both peer_id and
        // peer_accessHash, so the pair is never left half set.
        final ChannelPeer _tmpPeer = value.getPeer();
        if (_tmpPeer != null) {
          stmt.bindLong(10, _tmpPeer.getId());
          stmt.bindLong(11, _tmpPeer.getAccessHash());
        } else {
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
      }
    };
    // Binds the same eleven SET values in the same order as the insert adapter, then adds the two
    // key values used by the WHERE clause.
    this.__updateAdapterOfChannel = new EntityDeletionOrUpdateAdapter<Channel>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders in total: eleven in the SET list and two in the WHERE clause. OR
        // ABORT makes a constraint violation throw and undo this statement, instead of replacing
        // or ignoring the row.
        return "UPDATE OR ABORT `Channel` SET `randomId` = ?,`createDate` = ?,`shortname` = ?,`title` = ?,`about` = ?,`channel_avatar_` = ?,`subsCount` = ?,`postsCount` = ?,`deleted` = ?,`peer_id` = ?,`peer_accessHash` = ? WHERE `peer_id` = ? AND `peer_accessHash` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Channel value) {
        stmt.bindLong(1, value.getRandomId());
        stmt.bindLong(2, value.getCreateDate());
        if (value.getShortname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortname());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getAbout() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAbout());
        }
        final byte[] _tmp;
        _tmp = ProtoRoomConverters.fromAvatar(value.getAvatar());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, _tmp);
        }
        stmt.bindLong(7, value.getSubsCount());
        stmt.bindLong(8, value.getPostsCount());
        final int _tmp_1;
        _tmp_1 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Positions 10 and 11 hold the new peer values written by the SET list.
        final ChannelPeer _tmpPeer = value.getPeer();
        if (_tmpPeer != null) {
          stmt.bindLong(10, _tmpPeer.getId());
          stmt.bindLong(11, _tmpPeer.getAccessHash());
        } else {
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        // Positions 12 and 13 pick the row to change, and they read the same peer as positions 10
        // and 11. An update therefore cannot move a channel to a different peer id or access hash.
        // A null peer binds NULL here, and since NULL = NULL is not true in SQL, such a channel
        // matches no row.
        final ChannelPeer _tmpPeer_1 = value.getPeer();
        if (_tmpPeer_1 != null) {
          stmt.bindLong(12, _tmpPeer_1.getId());
          stmt.bindLong(13, _tmpPeer_1.getAccessHash());
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on peer_id alone, so every row with that id is removed whatever its access hash.
        final String _query = "DELETE FROM channel WHERE peer_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row of the channel table and leaves the other
        // tables untouched.
        final String _query = "DELETE FROM channel";
        return _query;
      }
    };
  }

  /**
   * Inserts all given channels in a single transaction. If any row throws, the success mark is
   * skipped and the whole batch is rolled back. An empty array commits an empty transaction.
   */
  @Override
  public void insert(final Channel... channel) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannel.insert(channel);
      // The success mark comes after the insert, so an exception thrown by the insert leaves the
      // transaction unmarked.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths. It commits when the success mark was reached and rolls back otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Updates every given channel inside one transaction, running the statement once per element. A
   * channel with no matching row changes nothing and raises no error, while an aborting constraint
   * failure rolls back the whole batch.
   */
  @Override
  public void update(final Channel... channel) {
    __db.beginTransaction();
    try {
      __updateAdapterOfChannel.handleMultiple(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the rows whose peer_id equals channelId inside a transaction. Deleting an id that is
   * not present changes nothing and does not fail.
   */
  @Override
  public void deleteById(final long channelId) {
    // The shared statement is acquired before the transaction begins. The finally block releases
    // it only after endTransaction, so it is returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      // The query has a single placeholder, so the id always goes to position 1.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, channelId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Empties the channel table through the shared statement, in its own transaction, with the same
   * acquire-before and release-after order as deleteById.
   */
  @Override
  public void clear() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Returns a Maybe that runs the lookup lazily on each subscription and completes empty when no
   * row has this peer_id. If several rows share the id, only the first row the cursor returns is
   * used.
   */
  @Override
  public Maybe<Channel> findById(final long peerId) {
    final String _sql = "SELECT * FROM channel WHERE peer_id = ?";
    // Takes a pooled query with one argument slot. The id is bound here, when the method is
    // called, not later when a subscriber arrives.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    // Maybe.fromCallable treats a null return as completion without a value. This is how the
    // no-row case reaches subscribers: as an empty Maybe, not as an error.
    return Maybe.fromCallable(new Callable<Channel>() {
      @Override
      public Channel call() throws Exception {
        // The query runs on whichever thread subscribes, because fromCallable does no scheduling
        // of its own.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Each column position is looked up by name once per run. getColumnIndexOrThrow fails
          // straight away if the result lacks an expected column, before any row is read.
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfShortname = _cursor.getColumnIndexOrThrow("shortname");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("channel_avatar_");
          final int _cursorIndexOfSubsCount = _cursor.getColumnIndexOrThrow("subsCount");
          final int _cursorIndexOfPostsCount = _cursor.getColumnIndexOrThrow("postsCount");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final Channel _result;
          // moveToFirst returns false on an empty cursor, which selects the null result in the
          // else branch.
          if(_cursor.moveToFirst()) {
            final long _tmpRandomId;
            _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpShortname;
            _tmpShortname = _cursor.getString(_cursorIndexOfShortname);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp;
            _tmp = _cursor.getBlob(_cursorIndexOfAvatar);
            // The stored bytes are turned back into a Files.Avatar by the same converter class the
            // insert adapter used to write them, so the two directions must stay symmetric.
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp);
            final int _tmpSubsCount;
            _tmpSubsCount = _cursor.getInt(_cursorIndexOfSubsCount);
            final int _tmpPostsCount;
            _tmpPostsCount = _cursor.getInt(_cursorIndexOfPostsCount);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            // Any nonzero stored value reads as deleted, mirroring the 1/0 written by bind().
            _tmpDeleted = _tmp_1 != 0;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            final ChannelPeer _tmpPeer;
            // peer_id and peer_accessHash are joined back into one ChannelPeer, reversing the
            // two-column split done in bind().
            _tmpPeer = new ChannelPeer(_tmpId,_tmpAccessHash);
             _result = new Channel(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpShortname,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpSubsCount,_tmpPostsCount,_tmpDeleted);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a conversion throws.
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is garbage collected, not when the Maybe
      // finishes. The same Maybe can therefore be subscribed again with its argument still bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Works like findById but is keyed on shortname. A null argument is bound as SQL NULL, and
   * because shortname = NULL is never true, it yields an empty Maybe even when some rows have a
   * NULL shortname.
   */
  @Override
  public Maybe<Channel> findByShortname(final String shortname) {
    final String _sql = "SELECT * FROM channel WHERE shortname = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (shortname == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shortname);
    }
    // Row mapping and cursor handling are the same as in findById. Only the first matching row is
    // returned if shortnames repeat.
    return Maybe.fromCallable(new Callable<Channel>() {
      @Override
      public Channel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfShortname = _cursor.getColumnIndexOrThrow("shortname");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("channel_avatar_");
          final int _cursorIndexOfSubsCount = _cursor.getColumnIndexOrThrow("subsCount");
          final int _cursorIndexOfPostsCount = _cursor.getColumnIndexOrThrow("postsCount");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final Channel _result;
          if(_cursor.moveToFirst()) {
            final long _tmpRandomId;
            _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpShortname;
            _tmpShortname = _cursor.getString(_cursorIndexOfShortname);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp;
            _tmp = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp);
            final int _tmpSubsCount;
            _tmpSubsCount = _cursor.getInt(_cursorIndexOfSubsCount);
            final int _tmpPostsCount;
            _tmpPostsCount = _cursor.getInt(_cursorIndexOfPostsCount);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            final ChannelPeer _tmpPeer;
            _tmpPeer = new ChannelPeer(_tmpId,_tmpAccessHash);
             _result = new Channel(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpShortname,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpSubsCount,_tmpPostsCount,_tmpDeleted);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns every channel row, deleted ones included, in whatever order SQLite produces without an
   * ORDER BY. With no rows, the Single emits an empty list rather than an error.
   */
  @Override
  public Single<List<Channel>> loadAll() {
    final String _sql = "SELECT * FROM channel";
    // Zero argument slots, because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Channel>>() {
      @Override
      public List<Channel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfShortname = _cursor.getColumnIndexOrThrow("shortname");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("channel_avatar_");
          final int _cursorIndexOfSubsCount = _cursor.getColumnIndexOrThrow("subsCount");
          final int _cursorIndexOfPostsCount = _cursor.getColumnIndexOrThrow("postsCount");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          // The list is presized from getCount, so adding the rows never needs to grow its backing
          // array.
          final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // the loop does nothing on an empty result.
          while(_cursor.moveToNext()) {
            final Channel _item;
            final long _tmpRandomId;
            _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpShortname;
            _tmpShortname = _cursor.getString(_cursorIndexOfShortname);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp;
            _tmp = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp);
            final int _tmpSubsCount;
            _tmpSubsCount = _cursor.getInt(_cursorIndexOfSubsCount);
            final int _tmpPostsCount;
            _tmpPostsCount = _cursor.getInt(_cursorIndexOfPostsCount);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            final ChannelPeer _tmpPeer;
            _tmpPeer = new ChannelPeer(_tmpId,_tmpAccessHash);
            _item = new Channel(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpShortname,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpSubsCount,_tmpPostsCount,_tmpDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches the channels that userId is subscribed to as ChannelExt rows, combining channel data
   * with its dialog, last message, draft and the user's admin and owner flags. The list is rebuilt
   * on every change to the watched tables.
   */
  @Override
  public Flowable<List<ChannelExt>> monitorExtChannels(final long userId) {
    // Joins each undeleted channel to its dialog of peer type 2 and to the channel_subscriber row
    // of this user, so channels without either are dropped. It left-joins the message matching the
    // dialog's last date and rid, and any message with status 4 as draft. Rows with a draft sort
    // first because draft.rid IS NULL gives 0 for them and 1 otherwise. For example, channel A
    // with a draft and last date 100 comes before channel B without one at date 500. Among
    // channels that are equal on that key, later dates come first, with rid breaking ties.
    final String _sql = "SELECT  d.peer_id as dialog_peer_id, d.peer_type as dialog_peer_type, d.peer_accessHash as dialog_peer_accessHash, d.favourite as dialog_favourite, d.archive as dialog_archive, d.unreadCount as dialog_unreadCount, d.localUnreadCount as dialog_localUnreadCount, d.last_message_date as dialog_last_message_date, d.last_message_rid as dialog_last_message_rid, d.last_read_by_me_date as dialog_last_read_by_me_date, d.local_last_read_by_me_date as dialog_local_last_read_by_me_date, d.local_last_read_by_me_rid as dialog_local_last_read_by_me_rid, d.last_read_by_me_rid as dialog_last_read_by_me_rid, d.last_read_by_peer_date as dialog_last_read_by_peer_date, d.last_read_by_peer_rid as dialog_last_read_by_peer_rid, m.rid as message_rid, m.date as message_date, m.dialog_peer_id as message_dialog_peer_id, m.dialog_peer_type as message_dialog_peer_type, m.dialog_peer_accessHash as message_dialog_peer_accessHash, m.sender_id as message_sender_id, m.sender_accessHash as message_sender_accessHash, m.type as message_type, m.status as message_status, m.bytes as message_bytes, draft.rid as draft_rid, draft.date as draft_date, draft.dialog_peer_id as draft_dialog_peer_id, draft.dialog_peer_type as draft_dialog_peer_type, draft.dialog_peer_accessHash as draft_dialog_peer_accessHash, draft.sender_id as draft_sender_id, draft.sender_accessHash as draft_sender_accessHash, draft.type as draft_type, draft.status as draft_status, draft.bytes as draft_bytes, c.peer_id as channel_peer_id, c.randomId as channel_randomId, c.createDate as channel_createDate, c.peer_accessHash as channel_peer_accessHash, c.title as channel_title, c.subsCount as channel_subsCount, c.deleted as channel_deleted,  c.channel_avatar_ as channel_channel_avatar_,  cs.admin as channel_is_admin,  cs.owner as channel_is_owner,  (SELECT count(*) FROM message m WHERE m.dialog_peer_id = c.peer_id AND m.dialog_peer_type = 2 AND m.type <> 1) as channel_postsCount FROM channel c INNER JOIN dialog d ON d.peer_id = c.peer_id AND d.peer_type = 2 INNER JOIN channel_subscriber cs ON cs.user_id = ? AND cs.channel_id = c.peer_id LEFT JOIN message m ON d.peer_id = m.dialog_peer_id AND d.peer_type = m.dialog_peer_type AND d.last_message_date = m.date AND d.last_message_rid = m.rid LEFT JOIN message draft ON d.peer_id = draft.dialog_peer_id AND d.peer_type = draft.dialog_peer_type AND draft.status = 4 WHERE c.deleted = 0  ORDER BY draft.rid IS NULL, d.last_message_date DESC, d.last_message_rid DESC";
    // One argument slot, which receives userId for the channel_subscriber join.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Runs the query again and emits a new list whenever any of these four tables changes. A
    // change only to some other table does not cause a new emission.
    return RxRoom.createFlowable(__db, new String[] {"message","channel","dialog","channel_subscriber"}, new Callable<List<ChannelExt>>() {
      @Override
      public List<ChannelExt> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Each alias from the SELECT list is resolved to a position once. The dialog_, message_,
          // draft_ and channel_ prefixes keep identically named columns from different tables
          // apart within one row.
          final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
          final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
          final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
          final int _cursorIndexOfDialogFavourite = _cursor.getColumnIndexOrThrow("dialog_favourite");
          final int _cursorIndexOfDialogArchive = _cursor.getColumnIndexOrThrow("dialog_archive");
          final int _cursorIndexOfDialogUnreadCount = _cursor.getColumnIndexOrThrow("dialog_unreadCount");
          final int _cursorIndexOfDialogLocalUnreadCount = _cursor.getColumnIndexOrThrow("dialog_localUnreadCount");
          final int _cursorIndexOfDialogLastMessageDate = _cursor.getColumnIndexOrThrow("dialog_last_message_date");
          final int _cursorIndexOfDialogLastMessageRid = _cursor.getColumnIndexOrThrow("dialog_last_message_rid");
          final int _cursorIndexOfDialogLastReadByMeDate = _cursor.getColumnIndexOrThrow("dialog_last_read_by_me_date");
          final int _cursorIndexOfDialogLocalLastReadByMeDate = _cursor.getColumnIndexOrThrow("dialog_local_last_read_by_me_date");
          final int _cursorIndexOfDialogLocalLastReadByMeRid = _cursor.getColumnIndexOrThrow("dialog_local_last_read_by_me_rid");
          final int _cursorIndexOfDialogLastReadByMeRid = _cursor.getColumnIndexOrThrow("dialog_last_read_by_me_rid");
          final int _cursorIndexOfDialogLastReadByPeerDate = _cursor.getColumnIndexOrThrow("dialog_last_read_by_peer_date");
          final int _cursorIndexOfDialogLastReadByPeerRid = _cursor.getColumnIndexOrThrow("dialog_last_read_by_peer_rid");
          final int _cursorIndexOfMessageRid = _cursor.getColumnIndexOrThrow("message_rid");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfMessageDialogPeerId = _cursor.getColumnIndexOrThrow("message_dialog_peer_id");
          final int _cursorIndexOfMessageDialogPeerType = _cursor.getColumnIndexOrThrow("message_dialog_peer_type");
          final int _cursorIndexOfMessageDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("message_dialog_peer_accessHash");
          final int _cursorIndexOfMessageSenderId = _cursor.getColumnIndexOrThrow("message_sender_id");
          final int _cursorIndexOfMessageSenderAccessHash = _cursor.getColumnIndexOrThrow("message_sender_accessHash");
          final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
          final int _cursorIndexOfMessageStatus = _cursor.getColumnIndexOrThrow("message_status");
          final int _cursorIndexOfMessageBytes = _cursor.getColumnIndexOrThrow("message_bytes");
          final int _cursorIndexOfDraftRid = _cursor.getColumnIndexOrThrow("draft_rid");
          final int _cursorIndexOfDraftDate = _cursor.getColumnIndexOrThrow("draft_date");
          final int _cursorIndexOfDraftDialogPeerId = _cursor.getColumnIndexOrThrow("draft_dialog_peer_id");
          final int _cursorIndexOfDraftDialogPeerType = _cursor.getColumnIndexOrThrow("draft_dialog_peer_type");
          final int _cursorIndexOfDraftDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("draft_dialog_peer_accessHash");
          final int _cursorIndexOfDraftSenderId = _cursor.getColumnIndexOrThrow("draft_sender_id");
          final int _cursorIndexOfDraftSenderAccessHash = _cursor.getColumnIndexOrThrow("draft_sender_accessHash");
          final int _cursorIndexOfDraftType = _cursor.getColumnIndexOrThrow("draft_type");
          final int _cursorIndexOfDraftStatus = _cursor.getColumnIndexOrThrow("draft_status");
          final int _cursorIndexOfDraftBytes = _cursor.getColumnIndexOrThrow("draft_bytes");
          final int _cursorIndexOfChannelPeerId = _cursor.getColumnIndexOrThrow("channel_peer_id");
          final int _cursorIndexOfChannelRandomId = _cursor.getColumnIndexOrThrow("channel_randomId");
          final int _cursorIndexOfChannelCreateDate = _cursor.getColumnIndexOrThrow("channel_createDate");
          final int _cursorIndexOfChannelPeerAccessHash = _cursor.getColumnIndexOrThrow("channel_peer_accessHash");
          final int _cursorIndexOfChannelTitle = _cursor.getColumnIndexOrThrow("channel_title");
          final int _cursorIndexOfChannelSubsCount = _cursor.getColumnIndexOrThrow("channel_subsCount");
          final int _cursorIndexOfChannelDeleted = _cursor.getColumnIndexOrThrow("channel_deleted");
          final int _cursorIndexOfChannelAvatar = _cursor.getColumnIndexOrThrow("channel_channel_avatar_");
          final int _cursorIndexOfChannelIsAdmin = _cursor.getColumnIndexOrThrow("channel_is_admin");
          final int _cursorIndexOfChannelIsOwner = _cursor.getColumnIndexOrThrow("channel_is_owner");
          final int _cursorIndexOfChannelPostsCount = _cursor.getColumnIndexOrThrow("channel_postsCount");
          // Presized from the cursor count, with one ChannelExt per result row.
          final List<ChannelExt> _result = new ArrayList<ChannelExt>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChannelExt _item;
            final boolean _tmpIsAdmin;
            final int _tmp;
            // The role flags come from the inner-joined channel_subscriber row, and any nonzero
            // value counts as true.
            _tmp = _cursor.getInt(_cursorIndexOfChannelIsAdmin);
            _tmpIsAdmin = _tmp != 0;
            final boolean _tmpIsOwner;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfChannelIsOwner);
            _tmpIsOwner = _tmp_1 != 0;
            final Dialog _tmpDialog;
            // A Dialog is built unless all fifteen dialog columns are NULL. The pieces that can be
            // missing inside it, the message references, are checked separately below.
            if (! (_cursor.isNull(_cursorIndexOfDialogFavourite) && _cursor.isNull(_cursorIndexOfDialogArchive) && _cursor.isNull(_cursorIndexOfDialogUnreadCount) && _cursor.isNull(_cursorIndexOfDialogLocalUnreadCount) && _cursor.isNull(_cursorIndexOfDialogPeerId) && _cursor.isNull(_cursorIndexOfDialogPeerType) && _cursor.isNull(_cursorIndexOfDialogPeerAccessHash) && _cursor.isNull(_cursorIndexOfDialogLastMessageDate) && _cursor.isNull(_cursorIndexOfDialogLastMessageRid) && _cursor.isNull(_cursorIndexOfDialogLastReadByMeDate) && _cursor.isNull(_cursorIndexOfDialogLocalLastReadByMeDate) && _cursor.isNull(_cursorIndexOfDialogLocalLastReadByMeRid) && _cursor.isNull(_cursorIndexOfDialogLastReadByMeRid) && _cursor.isNull(_cursorIndexOfDialogLastReadByPeerDate) && _cursor.isNull(_cursorIndexOfDialogLastReadByPeerRid))) {
              final Peer _tmpPeer;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfDialogPeerId);
              final Peers.PeerType _tmpType;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfDialogPeerType);
              // The stored integer peer type is mapped to Peers.PeerType by the shared converter
              // field.
              _tmpType = __peerTypeConverter.fromInt(_tmp_2);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
              _tmpPeer = new Peer(_tmpId,_tmpAccessHash,_tmpType);
              final MessageRef _tmpLastMessageRef;
              // Each MessageRef pairs a date with a rid. It is created when at least one of its
              // two columns is non-NULL, and it stays null only when both are NULL, for example in
              // a dialog that has never had a message.
              if (! (_cursor.isNull(_cursorIndexOfDialogLastMessageDate) && _cursor.isNull(_cursorIndexOfDialogLastMessageRid))) {
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDialogLastMessageDate);
                final long _tmpRid;
                _tmpRid = _cursor.getLong(_cursorIndexOfDialogLastMessageRid);
                _tmpLastMessageRef = new MessageRef(_tmpDate,_tmpRid);
              }  else  {
                _tmpLastMessageRef = null;
              }
              final MessageRef _tmpLastReadByMeRef;
              if (! (_cursor.isNull(_cursorIndexOfDialogLastReadByMeDate) && _cursor.isNull(_cursorIndexOfDialogLastReadByMeRid))) {
                final long _tmpDate_1;
                _tmpDate_1 = _cursor.getLong(_cursorIndexOfDialogLastReadByMeDate);
                final long _tmpRid_1;
                _tmpRid_1 = _cursor.getLong(_cursorIndexOfDialogLastReadByMeRid);
                _tmpLastReadByMeRef = new MessageRef(_tmpDate_1,_tmpRid_1);
              }  else  {
                _tmpLastReadByMeRef = null;
              }
              final MessageRef _tmpLocalLastReadByMeRef;
              // The local read marker is kept separate from the last_read_by_me pair read just
              // above. The SELECT lists their rid columns in a different order, but each value is
              // fetched by alias, so that order does not matter.
              if (! (_cursor.isNull(_cursorIndexOfDialogLocalLastReadByMeDate) && _cursor.isNull(_cursorIndexOfDialogLocalLastReadByMeRid))) {
                final long _tmpDate_2;
                _tmpDate_2 = _cursor.getLong(_cursorIndexOfDialogLocalLastReadByMeDate);
                final long _tmpRid_2;
                _tmpRid_2 = _cursor.getLong(_cursorIndexOfDialogLocalLastReadByMeRid);
                _tmpLocalLastReadByMeRef = new MessageRef(_tmpDate_2,_tmpRid_2);
              }  else  {
                _tmpLocalLastReadByMeRef = null;
              }
              final MessageRef _tmpLastReadByPeerRef;
              if (! (_cursor.isNull(_cursorIndexOfDialogLastReadByPeerDate) && _cursor.isNull(_cursorIndexOfDialogLastReadByPeerRid))) {
                final long _tmpDate_3;
                _tmpDate_3 = _cursor.getLong(_cursorIndexOfDialogLastReadByPeerDate);
                final long _tmpRid_3;
                _tmpRid_3 = _cursor.getLong(_cursorIndexOfDialogLastReadByPeerRid);
                _tmpLastReadByPeerRef = new MessageRef(_tmpDate_3,_tmpRid_3);
              }  else  {
                _tmpLastReadByPeerRef = null;
              }
              // Dialog is filled through setters after construction, unlike Channel, which
              // receives all of its values through its constructor.
              _tmpDialog = new Dialog();
              final boolean _tmpFavourite;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfDialogFavourite);
              _tmpFavourite = _tmp_3 != 0;
              _tmpDialog.setFavourite(_tmpFavourite);
              final boolean _tmpArchive;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfDialogArchive);
              _tmpArchive = _tmp_4 != 0;
              _tmpDialog.setArchive(_tmpArchive);
              final int _tmpUnreadCount;
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfDialogUnreadCount);
              _tmpDialog.setUnreadCount(_tmpUnreadCount);
              final int _tmpLocalUnreadCount;
              _tmpLocalUnreadCount = _cursor.getInt(_cursorIndexOfDialogLocalUnreadCount);
              _tmpDialog.setLocalUnreadCount(_tmpLocalUnreadCount);
              _tmpDialog.setPeer(_tmpPeer);
              _tmpDialog.setLastMessageRef(_tmpLastMessageRef);
              _tmpDialog.setLastReadByMeRef(_tmpLastReadByMeRef);
              _tmpDialog.setLocalLastReadByMeRef(_tmpLocalLastReadByMeRef);
              _tmpDialog.setLastReadByPeerRef(_tmpLastReadByPeerRef);
            }  else  {
              _tmpDialog = null;
            }
            final Message _tmpMessage;
            // The last message comes from a LEFT JOIN. If no message has the dialog's last date
            // and rid, all ten message_ columns are NULL and the Message stays null. For example,
            // a dialog pointing at date 100, rid 7 with no such stored message gets a null
            // Message.
            if (! (_cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfMessageStatus) && _cursor.isNull(_cursorIndexOfMessageBytes) && _cursor.isNull(_cursorIndexOfMessageRid) && _cursor.isNull(_cursorIndexOfMessageDate) && _cursor.isNull(_cursorIndexOfMessageDialogPeerId) && _cursor.isNull(_cursorIndexOfMessageDialogPeerType) && _cursor.isNull(_cursorIndexOfMessageDialogPeerAccessHash) && _cursor.isNull(_cursorIndexOfMessageSenderId) && _cursor.isNull(_cursorIndexOfMessageSenderAccessHash))) {
              final MessageRef _tmpReference;
              final long _tmpRid_4;
              _tmpRid_4 = _cursor.getLong(_cursorIndexOfMessageRid);
              final long _tmpDate_4;
              _tmpDate_4 = _cursor.getLong(_cursorIndexOfMessageDate);
              // MessageRef takes the date first and the rid second, the reverse of the order in
              // which the two columns are read.
              _tmpReference = new MessageRef(_tmpDate_4,_tmpRid_4);
              final Peer _tmpPeer_1;
              final long _tmpId_1;
              _tmpId_1 = _cursor.getLong(_cursorIndexOfMessageDialogPeerId);
              final Peers.PeerType _tmpType_1;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfMessageDialogPeerType);
              _tmpType_1 = __peerTypeConverter.fromInt(_tmp_5);
              final long _tmpAccessHash_1;
              _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfMessageDialogPeerAccessHash);
              _tmpPeer_1 = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
              final UserPeer _tmpSender;
              // A sender is attached only when its id or its access hash is non-NULL.
              if (! (_cursor.isNull(_cursorIndexOfMessageSenderId) && _cursor.isNull(_cursorIndexOfMessageSenderAccessHash))) {
                final long _tmpId_2;
                _tmpId_2 = _cursor.getLong(_cursorIndexOfMessageSenderId);
                final long _tmpAccessHash_2;
                _tmpAccessHash_2 = _cursor.getLong(_cursorIndexOfMessageSenderAccessHash);
                _tmpSender = new UserPeer(_tmpId_2,_tmpAccessHash_2);
              }  else  {
                _tmpSender = null;
              }
              _tmpMessage = new Message();
              final MessageType _tmpType_2;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfMessageType);
              // The integer type and status codes are mapped to enums through findByCode. The
              // draft block below uses the same lookups.
              _tmpType_2 = MessageType.findByCode(_tmp_6);
              _tmpMessage.setType(_tmpType_2);
              final MessageStatus _tmpStatus;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfMessageStatus);
              _tmpStatus = MessageStatus.findByCode(_tmp_7);
              _tmpMessage.setStatus(_tmpStatus);
              final byte[] _tmpBytes;
              _tmpBytes = _cursor.getBlob(_cursorIndexOfMessageBytes);
              _tmpMessage.setBytes(_tmpBytes);
              _tmpMessage.setReference(_tmpReference);
              _tmpMessage.setPeer(_tmpPeer_1);
              _tmpMessage.setSender(_tmpSender);
            }  else  {
              _tmpMessage = null;
            }
            final Message _tmpDraft;
            // The draft is a message in this dialog whose status is 4. It is decoded exactly like
            // the last message, but into its own Message object.
            if (! (_cursor.isNull(_cursorIndexOfDraftType) && _cursor.isNull(_cursorIndexOfDraftStatus) && _cursor.isNull(_cursorIndexOfDraftBytes) && _cursor.isNull(_cursorIndexOfDraftRid) && _cursor.isNull(_cursorIndexOfDraftDate) && _cursor.isNull(_cursorIndexOfDraftDialogPeerId) && _cursor.isNull(_cursorIndexOfDraftDialogPeerType) && _cursor.isNull(_cursorIndexOfDraftDialogPeerAccessHash) && _cursor.isNull(_cursorIndexOfDraftSenderId) && _cursor.isNull(_cursorIndexOfDraftSenderAccessHash))) {
              final MessageRef _tmpReference_1;
              final long _tmpRid_5;
              _tmpRid_5 = _cursor.getLong(_cursorIndexOfDraftRid);
              final long _tmpDate_5;
              _tmpDate_5 = _cursor.getLong(_cursorIndexOfDraftDate);
              _tmpReference_1 = new MessageRef(_tmpDate_5,_tmpRid_5);
              final Peer _tmpPeer_2;
              final long _tmpId_3;
              _tmpId_3 = _cursor.getLong(_cursorIndexOfDraftDialogPeerId);
              final Peers.PeerType _tmpType_3;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfDraftDialogPeerType);
              _tmpType_3 = __peerTypeConverter.fromInt(_tmp_8);
              final long _tmpAccessHash_3;
              _tmpAccessHash_3 = _cursor.getLong(_cursorIndexOfDraftDialogPeerAccessHash);
              _tmpPeer_2 = new Peer(_tmpId_3,_tmpAccessHash_3,_tmpType_3);
              final UserPeer _tmpSender_1;
              if (! (_cursor.isNull(_cursorIndexOfDraftSenderId) && _cursor.isNull(_cursorIndexOfDraftSenderAccessHash))) {
                final long _tmpId_4;
                _tmpId_4 = _cursor.getLong(_cursorIndexOfDraftSenderId);
                final long _tmpAccessHash_4;
                _tmpAccessHash_4 = _cursor.getLong(_cursorIndexOfDraftSenderAccessHash);
                _tmpSender_1 = new UserPeer(_tmpId_4,_tmpAccessHash_4);
              }  else  {
                _tmpSender_1 = null;
              }
              _tmpDraft = new Message();
              final MessageType _tmpType_4;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfDraftType);
              _tmpType_4 = MessageType.findByCode(_tmp_9);
              _tmpDraft.setType(_tmpType_4);
              final MessageStatus _tmpStatus_1;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfDraftStatus);
              _tmpStatus_1 = MessageStatus.findByCode(_tmp_10);
              _tmpDraft.setStatus(_tmpStatus_1);
              final byte[] _tmpBytes_1;
              _tmpBytes_1 = _cursor.getBlob(_cursorIndexOfDraftBytes);
              _tmpDraft.setBytes(_tmpBytes_1);
              _tmpDraft.setReference(_tmpReference_1);
              _tmpDraft.setPeer(_tmpPeer_2);
              _tmpDraft.setSender(_tmpSender_1);
            }  else  {
              _tmpDraft = null;
            }
            final Channel _tmpChannel;
            // The channel columns come from the query's driving table, which the WHERE clause also
            // filters on, so this block runs for each row unless every selected channel column is
            // NULL.
            if (! (_cursor.isNull(_cursorIndexOfChannelRandomId) && _cursor.isNull(_cursorIndexOfChannelCreateDate) && _cursor.isNull(_cursorIndexOfChannelTitle) && _cursor.isNull(_cursorIndexOfChannelSubsCount) && _cursor.isNull(_cursorIndexOfChannelDeleted) && _cursor.isNull(_cursorIndexOfChannelAvatar) && _cursor.isNull(_cursorIndexOfChannelPostsCount) && _cursor.isNull(_cursorIndexOfChannelPeerId) && _cursor.isNull(_cursorIndexOfChannelPeerAccessHash))) {
              final long _tmpRandomId;
              _tmpRandomId = _cursor.getLong(_cursorIndexOfChannelRandomId);
              final long _tmpCreateDate;
              _tmpCreateDate = _cursor.getLong(_cursorIndexOfChannelCreateDate);
              final String _tmpShortname;
              // shortname and about are not in the SELECT list, so Channels built here always
              // carry null for both, even when the table has values.
              _tmpShortname = null;
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfChannelTitle);
              final String _tmpAbout;
              _tmpAbout = null;
              final Files.Avatar _tmpAvatar;
              final byte[] _tmp_11;
              _tmp_11 = _cursor.getBlob(_cursorIndexOfChannelAvatar);
              _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_11);
              final int _tmpSubsCount;
              _tmpSubsCount = _cursor.getInt(_cursorIndexOfChannelSubsCount);
              final int _tmpPostsCount;
              // postsCount here is the live result of the correlated subquery, which counts
              // messages in this channel's dialog of peer type 2 whose type is not 1. It is not
              // the postsCount column stored by insert.
              _tmpPostsCount = _cursor.getInt(_cursorIndexOfChannelPostsCount);
              final boolean _tmpDeleted;
              final int _tmp_12;
              _tmp_12 = _cursor.getInt(_cursorIndexOfChannelDeleted);
              _tmpDeleted = _tmp_12 != 0;
              final long _tmpId_5;
              _tmpId_5 = _cursor.getLong(_cursorIndexOfChannelPeerId);
              final long _tmpAccessHash_5;
              _tmpAccessHash_5 = _cursor.getLong(_cursorIndexOfChannelPeerAccessHash);
              final ChannelPeer _tmpPeer_3;
              _tmpPeer_3 = new ChannelPeer(_tmpId_5,_tmpAccessHash_5);
               _tmpChannel = new Channel(_tmpPeer_3,_tmpRandomId,_tmpCreateDate,_tmpShortname,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpSubsCount,_tmpPostsCount,_tmpDeleted);
            }  else  {
              _tmpChannel = null;
            }
            // ChannelExt takes the channel, dialog, last message and the two role flags. The draft
            // is not a constructor argument and is assigned to its public field afterwards.
            _item = new ChannelExt(_tmpChannel,_tmpDialog,_tmpMessage,_tmpIsAdmin,_tmpIsOwner);
            final Message _tmpDraft_1;
            _tmpDraft_1 = _tmpDraft;
            _item.draft = _tmpDraft_1;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in the other queries, the pooled statement is released only on finalization, so it
        // stays bound to userId for every run caused by a table change.
        _statement.release();
      }
    });
  }

  /**
   * Watches the channel with a given randomId and queries again after each change to the channel
   * table. When no row matches, the callable returns null, which RxRoom skips rather than emits,
   * so subscribers see nothing until such a row exists.
   */
  @Override
  public Flowable<Channel> monitorByRandomId(final long randomId) {
    final String _sql = "SELECT * FROM channel WHERE randomId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, randomId);
    return RxRoom.createFlowable(__db, new String[] {"channel"}, new Callable<Channel>() {
      @Override
      public Channel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfShortname = _cursor.getColumnIndexOrThrow("shortname");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("channel_avatar_");
          final int _cursorIndexOfSubsCount = _cursor.getColumnIndexOrThrow("subsCount");
          final int _cursorIndexOfPostsCount = _cursor.getColumnIndexOrThrow("postsCount");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final Channel _result;
          // Only the first matching row is used if randomId values repeat.
          if(_cursor.moveToFirst()) {
            final long _tmpRandomId;
            _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpShortname;
            _tmpShortname = _cursor.getString(_cursorIndexOfShortname);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp;
            _tmp = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp);
            final int _tmpSubsCount;
            _tmpSubsCount = _cursor.getInt(_cursorIndexOfSubsCount);
            final int _tmpPostsCount;
            _tmpPostsCount = _cursor.getInt(_cursorIndexOfPostsCount);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            final ChannelPeer _tmpPeer;
            _tmpPeer = new ChannelPeer(_tmpId,_tmpAccessHash);
             _result = new Channel(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpShortname,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpSubsCount,_tmpPostsCount,_tmpDeleted);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches one channel by peer_id together with its subscriber count. It runs again when either
   * the channel or the channel_subscriber table changes, so joining or leaving subscribers produce
   * new emissions.
   */
  @Override
  public Flowable<ChannelWithMemberCount> monitorChannelById(final long peerId) {
    // member_count is computed by a correlated subquery on each run. A channel with peer_id 10 and
    // three channel_subscriber rows whose channel_id is 10 gets 3. With no subscribers it gets 0,
    // not NULL, because COUNT(*) over no rows is 0.
    final String _sql = "SELECT *, (SELECT COUNT(*) FROM channel_subscriber WHERE channel.peer_id = channel_subscriber.channel_id) as member_count FROM channel WHERE peer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    return RxRoom.createFlowable(__db, new String[] {"channel_subscriber","channel"}, new Callable<ChannelWithMemberCount>() {
      @Override
      public ChannelWithMemberCount call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfShortname = _cursor.getColumnIndexOrThrow("shortname");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("channel_avatar_");
          final int _cursorIndexOfSubsCount = _cursor.getColumnIndexOrThrow("subsCount");
          final int _cursorIndexOfPostsCount = _cursor.getColumnIndexOrThrow("postsCount");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final int _cursorIndexOfMemberCount = _cursor.getColumnIndexOrThrow("member_count");
          final ChannelWithMemberCount _result;
          if(_cursor.moveToFirst()) {
            // A wrapper object is created whenever a row exists. The Channel inside is null only
            // if all eleven channel columns are NULL, while memberCount is always filled.
            _result = new ChannelWithMemberCount();
            final Channel _tmpChannel;
            if (! (_cursor.isNull(_cursorIndexOfRandomId) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfShortname) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfSubsCount) && _cursor.isNull(_cursorIndexOfPostsCount) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfAccessHash))) {
              final long _tmpRandomId;
              _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
              final long _tmpCreateDate;
              _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
              final String _tmpShortname;
              _tmpShortname = _cursor.getString(_cursorIndexOfShortname);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              final String _tmpAbout;
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
              final Files.Avatar _tmpAvatar;
              final byte[] _tmp;
              _tmp = _cursor.getBlob(_cursorIndexOfAvatar);
              _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp);
              final int _tmpSubsCount;
              _tmpSubsCount = _cursor.getInt(_cursorIndexOfSubsCount);
              final int _tmpPostsCount;
              _tmpPostsCount = _cursor.getInt(_cursorIndexOfPostsCount);
              final boolean _tmpDeleted;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_1 != 0;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
              final ChannelPeer _tmpPeer;
              _tmpPeer = new ChannelPeer(_tmpId,_tmpAccessHash);
               _tmpChannel = new Channel(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpShortname,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpSubsCount,_tmpPostsCount,_tmpDeleted);
            }  else  {
              _tmpChannel = null;
            }
            // memberCount and channel are public fields assigned directly rather than passed
            // through a constructor.
            _result.memberCount = _cursor.getInt(_cursorIndexOfMemberCount);
            _result.channel = _tmpChannel;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Performs the same peer_id lookup as findById, but as a Flowable that runs again only on
   * channel table changes, so subscriber changes do not cause emissions here.
   */
  @Override
  public Flowable<Channel> monitorChannelWithoutMembersById(final long peerId) {
    final String _sql = "SELECT * FROM channel WHERE peer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    return RxRoom.createFlowable(__db, new String[] {"channel"}, new Callable<Channel>() {
      @Override
      public Channel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfShortname = _cursor.getColumnIndexOrThrow("shortname");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("channel_avatar_");
          final int _cursorIndexOfSubsCount = _cursor.getColumnIndexOrThrow("subsCount");
          final int _cursorIndexOfPostsCount = _cursor.getColumnIndexOrThrow("postsCount");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final Channel _result;
          if(_cursor.moveToFirst()) {
            final long _tmpRandomId;
            _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpShortname;
            _tmpShortname = _cursor.getString(_cursorIndexOfShortname);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp;
            _tmp = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp);
            final int _tmpSubsCount;
            _tmpSubsCount = _cursor.getInt(_cursorIndexOfSubsCount);
            final int _tmpPostsCount;
            _tmpPostsCount = _cursor.getInt(_cursorIndexOfPostsCount);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            final ChannelPeer _tmpPeer;
            _tmpPeer = new ChannelPeer(_tmpId,_tmpAccessHash);
             _result = new Channel(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpShortname,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpSubsCount,_tmpPostsCount,_tmpDeleted);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts the channels of peer type 2 that the user is subscribed to, that are not deleted, whose
   * dialog has a positive localUnreadCount and whose notification settings let them through.
   */
  @Override
  public Flowable<Long> monitorUnreadChannelCount(final long userId, final long now) {
    // A channel passes when the peer type 2 setting is absent or enabled, or is disabled but the
    // channel's own settings have peerTypeException = 1. It must also be unmuted or have an
    // expired mute. With now = 1000, a mute expiring at 900 is counted, while one expiring at 1200
    // is excluded.
    final String _sql = "SELECT count(*) FROM channel  INNER JOIN dialog ON    dialog.peer_type = 2 AND channel.peer_id = dialog.peer_id AND dialog.localUnreadCount > 0  INNER JOIN channel_subscriber cs ON cs.user_id = ? AND cs.channel_id = channel.peer_id  LEFT JOIN peer_type_notification_settings ptns ON ptns.peerType = 2  LEFT JOIN notification_settings ns ON ns.peer_id = channel.peer_id AND ns.peer_type = 2  WHERE (channel.deleted = 0) AND ((ptns.enabled IS NULL) OR (ptns.enabled = 1) OR ((ptns.enabled = 0) AND (ns.peerTypeException = 1))) AND ((ns.mute IS NULL) OR (ns.mute = 0) OR (ns.mute = 1 AND ns.muteExpiresAt < ?))";
    // Two argument slots: position 1 takes userId for the subscriber join, and position 2 takes
    // now for the mute-expiry comparison.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // now is bound once here, so every later run of this Flowable compares expiry against the same
    // instant. A mute that expires after that time keeps its channel excluded until the method is
    // called again with a newer time.
    _statement.bindLong(_argIndex, now);
    // A change in any of the five joined tables runs the count again, including settings changes
    // that mute or unmute a channel.
    return RxRoom.createFlowable(__db, new String[] {"channel","dialog","channel_subscriber","peer_type_notification_settings","notification_settings"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          // COUNT(*) without GROUP BY produces exactly one row, so the count arrives here as a
          // number and is 0 when no channel matches.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
