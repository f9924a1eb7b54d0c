/*
 * Stores and reads chat messages in the SQLite `message` table through Room, flattening each
 * Message into one row of 24 columns and rebuilding it on read. Writes go through two entity
 * adapters (insert-or-replace, and update matched on four key columns) and a set of shared
 * prepared DELETE/UPDATE statements. Each write runs inside a database transaction that commits
 * only if its statement finishes without throwing. Reads bind their arguments once, when the
 * method is called. The Rx-returning reads run the query on each subscription and give the pooled
 * query object back when the callable is finalized; the plain reads run on the calling thread and
 * release it at once. Every full-row read uses the same mapping: embedded objects come back null
 * only when all their columns are NULL, integer codes become enums, and 0/1 becomes boolean.
 */
package im.yzer.chat.data.model.message;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.api.proto.Peers.PeerType;
import im.yzer.chat.data.model.ProtoRoomConverters;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.MessageTranslation;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The insertion and update adapter fields are declared with raw types, so calls such as
 * insert(messages) and handleMultiple(messages) would otherwise raise unchecked warnings; the
 * annotation silences them for the whole class.
 */
@SuppressWarnings("unchecked")
public final class MessageDao_Impl implements MessageDao {
  /**
   * A single converter instance serves both directions: toCode when writing dialog_peer_type and
   * when binding query arguments, fromInt when rebuilding a Peer from a row. Stored codes and
   * decoded types therefore always pass through the same mapping, and a peer type must keep its
   * code for rows already on disk to read back correctly.
   */
  private final Peer.PeerTypeConverter __peerTypeConverter = new Peer.PeerTypeConverter();

  /**
   * Every statement, adapter and query in this class runs against this database. It also supplies
   * the transactions that wrap each write and the table-invalidation tracking that makes the
   * Flowable reads re-run when the message table changes.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement plus the binding that turns one Message into 24
   * positional arguments; insert() hands it the whole varargs array.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMessage;

  /**
   * Holds the UPDATE statement that rewrites all 24 columns of an existing row, located by
   * reference date, rid, dialog peer id and dialog peer type; update() feeds it one message at a
   * time.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMessage;

  /**
   * Shared statement behind clear(). It holds only SQL text and has no arguments, so it can be
   * reused as is on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Shared statement behind removeAll(), which binds the dialog peer type and then the peer id
   * before each run.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * Shared statement behind cleanInvalidTranslations(), which binds peer id, peer type and the
   * language to keep, in that order.
   */
  private final SharedSQLiteStatement __preparedStmtOfCleanInvalidTranslations;

