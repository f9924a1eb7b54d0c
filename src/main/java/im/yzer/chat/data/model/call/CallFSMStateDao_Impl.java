/*
 * Stores one row per call in the call_fsm_state table, keyed by call id together with caller id,
 * with the caller peer flattened into the caller_id and caller_accessHash columns. The write
 * methods (insert, update, clear) run at once on the calling thread, each inside its own
 * transaction. find instead returns a lazy Single that runs its query only when subscribed. The
 * three statement helpers are built once in the constructor and shared by every call on this
 * object.
 */
package im.yzer.chat.data.model.call;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CallFSMStateDao_Impl implements CallFSMStateDao {
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement, so inserting a row whose key already exists
   * replaces that row instead of failing on a conflict.
   */
  private final EntityInsertionAdapter<CallFSMState> __insertionAdapterOfCallFSMState;

  /**
   * Shared update statement; each use acquires it and must release it afterwards so the next
   * caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public CallFSMStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallFSMState = new EntityInsertionAdapter<CallFSMState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `call_fsm_state`(`callId`,`state`,`created`,`updated`,`caller_id`,`caller_accessHash`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallFSMState value) {
        stmt.bindLong(1, value.getCallId());
        // The state column may hold NULL, so a missing state is bound as SQL NULL rather than a
        // string.
        if (value.getState() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getState());
        }
        stmt.bindLong(3, value.getCreated());
        stmt.bindLong(4, value.getUpdated());
        // A null caller writes NULL into both caller columns, so the id and access hash are either
        // both set or both null.
        final UserPeer _tmpCaller = value.getCaller();
        if (_tmpCaller != null) {
          stmt.bindLong(5, _tmpCaller.getId());
          stmt.bindLong(6, _tmpCaller.getAccessHash());
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
      }
    };
    // Changes only state and updated on rows that match both call id and caller id; when no row
    // matches, nothing changes and no error is raised.
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE `call_fsm_state` SET state = ?, updated = ? WHERE callId = ? AND caller_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `call_fsm_state`";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CallFSMState callFSMState) {
    // Without setTransactionSuccessful being reached, endTransaction in the finally block rolls
    // the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallFSMState.insert(callFSMState);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final long callId, final long callerId, final String state,
      final long duration) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared helper even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      if (state == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, state);
      }
      // The value passed as duration is written to the updated column; CallFSMStateRepository
      // passes the current time here.
      _stmt.bindLong(2, duration);
      _stmt.bindLong(3, callId);
      _stmt.bindLong(4, callerId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void clear() {
    // Deletes every row in the table, whatever call or caller it belongs to.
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
  public Single<List<CallFSMState>> find(final long callId, final long callerId) {
    final String _sql = "SELECT * FROM `call_fsm_state` WHERE callId = ? AND caller_id = ?";
    // The two arguments are bound when find is called, not when the returned Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, callId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, callerId);
    // Nothing touches the database until subscription, and each subscription runs the query again
    // on the thread that subscribes.
    return Single.fromCallable(new Callable<List<CallFSMState>>() {
      @Override
      public List<CallFSMState> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCallId = _cursor.getColumnIndexOrThrow("callId");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("caller_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("caller_accessHash");
          // getColumnIndexOrThrow throws when a column is absent from the result, and the list is
          // presized to the row count.
          final List<CallFSMState> _result = new ArrayList<CallFSMState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CallFSMState _item;
            final long _tmpCallId;
            _tmpCallId = _cursor.getLong(_cursorIndexOfCallId);
            final String _tmpState;
            _tmpState = _cursor.getString(_cursorIndexOfState);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            final long _tmpUpdated;
            _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
            final UserPeer _tmpCaller;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            // A UserPeer is built for every row, even when its caller columns were stored as NULL,
            // so returned entities never carry a null caller.
            _tmpCaller = new UserPeer(_tmpId,_tmpAccessHash);
            // The constructor takes the caller second, unlike the column order, which puts the
            // caller columns last.
            _item = new CallFSMState(_tmpCallId,_tmpCaller,_tmpState,_tmpCreated,_tmpUpdated);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object is released only when the garbage collector finalizes this
      // Callable, not when a query ends, so the same Single can be subscribed again with the same
      // bound arguments.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
