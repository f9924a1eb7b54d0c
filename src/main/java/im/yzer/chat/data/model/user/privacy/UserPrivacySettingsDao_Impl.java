/*
 * Implements the DAO on a RoomDatabase by binding statements and mapping cursor rows back to
 * UserPrivacySettings. Writes go through a reusable insertion adapter and a shared DELETE
 * statement, each wrapped in a database transaction. The two reads bind their arguments at once
 * but run the query lazily inside a Callable, each time it is subscribed or triggered again, and
 * map at most the first row. Query objects come from RoomSQLiteQuery's pool and go back only when
 * the Callable is finalized, because the same bound query may run many times.
 */
package im.yzer.chat.data.model.user.privacy;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.concurrent.Callable;

public final class UserPrivacySettingsDao_Impl implements UserPrivacySettingsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserPrivacySettings> __insertionAdapterOfUserPrivacySettings;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UserPrivacySettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Compiles the INSERT OR REPLACE once and rebinds it for each entity, so a row with the same
    // primary key (peer id and access hash) is overwritten instead of failing.
    this.__insertionAdapterOfUserPrivacySettings = new EntityInsertionAdapter<UserPrivacySettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserPrivacySettings`(`banned`,`callsAllowed`,`messagesAllowed`,`groupInviteAllowed`,`channelInviteAllowed`,`loadedTimestamp`,`peer_id`,`peer_accessHash`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPrivacySettings value) {
        // Placeholders follow the column order of the query string above. The booleans go to 1-5
        // as 1 or 0, the timestamp to 6 and the peer to 7-8, so reordering one side without the
        // other would store values in the wrong columns.
        stmt.bindLong(1, value.isBanned() ? 1L : 0L);
        stmt.bindLong(2, value.isCallsAllowed() ? 1L : 0L);
        stmt.bindLong(3, value.isMessagesAllowed() ? 1L : 0L);
        stmt.bindLong(4, value.isGroupInviteAllowed() ? 1L : 0L);
        stmt.bindLong(5, value.isChannelInviteAllowed() ? 1L : 0L);
        // A null timestamp is stored as SQL NULL, which load() never treats as fresh.
        if (value.getLoadedTimestamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getLoadedTimestamp());
        }
        final UserPeer _tmpPeer = value.getPeer();
        if (_tmpPeer != null) {
          stmt.bindLong(7, _tmpPeer.getId());
          stmt.bindLong(8, _tmpPeer.getAccessHash());
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `UserPrivacySettings`";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserPrivacySettings settings) {
    // The transaction commits only if setTransactionSuccessful runs; if the insert throws,
    // endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserPrivacySettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The DELETE is compiled once and shared: acquire hands out the statement, and the release in
    // the finally block returns it even if the delete throws.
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
  public Maybe<UserPrivacySettings> load(final long userId, final long expired) {
    final String _sql = "SELECT * FROM `UserPrivacySettings` WHERE peer_id = ? AND loadedTimestamp > ?";
    // Takes a pooled query sized for two arguments; userId binds to index 1 and expired to index
    // 2, matching the order of the placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, expired);
    // Nothing touches the database until subscription, so the subscriber's scheduler decides the
    // thread. A null return from call() makes the Maybe complete empty instead of emitting.
    return Maybe.fromCallable(new Callable<UserPrivacySettings>() {
      @Override
      public UserPrivacySettings call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws IllegalArgumentException.
          final int _cursorIndexOfBanned = _cursor.getColumnIndexOrThrow("banned");
          final int _cursorIndexOfCallsAllowed = _cursor.getColumnIndexOrThrow("callsAllowed");
          final int _cursorIndexOfMessagesAllowed = _cursor.getColumnIndexOrThrow("messagesAllowed");
          final int _cursorIndexOfGroupInviteAllowed = _cursor.getColumnIndexOrThrow("groupInviteAllowed");
          final int _cursorIndexOfChannelInviteAllowed = _cursor.getColumnIndexOrThrow("channelInviteAllowed");
          final int _cursorIndexOfLoadedTimestamp = _cursor.getColumnIndexOrThrow("loadedTimestamp");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final UserPrivacySettings _result;
          // Only the first matching row is mapped, and with no row the result is null.
          if(_cursor.moveToFirst()) {
            final boolean _tmpBanned;
            // Any non-zero stored integer reads as true: 1 or 2 both give true, and 0 gives false.
            _tmpBanned = _cursor.getInt(_cursorIndexOfBanned) != 0;
            final boolean _tmpCallsAllowed;
            _tmpCallsAllowed = _cursor.getInt(_cursorIndexOfCallsAllowed) != 0;
            final boolean _tmpMessagesAllowed;
            _tmpMessagesAllowed = _cursor.getInt(_cursorIndexOfMessagesAllowed) != 0;
            final boolean _tmpGroupInviteAllowed;
            _tmpGroupInviteAllowed = _cursor.getInt(_cursorIndexOfGroupInviteAllowed) != 0;
            final boolean _tmpChannelInviteAllowed;
            _tmpChannelInviteAllowed = _cursor.getInt(_cursorIndexOfChannelInviteAllowed) != 0;
            final Long _tmpLoadedTimestamp;
            // The isNull check keeps a NULL timestamp as null, since getLong alone would not
            // return null for it.
            if (_cursor.isNull(_cursorIndexOfLoadedTimestamp)) {
              _tmpLoadedTimestamp = null;
            } else {
              _tmpLoadedTimestamp = _cursor.getLong(_cursorIndexOfLoadedTimestamp);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            // The peer is rebuilt from its two prefixed columns before the entity constructor,
            // which requires it.
            final UserPeer _peer = new UserPeer(_tmpId,_tmpAccessHash);
            _result = new UserPrivacySettings(_peer,_tmpBanned,_tmpCallsAllowed,_tmpMessagesAllowed,_tmpGroupInviteAllowed,_tmpChannelInviteAllowed,_tmpLoadedTimestamp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is garbage-collected, because Rx may call it again on
        // resubscription and it must keep its bound arguments until then.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<UserPrivacySettings> monitor(final long userId) {
    final String _sql = "SELECT * FROM `UserPrivacySettings` WHERE peer_id = ?";
    // The single userId argument is bound once and reused for every re-query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // RxRoom runs the Callable again whenever the UserPrivacySettings table is invalidated, so a
    // change to any user's row re-queries this one. When the row is missing, the null result
    // yields no item rather than a null emission.
    return RxRoom.createFlowable(__db, new String[]{"UserPrivacySettings"}, new Callable<UserPrivacySettings>() {
      @Override
      public UserPrivacySettings call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBanned = _cursor.getColumnIndexOrThrow("banned");
          final int _cursorIndexOfCallsAllowed = _cursor.getColumnIndexOrThrow("callsAllowed");
          final int _cursorIndexOfMessagesAllowed = _cursor.getColumnIndexOrThrow("messagesAllowed");
          final int _cursorIndexOfGroupInviteAllowed = _cursor.getColumnIndexOrThrow("groupInviteAllowed");
          final int _cursorIndexOfChannelInviteAllowed = _cursor.getColumnIndexOrThrow("channelInviteAllowed");
          final int _cursorIndexOfLoadedTimestamp = _cursor.getColumnIndexOrThrow("loadedTimestamp");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final UserPrivacySettings _result;
          // Same mapping as load(), but with no freshness filter, so stale or unstamped rows are
          // emitted too.
          if(_cursor.moveToFirst()) {
            final boolean _tmpBanned;
            _tmpBanned = _cursor.getInt(_cursorIndexOfBanned) != 0;
            final boolean _tmpCallsAllowed;
            _tmpCallsAllowed = _cursor.getInt(_cursorIndexOfCallsAllowed) != 0;
            final boolean _tmpMessagesAllowed;
            _tmpMessagesAllowed = _cursor.getInt(_cursorIndexOfMessagesAllowed) != 0;
            final boolean _tmpGroupInviteAllowed;
            _tmpGroupInviteAllowed = _cursor.getInt(_cursorIndexOfGroupInviteAllowed) != 0;
            final boolean _tmpChannelInviteAllowed;
            _tmpChannelInviteAllowed = _cursor.getInt(_cursorIndexOfChannelInviteAllowed) != 0;
            final Long _tmpLoadedTimestamp;
            if (_cursor.isNull(_cursorIndexOfLoadedTimestamp)) {
              _tmpLoadedTimestamp = null;
            } else {
              _tmpLoadedTimestamp = _cursor.getLong(_cursorIndexOfLoadedTimestamp);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            final UserPeer _peer = new UserPeer(_tmpId,_tmpAccessHash);
            _result = new UserPrivacySettings(_peer,_tmpBanned,_tmpCallsAllowed,_tmpMessagesAllowed,_tmpGroupInviteAllowed,_tmpChannelInviteAllowed,_tmpLoadedTimestamp);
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