  /**
   * Shared statement behind deleteMessage(); its four placeholders are date, rid, peer type and
   * peer id, the same key columns the update adapter matches on.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  /**
   * Shared statement behind clearMessagesStartingFromAndOlder(), taking peer type, peer id and an
   * inclusive upper date bound.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearMessagesStartingFromAndOlder;

  /**
   * Shared statement behind clearDraft(), which removes every row of one status within one dialog.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearDraft;

  /**
   * Shared statement behind clearDraftBeforeMessage(). Its six placeholders include the date
   * twice, so the binding code and the SQL must stay aligned position by position.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearDraftBeforeMessage;

  /**
   * Builds every adapter and shared statement from the given database up front. Each one only
   * carries its SQL text and binding code at this point, so the database is not touched until a
   * DAO method acquires a statement and executes it.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder indexes used by bind below: type is 1,
        // statsSynced is 24. Adding or moving a column means changing both places at the same
        // position. OR REPLACE means a row that clashes with an existing key is deleted and the
        // new one written. Re-inserting a stored message therefore overwrites every column, and
        // translation or stats come back NULL if the new object lacks them.
        return "INSERT OR REPLACE INTO `Message`(`type`,`status`,`mediaType`,`bytes`,`additional_content`,`edited`,`loadedSeparately`,`date`,`rid`,`sender_id`,`sender_accessHash`,`dialog_peer_id`,`dialog_peer_accessHash`,`dialog_peer_type`,`reply_to_date`,`reply_to_rid`,`language`,`translation`,`readCount`,`forwardCount`,`readSent`,`likesCount`,`liked`,`statsSynced`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // The three enum-like fields are stored as integer codes from their toCode methods. Every
        // read decodes them with the matching findByCode, so the two sides of each mapping must
        // agree for existing rows to load.
        stmt.bindLong(1, MessageType.toCode(value.getType()));
        stmt.bindLong(2, MessageStatus.toCode(value.getStatus()));
        stmt.bindLong(3, MessageMediaType.toCode(value.getMediaType()));
        // A null payload is written as SQL NULL rather than as a blob, which keeps a missing
        // payload apart from a zero-length array on disk.
        if (value.getBytes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getBytes());
        }
        if (value.getAdditionalContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.getAdditionalContent());
        }
        // Booleans become 1 or 0. The read side tests the stored integer with != 0, so any nonzero
        // value would also load as true.
        stmt.bindLong(6, value.isEdited() ? 1L : 0L);
        stmt.bindLong(7, value.isLoadedSeparately() ? 1L : 0L);
        // The message's own reference fills the date and rid columns. These are part of the key
        // the update and deleteMessage match on, and they drive every ORDER BY in this class. A
        // null reference stores NULL in both.
        final MessageRef _ref = value.getReference();
        if (_ref != null) {
          stmt.bindLong(8, _ref.date);
          stmt.bindLong(9, _ref.rid);
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
        // The sender is flattened into two columns. On read a UserPeer is rebuilt unless both
        // columns are NULL, so a null sender written here comes back as null.
        final UserPeer _sender = value.getSender();
        if (_sender != null) {
          stmt.bindLong(10, _sender.getId());
          stmt.bindLong(11, _sender.getAccessHash());
        } else {
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        // The dialog peer fills three columns. Its id and type scope every dialog query in this
        // class and identify the row in updates, while the access hash is only stored and
        // returned, never matched.
        final Peer _peer = value.getPeer();
        if (_peer != null) {
          stmt.bindLong(12, _peer.getId());
          stmt.bindLong(13, _peer.getAccessHash());
          stmt.bindLong(14, __peerTypeConverter.toCode(_peer.getType()));
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
        // The replied-to message is kept in its own reply_to_ columns, separate from the message's
        // own date and rid, so it never affects ordering or key matching.
        final MessageRef _ref_1 = value.getReplyTo();
        if (_ref_1 != null) {
          stmt.bindLong(15, _ref_1.date);
          stmt.bindLong(16, _ref_1.rid);
        } else {
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // The translation language is stored as an integer via ProtoRoomConverters.fromLanguage.
        // The text may be NULL even when a language is present. cleanInvalidTranslations later
        // clears both columns together for rows whose language differs from a given one.
        final MessageTranslation _translation = value.getTranslation();
        if (_translation != null) {
          stmt.bindLong(17, ProtoRoomConverters.fromLanguage(_translation.language));
          if (_translation.translation == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _translation.translation);
          }
        } else {
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        // Stats spread over six columns. With no stats object all six are written as NULL; readers
        // rebuild a MessageStats as soon as any one of the six is non-NULL, so partly filled stats
        // still produce an object.
        final MessageStats _stats = value.getStats();
        if (_stats != null) {
          stmt.bindLong(19, _stats.getReadCount());
          stmt.bindLong(20, _stats.getForwardCount());
          stmt.bindLong(21, _stats.isReadSent() ? 1L : 0L);
          stmt.bindLong(22, _stats.getLikesCount());
          stmt.bindLong(23, _stats.isLiked() ? 1L : 0L);
          stmt.bindLong(24, _stats.getStatsSynced());
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
        }
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // The SET part writes all 24 columns in the same order as the insert, and the WHERE part
        // adds placeholders 25 to 28 for the row key. OR ABORT makes a constraint violation abort
        // this statement and throw. Under update()'s transaction that exception also rolls back
        // the messages already updated in the same call.
        return "UPDATE OR ABORT `Message` SET `type` = ?,`status` = ?,`mediaType` = ?,`bytes` = ?,`additional_content` = ?,`edited` = ?,`loadedSeparately` = ?,`date` = ?,`rid` = ?,`sender_id` = ?,`sender_accessHash` = ?,`dialog_peer_id` = ?,`dialog_peer_accessHash` = ?,`dialog_peer_type` = ?,`reply_to_date` = ?,`reply_to_rid` = ?,`language` = ?,`translation` = ?,`readCount` = ?,`forwardCount` = ?,`readSent` = ?,`likesCount` = ?,`liked` = ?,`statsSynced` = ? WHERE `date` = ? AND `rid` = ? AND `dialog_peer_id` = ? AND `dialog_peer_type` = ?";
      }

      // Indexes 1 to 24 are bound exactly as in the insertion adapter, so any change to one bind
      // method has to be made in the other as well, or columns will receive each other's values.
      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, MessageType.toCode(value.getType()));
        stmt.bindLong(2, MessageStatus.toCode(value.getStatus()));
        stmt.bindLong(3, MessageMediaType.toCode(value.getMediaType()));
        if (value.getBytes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getBytes());
        }
        if (value.getAdditionalContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.getAdditionalContent());
        }
        stmt.bindLong(6, value.isEdited() ? 1L : 0L);
        stmt.bindLong(7, value.isLoadedSeparately() ? 1L : 0L);
        final MessageRef _ref = value.getReference();
        if (_ref != null) {
          stmt.bindLong(8, _ref.date);
          stmt.bindLong(9, _ref.rid);
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
        final UserPeer _sender = value.getSender();
        if (_sender != null) {
          stmt.bindLong(10, _sender.getId());
          stmt.bindLong(11, _sender.getAccessHash());
        } else {
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        final Peer _peer = value.getPeer();
        if (_peer != null) {
          stmt.bindLong(12, _peer.getId());
          stmt.bindLong(13, _peer.getAccessHash());
          stmt.bindLong(14, __peerTypeConverter.toCode(_peer.getType()));
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
        final MessageRef _ref_1 = value.getReplyTo();
        if (_ref_1 != null) {
          stmt.bindLong(15, _ref_1.date);
          stmt.bindLong(16, _ref_1.rid);
        } else {
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        final MessageTranslation _translation = value.getTranslation();
        if (_translation != null) {
          stmt.bindLong(17, ProtoRoomConverters.fromLanguage(_translation.language));
          if (_translation.translation == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _translation.translation);
          }
        } else {
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        final MessageStats _stats = value.getStats();
        if (_stats != null) {
          stmt.bindLong(19, _stats.getReadCount());
          stmt.bindLong(20, _stats.getForwardCount());
          stmt.bindLong(21, _stats.isReadSent() ? 1L : 0L);
          stmt.bindLong(22, _stats.getLikesCount());
          stmt.bindLong(23, _stats.isLiked() ? 1L : 0L);
          stmt.bindLong(24, _stats.getStatsSynced());
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
        }
        // primary key values for the WHERE clause
        final MessageRef _ref_2 = value.getReference();
        // The WHERE key is taken from the same object whose values are being written. Changing a
        // message's reference before calling update therefore searches for the new date and rid,
        // not the stored ones, and leaves the old row untouched. A null reference binds NULL, and
        // since date = NULL is never true, no row is updated.
        if (_ref_2 != null) {
          stmt.bindLong(25, _ref_2.date);
          stmt.bindLong(26, _ref_2.rid);
        } else {
          stmt.bindNull(25);
          stmt.bindNull(26);
        }
        // Only the dialog peer's id and type are matched, not its access hash, so a message whose
        // peer carries a new access hash still finds its row and has the hash rewritten.
        final Peer _peer_1 = value.getPeer();
        if (_peer_1 != null) {
          stmt.bindLong(27, _peer_1.getId());
          stmt.bindLong(28, __peerTypeConverter.toCode(_peer_1.getType()));
        } else {
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every message in every dialog. There is no WHERE clause and nothing to bind, so
        // the statement can be reused on each call without binding.
        final String _query = "DELETE FROM message";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholders are peer type first, then peer id; removeAll binds in this order even
        // though its parameters arrive as peer id, then type.
        final String _query = "DELETE FROM message WHERE dialog_peer_type = ? AND dialog_peer_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfCleanInvalidTranslations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // language <> ? is not true when language is NULL, so rows that have no stored language
        // are left alone. Rows whose stored language differs from the bound one lose both the
        // language and the translated text. Rows already in the bound language keep theirs.
        final String _query = "UPDATE message SET translation = NULL, language = NULL WHERE dialog_peer_id = ? AND dialog_peer_type = ? AND language <> ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches one message by date, rid, peer type and peer id, the same four columns the
        // update adapter uses as its key.
        final String _query = "DELETE FROM message WHERE date=? AND rid=? AND dialog_peer_type=? AND dialog_peer_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearMessagesStartingFromAndOlder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The date bound is inclusive and rid is not compared. With atDate 100, rows dated 100 are
        // all removed whatever their rid, along with everything older in that dialog, and rows of
        // every status go too.
        final String _query = "DELETE FROM message WHERE dialog_peer_type=? AND dialog_peer_id = ? AND date <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearDraft = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row in the dialog whose status equals the bound code, not just one, so it
        // also clears duplicates left by earlier writes.
        final String _query = "DELETE FROM message WHERE dialog_peer_type = ? AND dialog_peer_id = ? AND status = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearDraftBeforeMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 4 and placeholder 5 both receive the same date, and placeholder 6 receives
        // rid; clearDraftBeforeMessage binds the date twice to fill them.
        final String _query = "DELETE FROM message WHERE dialog_peer_type = ? AND dialog_peer_id = ? AND status = ? AND (date <= ? OR (date = ? AND rid <= ?)) ";
        return _query;
      }
    };
  }

  /**
   * Writes all given messages in one transaction: if any row fails, none of them stay. With an
   * empty array the transaction opens and commits without writing anything.
   */
  @Override
  public void insert(Message... messages) {
    __db.beginTransaction();
    try {
      // The adapter binds each message into its shared INSERT OR REPLACE statement and executes it
      // once per element, reusing the compiled statement within this call.
      __insertionAdapterOfMessage.insert(messages);
      // This is reached only when every insert returned normally. endTransaction in the finally
      // block then commits, while an exception skips this line and makes endTransaction roll back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the UPDATE once per message inside one transaction. Messages whose key matches no stored
   * row change nothing, and the affected-row count returned by handleMultiple is discarded here,
   * so callers cannot tell which ones matched.
   */
  @Override
  public void update(Message... messages) {
    __db.beginTransaction();
    try {
      __updateAdapterOfMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The shared statement is acquired before the transaction and released in the finally block
    // only after endTransaction, so it is handed back even when the delete throws. The same shape
    // repeats in every write method below.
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

  @Override
  public void removeAll(long peerId, PeerType peerType) {
    // removeAll deletes every row of one dialog, whatever its status or date, in one transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding follows the SQL's placeholder order, not the parameter order: index 1 is the peer
      // type code and index 2 the peer id.
      _stmt.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
      _argIndex = 2;
      _stmt.bindLong(_argIndex, peerId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  /**
   * Clears the stored translation of every message in the dialog whose language differs from
   * notLanguage. If stored languages are A, B and NULL and notLanguage is A, only the B row loses
   * its text; the A row keeps it and the NULL row is not matched.
   */
  @Override
  public void cleanInvalidTranslations(long peerId, PeerType peerType, Language notLanguage) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanInvalidTranslations.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, peerId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
      _argIndex = 3;
      // The language is converted with the same ProtoRoomConverters.fromLanguage used by the
      // insert, so the bound code compares equal to codes already stored for that language.
      _stmt.bindLong(_argIndex, ProtoRoomConverters.fromLanguage(notLanguage));
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanInvalidTranslations.release(_stmt);
    }
  }

  /**
   * Deletes at most the one row keyed by the four values. A key that matches nothing still commits
   * the transaction and raises no error.
   */
  @Override
  public void deleteMessage(long peerId, PeerType peerType, long date, long rid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The bind order is date, rid, type code, then peer id, following the SQL rather than the
      // method's parameter order (peer id, type, date, rid).
      _stmt.bindLong(_argIndex, date);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, rid);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
      _argIndex = 4;
      _stmt.bindLong(_argIndex, peerId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessage.release(_stmt);
    }
  }

  /**
   * Removes every message of the dialog dated atDate or earlier, regardless of rid, status or the
   * loadedSeparately flag.
   */
  @Override
  public void clearMessagesStartingFromAndOlder(long peerId, PeerType peerType, long atDate) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearMessagesStartingFromAndOlder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Peer type code goes to index 1 and peer id to index 2, matching the SQL; atDate fills
      // index 3 as the inclusive upper bound.
      _stmt.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
      _argIndex = 2;
      _stmt.bindLong(_argIndex, peerId);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, atDate);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearMessagesStartingFromAndOlder.release(_stmt);
    }
  }

