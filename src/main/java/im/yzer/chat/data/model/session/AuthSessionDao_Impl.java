/*
 * Implements AuthSessionDao against a RoomDatabase. Each write runs in its own transaction that is
 * marked successful only after the statement finishes, so an exception skips
 * setTransactionSuccessful and the finally block rolls the write back. Inserts go through one
 * insertion adapter, clear() reuses a shared DELETE statement, clearByIds compiles a new statement
 * sized to its list, and monitorAll wraps a cursor read in an RxRoom Flowable tied to the
 * auth_session table.
 */
package im.yzer.chat.data.model.session;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AuthSessionDao_Impl implements AuthSessionDao {
  private final RoomDatabase __db;

  /**
   * Binds an AuthSession's fields to the INSERT OR REPLACE statement; the bind indices 1 to 6
   * follow the column order in createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAuthSession;

  /**
   * One DELETE statement shared across clear() calls; each acquire must be matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public AuthSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuthSession = new EntityInsertionAdapter<AuthSession>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `auth_session`(`id`,`appId`,`appTitle`,`deviceHash`,`deviceTitle`,`authTime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthSession value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAppId());
        // The object fields may be null and get bindNull in that case, while id, appId and
        // authTime are primitives and are bound directly.
        if (value.getAppTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppTitle());
        }
        if (value.getDeviceHash() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getDeviceHash());
        }
        if (value.getDeviceTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceTitle());
        }
        stmt.bindLong(6, value.getAuthTime());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auth_session";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AuthSession... sessions) {
    __db.beginTransaction();
    try {
      // All sessions of one call are written in a single transaction, so either every row lands or
      // none does.
      __insertionAdapterOfAuthSession.insert(sessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is acquired before the transaction and released in the finally block after it
    // ends, so it goes back to the pool even when the delete throws.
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
  public Flowable<List<AuthSession>> monitorAll() {
    final String _sql = "SELECT * FROM auth_session ORDER BY authTime DESC";
    // Query with zero bind arguments; the statement is kept for the Flowable's lifetime and
    // released in the callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flowable runs the callable again whenever auth_session is invalidated by a write,
    // emitting a fresh list each time.
    return RxRoom.createFlowable(__db, new String[]{"auth_session"}, new Callable<List<AuthSession>>() {
      @Override
      public List<AuthSession> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indices are found by name on each run instead of assuming the SELECT * order; a
          // missing column throws.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
          final int _cursorIndexOfAppTitle = _cursor.getColumnIndexOrThrow("appTitle");
          final int _cursorIndexOfDeviceHash = _cursor.getColumnIndexOrThrow("deviceHash");
          final int _cursorIndexOfDeviceTitle = _cursor.getColumnIndexOrThrow("deviceTitle");
          final int _cursorIndexOfAuthTime = _cursor.getColumnIndexOrThrow("authTime");
          // Presized to the row count; an empty table gives an empty list, never null.
          final List<AuthSession> _result = new ArrayList<AuthSession>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AuthSession _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpAppId;
            _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
            final String _tmpAppTitle;
            _tmpAppTitle = _cursor.getString(_cursorIndexOfAppTitle);
            final byte[] _tmpDeviceHash;
            _tmpDeviceHash = _cursor.getBlob(_cursorIndexOfDeviceHash);
            final String _tmpDeviceTitle;
            _tmpDeviceTitle = _cursor.getString(_cursorIndexOfDeviceTitle);
            final long _tmpAuthTime;
            _tmpAuthTime = _cursor.getLong(_cursorIndexOfAuthTime);
            _item = new AuthSession(_tmpId,_tmpAppId,_tmpAppTitle,_tmpDeviceHash,_tmpDeviceTitle,_tmpAuthTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void clearByIds(final List<Long> ids) {
    // One placeholder per id, e.g. three ids give "IN (?,?,?)", so the SQL text changes with list
    // size and is compiled on every call.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM auth_session WHERE auth_session.id IN (");
    // A null list throws here, before any transaction starts.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind indices start at 1; a null id is bound as NULL, which no row's id equals under
    // IN.
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