  /**
   * Deletes every row of the dialog that has the given status; the status is passed in rather than
   * fixed in the SQL, so callers choose which status counts as the draft.
   */
  @Override
  public void clearDraft(long peerId, PeerType peerType, MessageStatus status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearDraft.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
      _argIndex = 2;
      _stmt.bindLong(_argIndex, peerId);
      _argIndex = 3;
      // The status is stored as its integer code, so it is converted with MessageStatus.toCode
      // before binding, the same conversion the insert uses.
      _stmt.bindLong(_argIndex, MessageStatus.toCode(status));
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearDraft.release(_stmt);
    }
  }

  /**
   * Deletes rows of the given status in one dialog that lie at or before a boundary built from
   * date and rid. Type, id and status are bound first to match the SQL's opening placeholders.
   */
  @Override
  public void clearDraftBeforeMessage(long peerId, PeerType peerType, long date, long rid,
      MessageStatus status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearDraftBeforeMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
      _argIndex = 2;
      _stmt.bindLong(_argIndex, peerId);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, MessageStatus.toCode(status));
      _argIndex = 4;
      _stmt.bindLong(_argIndex, date);
      _argIndex = 5;
      // The same date is bound again because the SQL names it in two places, and every ? needs its
      // own binding even when the value repeats.
      _stmt.bindLong(_argIndex, date);
      _argIndex = 6;
      // rid fills the sixth and last placeholder; moving the date's second use in the SQL would
      // shift this index too.
      _stmt.bindLong(_argIndex, rid);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearDraftBeforeMessage.release(_stmt);
    }
  }

  /**
   * Looks up one message by dialog and reference. The parameters arrive as peer type, peer id,
   * rid, date, but the SQL wants peer id, peer type, rid, date, and the bindings below follow the
   * SQL.
   */
  @Override
  public Maybe<Message> loadMessageByRef(final PeerType peerType, final long peerId,
      final long rid, final long date) {
    final String _sql = "SELECT * FROM message where dialog_peer_id = ? and dialog_peer_type = ? and rid=? and date=?";
    int _argCount = 4;
    // Takes a query object from Room's shared pool sized for four arguments. The values are bound
    // here, at call time, so each subscription to the returned Maybe re-runs the same query with
    // the same values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 3;
    _statement.bindLong(_argIndex, rid);
    _argIndex = 4;
    _statement.bindLong(_argIndex, date);
    // Maybe.fromCallable completes without a value when call() returns null, so a missing message
    // reaches subscribers as an empty Maybe rather than as an error.
    return Maybe.fromCallable(new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        // The query runs on the subscribing thread and the cursor is closed in the finally block,
        // whether mapping succeeds or throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query, not per row. A renamed column
          // makes getColumnIndexOrThrow throw here before any row is read, while a reordered table
          // still maps correctly.
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
          final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
          final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
          final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
          final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
          final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
          final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
          final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
          final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
          final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
          final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
          final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
          final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
          final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
          final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
          final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
          final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
          final Message _result;
          // Only the first row is used; the four key columns in the WHERE clause are expected to
          // pick at most one message.
          if(_cursor.moveToFirst()) {
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRid;
            _tmpRid = _cursor.getLong(_cursorIndexOfRid);
            final MessageRef _tmpReference;
            // The message's own reference and dialog peer are rebuilt without an all-NULL check,
            // unlike sender, reply and translation, so every loaded message has both set.
            _tmpReference = new MessageRef(_tmpDate,_tmpRid);
            final UserPeer _tmpSender;
            // The sender is null only when both of its columns are NULL; if just one is NULL a
            // UserPeer is still built from whatever getLong returns for that column.
            if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
              _tmpSender = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
              _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
            }
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
            final PeerType _tmpType_1;
            // The stored integer is turned back into a PeerType by the same converter instance
            // that produced it on insert.
            _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
            final Peer _tmpPeer;
            _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
            final MessageRef _tmpReplyTo;
            // The reply reference follows the same rule as the sender: null only when both
            // reply_to_date and reply_to_rid are NULL.
            if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
              _tmpReplyTo = null;
            } else {
              final long _tmpDate_1;
              _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
              final long _tmpRid_1;
              _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
              _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
            }
            final MessageTranslation _tmpTranslation;
            // A translation object is built if either language or text is present, so a stored
            // language with NULL text loads as a MessageTranslation whose text is null.
            if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
              _tmpTranslation = null;
            } else {
              final Language _tmpLanguage;
              _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
              final String _tmpTranslation_1;
              _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
              _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
            }
            final MessageStats _tmpStats;
            // Stats come back null only when all six stats columns are NULL; a single non-NULL
            // column is enough to build a MessageStats with the rest filled from the cursor.
            if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
              _tmpStats = null;
            } else {
              // MessageStats is filled through setters after a no-arg constructor, field by field,
              // from integer and long columns; liked and readSent use the != 0 test.
              _tmpStats = new MessageStats();
              final int _tmpReadCount;
              _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
              _tmpStats.setReadCount(_tmpReadCount);
              final int _tmpForwardCount;
              _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
              _tmpStats.setForwardCount(_tmpForwardCount);
              final boolean _tmpReadSent;
              _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
              _tmpStats.setReadSent(_tmpReadSent);
              final int _tmpLikesCount;
              _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
              _tmpStats.setLikesCount(_tmpLikesCount);
              final boolean _tmpLiked;
              _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
              _tmpStats.setLiked(_tmpLiked);
              final long _tmpStatsSynced;
              _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
              _tmpStats.setStatsSynced(_tmpStatsSynced);
            }
            // Every part is decoded into locals before the Message exists, and the setters then
            // copy them in, so the order of the setter calls has no effect on the result.
            _result = new Message();
            final MessageType _tmpType_2;
            // MessageType.findByCode decodes the stored code; what it returns for an unknown code
            // is decided by that method, not here.
            _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
            _result.setType(_tmpType_2);
            final MessageStatus _tmpStatus;
            _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
            _result.setStatus(_tmpStatus);
            final MessageMediaType _tmpMediaType;
            _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
            _result.setMediaType(_tmpMediaType);
            _result.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
            _result.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
            final boolean _tmpEdited;
            _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
            _result.setEdited(_tmpEdited);
            final boolean _tmpLoadedSeparately;
            _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
            _result.setLoadedSeparately(_tmpLoadedSeparately);
            _result.setReference(_tmpReference);
            _result.setSender(_tmpSender);
            _result.setPeer(_tmpPeer);
            _result.setReplyTo(_tmpReplyTo);
            _result.setTranslation(_tmpTranslation);
            _result.setStats(_tmpStats);
          } else {
            // No matching row yields null, which the Maybe turns into completion without a value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back only when this callable is garbage-collected, because
      // every subscription reuses the same bound statement and there is no single point where the
      // last query run is known.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches how many messages in one dialog have any of the given media types. The SQL is
   * assembled here because the length of the IN list depends on how many types are passed.
   */
  @Override
  public Flowable<Long> monitorMediaCount(PeerType peerType, long peerId,
      MessageMediaType... mediaTypes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(*) FROM message where dialog_peer_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and dialog_peer_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and mediaType IN (");
    final int _inputSize = mediaTypes.length;
    // Appends one placeholder per media type, comma separated. With three types the SQL ends in IN
    // (?,?,?); with none the parentheses stay empty and only the two dialog arguments are bound.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments plus one per media type; with three types the query holds five
    // arguments, indexes 1 to 5.
    int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 3;
    // Media type codes start at index 3, after peer id and peer type, and the index advances once
    // per element in array order.
    for (MessageMediaType _item : mediaTypes) {
      _statement.bindLong(_argIndex, MessageMediaType.toCode(_item));
      _argIndex ++;
    }
    // The callable re-runs and a new count is emitted each time the message table is invalidated
    // through __db, including writes that touch other dialogs, so subscribers can receive the same
    // count several times.
    return RxRoom.createFlowable(__db, new String[]{"message"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          // count(*) with no GROUP BY always returns exactly one non-NULL row, so in practice the
          // result is the count itself and the null branches do not produce a value.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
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
   * Watches the messages of one dialog that have any of the given media types, newest first,
   * re-running on every change to the message table.
   */
  @Override
  public Flowable<List<Message>> monitorMediaMessages(PeerType peerType, long peerId,
      MessageMediaType... mediaTypes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM message where dialog_peer_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and dialog_peer_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and mediaType IN (");
    final int _inputSize = mediaTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Ties on date are broken by rid descending, so two messages sharing date 100 with rids 3 and
    // 7 come out as 7, then 3.
    _stringBuilder.append(") ORDER BY message.date DESC, message.rid DESC");
    final String _sql = _stringBuilder.toString();
    int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 3;
    for (MessageMediaType _item : mediaTypes) {
      _statement.bindLong(_argIndex, MessageMediaType.toCode(_item));
      _argIndex ++;
    }
    return RxRoom.createFlowable(__db, new String[]{"message"}, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
          final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
          final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
          final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
          final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
          final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
          final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
          final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
          final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
          final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
          final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
          final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
          final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
          final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
          final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
          final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
          final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
          // The list is presized from the cursor's row count, so it is allocated once per run; an
          // empty result still yields an empty list, not null.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          // moveToNext starts from before the first row, so the loop visits every row exactly once
          // and skips the body entirely for an empty cursor.
          while(_cursor.moveToNext()) {
            final Message _item;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRid;
            _tmpRid = _cursor.getLong(_cursorIndexOfRid);
            final MessageRef _tmpReference;
            _tmpReference = new MessageRef(_tmpDate,_tmpRid);
            final UserPeer _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
              _tmpSender = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
              _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
            }
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
            final PeerType _tmpType_1;
            _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
            final Peer _tmpPeer;
            _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
            final MessageRef _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
              _tmpReplyTo = null;
            } else {
              final long _tmpDate_1;
              _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
              final long _tmpRid_1;
              _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
              _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
            }
            final MessageTranslation _tmpTranslation;
            if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
              _tmpTranslation = null;
            } else {
              final Language _tmpLanguage;
              _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
              final String _tmpTranslation_1;
              _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
              _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
            }
            final MessageStats _tmpStats;
            if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
              _tmpStats = null;
            } else {
              _tmpStats = new MessageStats();
              final int _tmpReadCount;
              _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
              _tmpStats.setReadCount(_tmpReadCount);
              final int _tmpForwardCount;
              _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
              _tmpStats.setForwardCount(_tmpForwardCount);
              final boolean _tmpReadSent;
              _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
              _tmpStats.setReadSent(_tmpReadSent);
              final int _tmpLikesCount;
              _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
              _tmpStats.setLikesCount(_tmpLikesCount);
              final boolean _tmpLiked;
              _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
              _tmpStats.setLiked(_tmpLiked);
              final long _tmpStatsSynced;
              _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
              _tmpStats.setStatsSynced(_tmpStatsSynced);
            }
            _item = new Message();
            final MessageType _tmpType_2;
            _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
            _item.setType(_tmpType_2);
            final MessageStatus _tmpStatus;
            _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
            _item.setStatus(_tmpStatus);
            final MessageMediaType _tmpMediaType;
            _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
            _item.setMediaType(_tmpMediaType);
            _item.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
            _item.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
            final boolean _tmpEdited;
            _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
            _item.setEdited(_tmpEdited);
            final boolean _tmpLoadedSeparately;
            _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
            _item.setLoadedSeparately(_tmpLoadedSeparately);
            _item.setReference(_tmpReference);
            _item.setSender(_tmpSender);
            _item.setPeer(_tmpPeer);
            _item.setReplyTo(_tmpReplyTo);
            _item.setTranslation(_tmpTranslation);
            _item.setStats(_tmpStats);
            // Each run builds fresh Message objects, so two emissions of this Flowable never share
            // instances even when the rows did not change.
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
   * Loads the same media-filtered messages as the monitor above but oldest first, and emits only
   * once: later changes to the table do not trigger a new list.
   */
  @Override
  public Single<List<Message>> loadMediaMessages(PeerType peerType, long peerId,
      MessageMediaType... mediaTypes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM message where dialog_peer_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and dialog_peer_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and mediaType IN (");
    final int _inputSize = mediaTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Ascending date then rid, the reverse of the monitor's order, so the first element is the
    // oldest matching message.
    _stringBuilder.append(") ORDER BY message.date ASC, message.rid ASC");
    final String _sql = _stringBuilder.toString();
    int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 3;
    for (MessageMediaType _item : mediaTypes) {
      _statement.bindLong(_argIndex, MessageMediaType.toCode(_item));
      _argIndex ++;
    }
    // Single.fromCallable runs the query on each subscription; since the list is never null here,
    // an empty dialog produces an empty list rather than an error.
    return Single.fromCallable(new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
          final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
          final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
          final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
          final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
          final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
          final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
          final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
          final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
          final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
          final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
          final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
          final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
          final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
          final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
          final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
          final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
          // The row mapping below matches the single-message reads; only the container differs,
          // with each message appended to the list in cursor order.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRid;
            _tmpRid = _cursor.getLong(_cursorIndexOfRid);
            final MessageRef _tmpReference;
            _tmpReference = new MessageRef(_tmpDate,_tmpRid);
            final UserPeer _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
              _tmpSender = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
              _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
            }
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
            final PeerType _tmpType_1;
            _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
            final Peer _tmpPeer;
            _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
            final MessageRef _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
              _tmpReplyTo = null;
            } else {
              final long _tmpDate_1;
              _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
              final long _tmpRid_1;
              _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
              _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
            }
            final MessageTranslation _tmpTranslation;
            if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
              _tmpTranslation = null;
            } else {
              final Language _tmpLanguage;
              _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
              final String _tmpTranslation_1;
              _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
              _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
            }
            final MessageStats _tmpStats;
            if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
              _tmpStats = null;
            } else {
              _tmpStats = new MessageStats();
              final int _tmpReadCount;
              _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
              _tmpStats.setReadCount(_tmpReadCount);
              final int _tmpForwardCount;
              _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
              _tmpStats.setForwardCount(_tmpForwardCount);
              final boolean _tmpReadSent;
              _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
              _tmpStats.setReadSent(_tmpReadSent);
              final int _tmpLikesCount;
              _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
              _tmpStats.setLikesCount(_tmpLikesCount);
              final boolean _tmpLiked;
              _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
              _tmpStats.setLiked(_tmpLiked);
              final long _tmpStatsSynced;
              _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
              _tmpStats.setStatsSynced(_tmpStatsSynced);
            }
            _item = new Message();
            final MessageType _tmpType_2;
            _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
            _item.setType(_tmpType_2);
            final MessageStatus _tmpStatus;
            _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
            _item.setStatus(_tmpStatus);
            final MessageMediaType _tmpMediaType;
            _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
            _item.setMediaType(_tmpMediaType);
            _item.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
            _item.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
            final boolean _tmpEdited;
            _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
            _item.setEdited(_tmpEdited);
            final boolean _tmpLoadedSeparately;
            _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
            _item.setLoadedSeparately(_tmpLoadedSeparately);
            _item.setReference(_tmpReference);
            _item.setSender(_tmpSender);
            _item.setPeer(_tmpPeer);
            _item.setReplyTo(_tmpReplyTo);
            _item.setTranslation(_tmpTranslation);
            _item.setStats(_tmpStats);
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
   * Returns, on the calling thread, up to limit messages of the dialog, newest first, skipping
   * rows flagged loadedSeparately and rows with the excluded status.
   */
  @Override
  public List<Message> loadMessagesByDialog(PeerType peerType, long peerId, int limit,
      MessageStatus statusNotEqualTo) {
    // loadedSeparately = 0 keeps only rows written with the flag false; status != ? drops exactly
    // one status code, so passing a draft status hides the dialog's draft from the page.
    final String _sql = "SELECT * FROM message WHERE message.dialog_peer_type = ? AND message.dialog_peer_id = ? AND message.loadedSeparately = 0 AND message.status != ? ORDER BY message.date DESC, message.rid DESC LIMIT ?";
    final int _argCount = 4;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 3;
    // The excluded status goes through MessageStatus.toCode so it compares with the stored integer
    // codes.
    _statement.bindLong(_argIndex, MessageStatus.toCode(statusNotEqualTo));
    _argIndex = 4;
    // limit is bound as an integer argument of LIMIT: in SQLite a negative value removes the bound
    // and zero returns no rows.
    _statement.bindLong(_argIndex, limit);
    // The query runs immediately on the calling thread, so callers must already be on a thread
    // where database work is allowed.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
      final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
      final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
      final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
      final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
      final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
      final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
      final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
      final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
      final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
      final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
      final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
      final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
      final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
      final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
      final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
      final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
      // The capacity comes from getCount, which here is at most the bound limit.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final long _tmpRid;
        _tmpRid = _cursor.getLong(_cursorIndexOfRid);
        final MessageRef _tmpReference;
        _tmpReference = new MessageRef(_tmpDate,_tmpRid);
        final UserPeer _tmpSender;
        if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
          _tmpSender = null;
        } else {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
          final long _tmpAccessHash;
          _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
          _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
        }
        final long _tmpId_1;
        _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
        final long _tmpAccessHash_1;
        _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
        final PeerType _tmpType_1;
        _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
        final Peer _tmpPeer;
        _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
        final MessageRef _tmpReplyTo;
        if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
          _tmpReplyTo = null;
        } else {
          final long _tmpDate_1;
          _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
          final long _tmpRid_1;
          _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
          _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
        }
        final MessageTranslation _tmpTranslation;
        if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
          _tmpTranslation = null;
        } else {
          final Language _tmpLanguage;
          _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
          final String _tmpTranslation_1;
          _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
          _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
        }
        final MessageStats _tmpStats;
        if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
          _tmpStats = null;
        } else {
          _tmpStats = new MessageStats();
          final int _tmpReadCount;
          _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
          _tmpStats.setReadCount(_tmpReadCount);
          final int _tmpForwardCount;
          _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
          _tmpStats.setForwardCount(_tmpForwardCount);
          final boolean _tmpReadSent;
          _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
          _tmpStats.setReadSent(_tmpReadSent);
          final int _tmpLikesCount;
          _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
          _tmpStats.setLikesCount(_tmpLikesCount);
          final boolean _tmpLiked;
          _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
          _tmpStats.setLiked(_tmpLiked);
          final long _tmpStatsSynced;
          _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
          _tmpStats.setStatsSynced(_tmpStatsSynced);
        }
        _item = new Message();
        final MessageType _tmpType_2;
        _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
        _item.setType(_tmpType_2);
        final MessageStatus _tmpStatus;
        _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
        _item.setStatus(_tmpStatus);
        final MessageMediaType _tmpMediaType;
        _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
        _item.setMediaType(_tmpMediaType);
        _item.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
        _item.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
        final boolean _tmpEdited;
        _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
        _item.setEdited(_tmpEdited);
        final boolean _tmpLoadedSeparately;
        _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
        _item.setLoadedSeparately(_tmpLoadedSeparately);
        _item.setReference(_tmpReference);
        _item.setSender(_tmpSender);
        _item.setPeer(_tmpPeer);
        _item.setReplyTo(_tmpReplyTo);
        _item.setTranslation(_tmpTranslation);
        _item.setStats(_tmpStats);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both happen in
      // finally so an exception during mapping still frees them.
      _cursor.close();
      // Released at once, unlike the Rx reads, because nothing keeps this statement for later
      // re-runs after the method returns.
      _statement.release();
    }
  }

  /**
   * Pages backward from a given message, inclusive: returns up to limit rows of the dialog at or
   * before (date, rid), newest first, with the same loadedSeparately and status filters as the
   * page above.
   */
  @Override
  public List<Message> loadMessagesByDialogBeforeOrEqual(PeerType peerType, long peerId,
      int limit, long beforeOrEqualDate, long beforeOrEqualRid, MessageStatus statusNotEqualTo) {
    // AND binds tighter than OR, so the condition reads date < D OR (date = D AND rid <= R). With
    // D = 100 and R = 5, rows (99, 9) and (100, 5) match, while (100, 6) and (101, 0) do not.
    final String _sql = "SELECT * FROM message WHERE message.dialog_peer_type = ? AND message.dialog_peer_id = ? AND message.loadedSeparately = 0 AND message.status != ? AND (message.date < ? OR message.date == ? AND message.rid <= ?)ORDER BY message.date DESC, message.rid DESC LIMIT ?";
    final int _argCount = 7;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, MessageStatus.toCode(statusNotEqualTo));
    _argIndex = 4;
    // The boundary date appears twice in the SQL, once for the strict comparison and once for the
    // equality, so it is bound at indexes 4 and 5.
    _statement.bindLong(_argIndex, beforeOrEqualDate);
    _argIndex = 5;
    _statement.bindLong(_argIndex, beforeOrEqualDate);
    _argIndex = 6;
    // rid only matters among rows sharing the boundary date; it fills index 6, and the limit takes
    // the last index, 7.
    _statement.bindLong(_argIndex, beforeOrEqualRid);
    _argIndex = 7;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
      final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
      final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
      final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
      final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
      final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
      final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
      final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
      final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
      final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
      final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
      final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
      final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
      final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
      final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
      final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
      final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
      // The list holds at most limit messages, ordered newest first, with the boundary message
      // itself included when it passes the filters.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final long _tmpRid;
        _tmpRid = _cursor.getLong(_cursorIndexOfRid);
        final MessageRef _tmpReference;
        _tmpReference = new MessageRef(_tmpDate,_tmpRid);
        final UserPeer _tmpSender;
        if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
          _tmpSender = null;
        } else {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
          final long _tmpAccessHash;
          _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
          _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
        }
        final long _tmpId_1;
        _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
        final long _tmpAccessHash_1;
        _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
        final PeerType _tmpType_1;
        _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
        final Peer _tmpPeer;
        _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
        final MessageRef _tmpReplyTo;
        if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
          _tmpReplyTo = null;
        } else {
          final long _tmpDate_1;
          _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
          final long _tmpRid_1;
          _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
          _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
        }
        final MessageTranslation _tmpTranslation;
        if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
          _tmpTranslation = null;
        } else {
          final Language _tmpLanguage;
          _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
          final String _tmpTranslation_1;
          _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
          _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
        }
        final MessageStats _tmpStats;
        if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
          _tmpStats = null;
        } else {
          _tmpStats = new MessageStats();
          final int _tmpReadCount;
          _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
          _tmpStats.setReadCount(_tmpReadCount);
          final int _tmpForwardCount;
          _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
          _tmpStats.setForwardCount(_tmpForwardCount);
          final boolean _tmpReadSent;
          _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
          _tmpStats.setReadSent(_tmpReadSent);
          final int _tmpLikesCount;
          _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
          _tmpStats.setLikesCount(_tmpLikesCount);
          final boolean _tmpLiked;
          _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
          _tmpStats.setLiked(_tmpLiked);
          final long _tmpStatsSynced;
          _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
          _tmpStats.setStatsSynced(_tmpStatsSynced);
        }
        _item = new Message();
        final MessageType _tmpType_2;
        _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
        _item.setType(_tmpType_2);
        final MessageStatus _tmpStatus;
        _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
        _item.setStatus(_tmpStatus);
        final MessageMediaType _tmpMediaType;
        _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
        _item.setMediaType(_tmpMediaType);
        _item.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
        _item.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
        final boolean _tmpEdited;
        _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
        _item.setEdited(_tmpEdited);
        final boolean _tmpLoadedSeparately;
        _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
        _item.setLoadedSeparately(_tmpLoadedSeparately);
        _item.setReference(_tmpReference);
        _item.setSender(_tmpSender);
        _item.setPeer(_tmpPeer);
        _item.setReplyTo(_tmpReplyTo);
        _item.setTranslation(_tmpTranslation);
        _item.setStats(_tmpStats);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to limit messages of the dialog, oldest first, whose stored type code is 2 or 4.
   * The codes are written literally in the SQL, so they depend on MessageType.toCode keeping those
   * values for the types meant here.
   */
  @Override
  public Single<List<Message>> loadPossibleDocumentsByDialog(PeerType peerType, long peerId,
      int limit) {
    // Unlike the paging queries, this one applies no loadedSeparately or status filter, so drafts
    // and separately loaded messages with those type codes are returned too.
    final String _sql = "SELECT * FROM message WHERE message.dialog_peer_type = ? AND message.dialog_peer_id = ? AND (message.type = 2 OR message.type = 4) ORDER BY message.date ASC, message.rid ASC LIMIT ?";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 3;
    // The limit is the third and last argument; only the dialog and limit vary, while the type
    // codes are fixed in the SQL.
    _statement.bindLong(_argIndex, limit);
    // The returned Single defers the query until subscription and emits a single list; the
    // statement stays bound until the callable is finalized.
    return Single.fromCallable(new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
          final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
          final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
          final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
          final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
          final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
          final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
          final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
          final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
          final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
          final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
          final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
          final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
          final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
          final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
          final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
          final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
          // The same row-to-Message mapping as the other full-row reads, applied to every returned
          // row in ascending order.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRid;
            _tmpRid = _cursor.getLong(_cursorIndexOfRid);
            final MessageRef _tmpReference;
            _tmpReference = new MessageRef(_tmpDate,_tmpRid);
            final UserPeer _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
              _tmpSender = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
              _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
            }
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
            final PeerType _tmpType_1;
            _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
            final Peer _tmpPeer;
            _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
            final MessageRef _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
              _tmpReplyTo = null;
            } else {
              final long _tmpDate_1;
              _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
              final long _tmpRid_1;
              _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
              _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
            }
            final MessageTranslation _tmpTranslation;
            if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
              _tmpTranslation = null;
            } else {
              final Language _tmpLanguage;
              _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
              final String _tmpTranslation_1;
              _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
              _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
            }
            final MessageStats _tmpStats;
            if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
              _tmpStats = null;
            } else {
              _tmpStats = new MessageStats();
              final int _tmpReadCount;
              _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
              _tmpStats.setReadCount(_tmpReadCount);
              final int _tmpForwardCount;
              _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
              _tmpStats.setForwardCount(_tmpForwardCount);
              final boolean _tmpReadSent;
              _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
              _tmpStats.setReadSent(_tmpReadSent);
              final int _tmpLikesCount;
              _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
              _tmpStats.setLikesCount(_tmpLikesCount);
              final boolean _tmpLiked;
              _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
              _tmpStats.setLiked(_tmpLiked);
              final long _tmpStatsSynced;
              _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
              _tmpStats.setStatsSynced(_tmpStatsSynced);
            }
            _item = new Message();
            final MessageType _tmpType_2;
            _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
            _item.setType(_tmpType_2);
            final MessageStatus _tmpStatus;
            _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
            _item.setStatus(_tmpStatus);
            final MessageMediaType _tmpMediaType;
            _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
            _item.setMediaType(_tmpMediaType);
            _item.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
            _item.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
            final boolean _tmpEdited;
            _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
            _item.setEdited(_tmpEdited);
            final boolean _tmpLoadedSeparately;
            _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
            _item.setLoadedSeparately(_tmpLoadedSeparately);
            _item.setReference(_tmpReference);
            _item.setSender(_tmpSender);
            _item.setPeer(_tmpPeer);
            _item.setReplyTo(_tmpReplyTo);
            _item.setTranslation(_tmpTranslation);
            _item.setStats(_tmpStats);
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
   * Finds the reference of the newest listed message in a dialog, using the same loadedSeparately
   * and status filters as the paging queries, and completes empty when there is none.
   */
  @Override
  public Maybe<MessageRef> loadLatestMessageByDialog(PeerType peerType, long peerId,
      MessageStatus statusNotEqualTo) {
    // Only date and rid are selected, and the ordering with LIMIT 1 picks the highest pair: among
    // (100, 3), (100, 7) and (99, 9) it returns (100, 7).
    final String _sql = "SELECT date, rid FROM message WHERE message.dialog_peer_type = ? AND message.dialog_peer_id = ? AND message.loadedSeparately = 0 AND message.status != ? ORDER BY message.date DESC, message.rid DESC LIMIT 1";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, MessageStatus.toCode(statusNotEqualTo));
    return Maybe.fromCallable(new Callable<MessageRef>() {
      @Override
      public MessageRef call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Only these two columns exist in the result, so this read builds a bare MessageRef
          // instead of a Message; looking up any other column here would throw.
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final MessageRef _result;
          // With no row the method returns null, which the Maybe turns into completion without a
          // value.
          if(_cursor.moveToFirst()) {
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRid;
            _tmpRid = _cursor.getLong(_cursorIndexOfRid);
            _result = new MessageRef(_tmpDate,_tmpRid);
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
   * Returns up to limit messages strictly older than beforeDate, newest first. Because rid is not
   * compared, every message sharing the boundary date is left out: with beforeDate 100, rows dated
   * 100 are skipped, whatever their rid.
   */
  @Override
  public Single<List<Message>> loadMessagesByDialog(PeerType peerType, long peerId, long beforeDate,
      int limit, MessageStatus statusNotEqualTo) {
    // Here the date condition comes before the loadedSeparately and status filters, which is why
    // the bound values below run type, id, date, status, limit.
    final String _sql = "SELECT * FROM message WHERE message.dialog_peer_type = ? AND message.dialog_peer_id = ? AND message.date < ? AND message.loadedSeparately = 0 AND message.status != ? ORDER BY message.date DESC, message.rid DESC LIMIT ?";
    final int _argCount = 5;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 3;
    // beforeDate takes index 3 and the excluded status index 4, matching the placeholder order of
    // this SQL rather than that of the other overloads.
    _statement.bindLong(_argIndex, beforeDate);
    _argIndex = 4;
    _statement.bindLong(_argIndex, MessageStatus.toCode(statusNotEqualTo));
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    // The query is deferred to subscription; each subscriber re-runs it with the values bound at
    // call time.
    return Single.fromCallable(new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
          final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
          final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
          final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
          final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
          final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
          final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
          final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
          final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
          final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
          final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
          final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
          final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
          final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
          final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
          final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
          final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
          // The row mapping is the same as in the other full-row reads, so a dialog with no
          // matching rows yields an empty list.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRid;
            _tmpRid = _cursor.getLong(_cursorIndexOfRid);
            final MessageRef _tmpReference;
            _tmpReference = new MessageRef(_tmpDate,_tmpRid);
            final UserPeer _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
              _tmpSender = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
              _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
            }
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
            final PeerType _tmpType_1;
            _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
            final Peer _tmpPeer;
            _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
            final MessageRef _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
              _tmpReplyTo = null;
            } else {
              final long _tmpDate_1;
              _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
              final long _tmpRid_1;
              _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
              _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
            }
            final MessageTranslation _tmpTranslation;
            if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
              _tmpTranslation = null;
            } else {
              final Language _tmpLanguage;
              _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
              final String _tmpTranslation_1;
              _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
              _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
            }
            final MessageStats _tmpStats;
            if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
              _tmpStats = null;
            } else {
              _tmpStats = new MessageStats();
              final int _tmpReadCount;
              _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
              _tmpStats.setReadCount(_tmpReadCount);
              final int _tmpForwardCount;
              _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
              _tmpStats.setForwardCount(_tmpForwardCount);
              final boolean _tmpReadSent;
              _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
              _tmpStats.setReadSent(_tmpReadSent);
              final int _tmpLikesCount;
              _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
              _tmpStats.setLikesCount(_tmpLikesCount);
              final boolean _tmpLiked;
              _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
              _tmpStats.setLiked(_tmpLiked);
              final long _tmpStatsSynced;
              _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
              _tmpStats.setStatsSynced(_tmpStatsSynced);
            }
            _item = new Message();
            final MessageType _tmpType_2;
            _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
            _item.setType(_tmpType_2);
            final MessageStatus _tmpStatus;
            _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
            _item.setStatus(_tmpStatus);
            final MessageMediaType _tmpMediaType;
            _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
            _item.setMediaType(_tmpMediaType);
            _item.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
            _item.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
            final boolean _tmpEdited;
            _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
            _item.setEdited(_tmpEdited);
            final boolean _tmpLoadedSeparately;
            _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
            _item.setLoadedSeparately(_tmpLoadedSeparately);
            _item.setReference(_tmpReference);
            _item.setSender(_tmpSender);
            _item.setPeer(_tmpPeer);
            _item.setReplyTo(_tmpReplyTo);
            _item.setTranslation(_tmpTranslation);
            _item.setStats(_tmpStats);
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
   * Loads messages in the half-open date range from fromDate up to but not including toDate,
   * newest first. With fromDate 10 and toDate 20 it covers dates 10 through 19; if toDate is not
   * above fromDate nothing matches.
   */
  @Override
  public Single<List<Message>> loadMessagesByDialogUpTo(PeerType peerType, long peerId,
      long fromDate, long toDate, MessageStatus statusNotEqualTo) {
    // The result is capped at 1000 rows taken from the newest end. If the range holds more, the
    // oldest ones in it are left out, so a caller cannot assume the whole range was returned.
    final String _sql = "SELECT * FROM message WHERE message.dialog_peer_type = ? AND message.dialog_peer_id = ? AND message.date < ? AND message.date >= ? AND message.loadedSeparately = 0 AND message.status != ? ORDER BY message.date DESC, message.rid DESC LIMIT 1000";
    final int _argCount = 5;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 3;
    // toDate fills index 3 because the SQL tests the exclusive upper bound first, even though the
    // method receives fromDate before toDate.
    _statement.bindLong(_argIndex, toDate);
    _argIndex = 4;
    // fromDate fills index 4, the inclusive lower bound, followed by the excluded status at index
    // 5.
    _statement.bindLong(_argIndex, fromDate);
    _argIndex = 5;
    _statement.bindLong(_argIndex, MessageStatus.toCode(statusNotEqualTo));
    return Single.fromCallable(new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
          final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
          final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
          final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
          final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
          final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
          final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
          final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
          final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
          final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
          final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
          final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
          final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
          final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
          final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
          final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
          final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
          // The list holds at most 1000 messages; an empty range gives an empty list.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRid;
            _tmpRid = _cursor.getLong(_cursorIndexOfRid);
            final MessageRef _tmpReference;
            _tmpReference = new MessageRef(_tmpDate,_tmpRid);
            final UserPeer _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
              _tmpSender = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
              _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
            }
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
            final PeerType _tmpType_1;
            _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
            final Peer _tmpPeer;
            _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
            final MessageRef _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
              _tmpReplyTo = null;
            } else {
              final long _tmpDate_1;
              _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
              final long _tmpRid_1;
              _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
              _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
            }
            final MessageTranslation _tmpTranslation;
            if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
              _tmpTranslation = null;
            } else {
              final Language _tmpLanguage;
              _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
              final String _tmpTranslation_1;
              _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
              _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
            }
            final MessageStats _tmpStats;
            if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
              _tmpStats = null;
            } else {
              _tmpStats = new MessageStats();
              final int _tmpReadCount;
              _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
              _tmpStats.setReadCount(_tmpReadCount);
              final int _tmpForwardCount;
              _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
              _tmpStats.setForwardCount(_tmpForwardCount);
              final boolean _tmpReadSent;
              _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
              _tmpStats.setReadSent(_tmpReadSent);
              final int _tmpLikesCount;
              _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
              _tmpStats.setLikesCount(_tmpLikesCount);
              final boolean _tmpLiked;
              _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
              _tmpStats.setLiked(_tmpLiked);
              final long _tmpStatsSynced;
              _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
              _tmpStats.setStatsSynced(_tmpStatsSynced);
            }
            _item = new Message();
            final MessageType _tmpType_2;
            _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
            _item.setType(_tmpType_2);
            final MessageStatus _tmpStatus;
            _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
            _item.setStatus(_tmpStatus);
            final MessageMediaType _tmpMediaType;
            _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
            _item.setMediaType(_tmpMediaType);
            _item.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
            _item.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
            final boolean _tmpEdited;
            _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
            _item.setEdited(_tmpEdited);
            final boolean _tmpLoadedSeparately;
            _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
            _item.setLoadedSeparately(_tmpLoadedSeparately);
            _item.setReference(_tmpReference);
            _item.setSender(_tmpSender);
            _item.setPeer(_tmpPeer);
            _item.setReplyTo(_tmpReplyTo);
            _item.setTranslation(_tmpTranslation);
            _item.setStats(_tmpStats);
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
   * Loads every message stored with status code 0, across all dialogs, oldest first, so they come
   * back in the order they were created.
   */
  @Override
  public Single<List<Message>> loadWaitingMessages() {
    // The status is written as a literal code and no dialog is named, so this query takes no
    // arguments and depends on that code staying stable in MessageStatus.
    final String _sql = "SELECT * FROM message where status=0 ORDER BY message.date ASC, message.rid ASC";
    final int _argCount = 0;
    // Acquired with zero arguments; the same pooled object serves every subscription until the
    // callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    return Single.fromCallable(new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
          final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
          final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
          final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
          final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
          final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
          final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
          final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
          final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
          final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
          final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
          final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
          final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
          final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
          final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
          final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
          final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
          // Messages from different dialogs are mixed in one list here; each item's peer tells
          // them apart.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRid;
            _tmpRid = _cursor.getLong(_cursorIndexOfRid);
            final MessageRef _tmpReference;
            _tmpReference = new MessageRef(_tmpDate,_tmpRid);
            final UserPeer _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
              _tmpSender = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
              _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
            }
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
            final PeerType _tmpType_1;
            _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
            final Peer _tmpPeer;
            _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
            final MessageRef _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
              _tmpReplyTo = null;
            } else {
              final long _tmpDate_1;
              _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
              final long _tmpRid_1;
              _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
              _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
            }
            final MessageTranslation _tmpTranslation;
            if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
              _tmpTranslation = null;
            } else {
              final Language _tmpLanguage;
              _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
              final String _tmpTranslation_1;
              _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
              _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
            }
            final MessageStats _tmpStats;
            if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
              _tmpStats = null;
            } else {
              _tmpStats = new MessageStats();
              final int _tmpReadCount;
              _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
              _tmpStats.setReadCount(_tmpReadCount);
              final int _tmpForwardCount;
              _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
              _tmpStats.setForwardCount(_tmpForwardCount);
              final boolean _tmpReadSent;
              _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
              _tmpStats.setReadSent(_tmpReadSent);
              final int _tmpLikesCount;
              _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
              _tmpStats.setLikesCount(_tmpLikesCount);
              final boolean _tmpLiked;
              _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
              _tmpStats.setLiked(_tmpLiked);
              final long _tmpStatsSynced;
              _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
              _tmpStats.setStatsSynced(_tmpStatsSynced);
            }
            _item = new Message();
            final MessageType _tmpType_2;
            _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
            _item.setType(_tmpType_2);
            final MessageStatus _tmpStatus;
            _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
            _item.setStatus(_tmpStatus);
            final MessageMediaType _tmpMediaType;
            _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
            _item.setMediaType(_tmpMediaType);
            _item.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
            _item.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
            final boolean _tmpEdited;
            _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
            _item.setEdited(_tmpEdited);
            final boolean _tmpLoadedSeparately;
            _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
            _item.setLoadedSeparately(_tmpLoadedSeparately);
            _item.setReference(_tmpReference);
            _item.setSender(_tmpSender);
            _item.setPeer(_tmpPeer);
            _item.setReplyTo(_tmpReplyTo);
            _item.setTranslation(_tmpTranslation);
            _item.setStats(_tmpStats);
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
   * Loads the message of the given status in one dialog, meant for a draft. There is no ORDER BY,
   * so if several rows share the status, which one comes back depends on SQLite's scan order.
   */
  @Override
  public Maybe<Message> loadDraft(long peerId, PeerType peerType, MessageStatus status) {
    // Peer type, then peer id, then status code are bound, matching the placeholder order, even
    // though the method takes peer id before peer type.
    final String _sql = "SELECT * FROM message WHERE dialog_peer_type = ? AND dialog_peer_id = ? AND status = ?";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, MessageStatus.toCode(status));
    // An absent draft gives null from call(), which the Maybe delivers as an empty completion.
    return Maybe.fromCallable(new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
          final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
          final int _cursorIndexOfAdditionalContent = _cursor.getColumnIndexOrThrow("additional_content");
          final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("edited");
          final int _cursorIndexOfLoadedSeparately = _cursor.getColumnIndexOrThrow("loadedSeparately");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
          final int _cursorIndexOfSenderAccessHash = _cursor.getColumnIndexOrThrow("sender_accessHash");
          final int _cursorIndexOfDialogPeerId = _cursor.getColumnIndexOrThrow("dialog_peer_id");
          final int _cursorIndexOfDialogPeerAccessHash = _cursor.getColumnIndexOrThrow("dialog_peer_accessHash");
          final int _cursorIndexOfDialogPeerType = _cursor.getColumnIndexOrThrow("dialog_peer_type");
          final int _cursorIndexOfReplyToDate = _cursor.getColumnIndexOrThrow("reply_to_date");
          final int _cursorIndexOfReplyToRid = _cursor.getColumnIndexOrThrow("reply_to_rid");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfTranslation = _cursor.getColumnIndexOrThrow("translation");
          final int _cursorIndexOfReadCount = _cursor.getColumnIndexOrThrow("readCount");
          final int _cursorIndexOfForwardCount = _cursor.getColumnIndexOrThrow("forwardCount");
          final int _cursorIndexOfReadSent = _cursor.getColumnIndexOrThrow("readSent");
          final int _cursorIndexOfLikesCount = _cursor.getColumnIndexOrThrow("likesCount");
          final int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
          final int _cursorIndexOfStatsSynced = _cursor.getColumnIndexOrThrow("statsSynced");
          final Message _result;
          // Only the first row the cursor yields is mapped; any further rows with the same status
          // are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpRid;
            _tmpRid = _cursor.getLong(_cursorIndexOfRid);
            final MessageRef _tmpReference;
            _tmpReference = new MessageRef(_tmpDate,_tmpRid);
            final UserPeer _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfSenderAccessHash)) {
              _tmpSender = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfSenderId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfSenderAccessHash);
              _tmpSender = new UserPeer(_tmpId,_tmpAccessHash);
            }
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfDialogPeerId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfDialogPeerAccessHash);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfDialogPeerType);
            final PeerType _tmpType_1;
            _tmpType_1 = __peerTypeConverter.fromInt(_tmpType);
            final Peer _tmpPeer;
            _tmpPeer = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType_1);
            final MessageRef _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyToDate) && _cursor.isNull(_cursorIndexOfReplyToRid)) {
              _tmpReplyTo = null;
            } else {
              final long _tmpDate_1;
              _tmpDate_1 = _cursor.getLong(_cursorIndexOfReplyToDate);
              final long _tmpRid_1;
              _tmpRid_1 = _cursor.getLong(_cursorIndexOfReplyToRid);
              _tmpReplyTo = new MessageRef(_tmpDate_1,_tmpRid_1);
            }
            final MessageTranslation _tmpTranslation;
            if (_cursor.isNull(_cursorIndexOfLanguage) && _cursor.isNull(_cursorIndexOfTranslation)) {
              _tmpTranslation = null;
            } else {
              final Language _tmpLanguage;
              _tmpLanguage = ProtoRoomConverters.toLanguage(_cursor.getInt(_cursorIndexOfLanguage));
              final String _tmpTranslation_1;
              _tmpTranslation_1 = _cursor.getString(_cursorIndexOfTranslation);
              _tmpTranslation = new MessageTranslation(_tmpLanguage,_tmpTranslation_1);
            }
            final MessageStats _tmpStats;
            if (_cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfForwardCount) && _cursor.isNull(_cursorIndexOfReadSent) && _cursor.isNull(_cursorIndexOfLikesCount) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfStatsSynced)) {
              _tmpStats = null;
            } else {
              _tmpStats = new MessageStats();
              final int _tmpReadCount;
              _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
              _tmpStats.setReadCount(_tmpReadCount);
              final int _tmpForwardCount;
              _tmpForwardCount = _cursor.getInt(_cursorIndexOfForwardCount);
              _tmpStats.setForwardCount(_tmpForwardCount);
              final boolean _tmpReadSent;
              _tmpReadSent = _cursor.getInt(_cursorIndexOfReadSent) != 0;
              _tmpStats.setReadSent(_tmpReadSent);
              final int _tmpLikesCount;
              _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
              _tmpStats.setLikesCount(_tmpLikesCount);
              final boolean _tmpLiked;
              _tmpLiked = _cursor.getInt(_cursorIndexOfLiked) != 0;
              _tmpStats.setLiked(_tmpLiked);
              final long _tmpStatsSynced;
              _tmpStatsSynced = _cursor.getLong(_cursorIndexOfStatsSynced);
              _tmpStats.setStatsSynced(_tmpStatsSynced);
            }
            _result = new Message();
            final MessageType _tmpType_2;
            _tmpType_2 = MessageType.findByCode(_cursor.getInt(_cursorIndexOfType));
            _result.setType(_tmpType_2);
            final MessageStatus _tmpStatus;
            _tmpStatus = MessageStatus.findByCode(_cursor.getInt(_cursorIndexOfStatus));
            _result.setStatus(_tmpStatus);
            final MessageMediaType _tmpMediaType;
            _tmpMediaType = MessageMediaType.findByCode(_cursor.getInt(_cursorIndexOfMediaType));
            _result.setMediaType(_tmpMediaType);
            _result.setBytes(_cursor.getBlob(_cursorIndexOfBytes));
            _result.setAdditionalContent(_cursor.getBlob(_cursorIndexOfAdditionalContent));
            final boolean _tmpEdited;
            _tmpEdited = _cursor.getInt(_cursorIndexOfEdited) != 0;
            _result.setEdited(_tmpEdited);
            final boolean _tmpLoadedSeparately;
            _tmpLoadedSeparately = _cursor.getInt(_cursorIndexOfLoadedSeparately) != 0;
            _result.setLoadedSeparately(_tmpLoadedSeparately);
            _result.setReference(_tmpReference);
            _result.setSender(_tmpSender);
            _result.setPeer(_tmpPeer);
            _result.setReplyTo(_tmpReplyTo);
            _result.setTranslation(_tmpTranslation);
            _result.setStats(_tmpStats);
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
   * Counts, on the calling thread, the messages of a dialog that come strictly after the given
   * (date, rid). No status or loadedSeparately filter applies, so drafts and separately loaded
   * rows are counted too.
   */
  @Override
  public int loadMessageCountAfter(long peerId, PeerType peerType, long date, long rid) {
    // A row counts when its date is later, or its date is equal and its rid is larger. With date
    // 100 and rid 5, rows (101, 0) and (100, 6) count, while (100, 5) and (99, 9) do not.
    final String _sql = "SELECT count(*) FROM message WHERE dialog_peer_type = ? AND dialog_peer_id = ? AND (date > ? OR (date = ? AND rid > ?)) ";
    final int _argCount = 5;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 3;
    // The date is bound at index 3 for the strict comparison and again at index 4 for the equality
    // test.
    _statement.bindLong(_argIndex, date);
    _argIndex = 4;
    _statement.bindLong(_argIndex, date);
    _argIndex = 5;
    // rid fills index 5 and only takes part when a row's date equals the given date.
    _statement.bindLong(_argIndex, rid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) always yields one row, so this branch supplies the result; the else branch falls
      // back to 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to the pool right after the cursor closes, because this
      // synchronous count keeps no reference to it after returning.
      _statement.release();
    }
  }
}
