/*
 * Stores and reads the privacy settings as rows of the MyPrivacySettings table through Room, with
 * a numeric id and seven byte blobs per row. Writes go through a reusable INSERT OR REPLACE
 * adapter and a shared DELETE statement, and each write runs inside a database transaction. load
 * returns a one-shot Maybe and monitor returns a Flowable over the same SELECT. Both map only the
 * first row of the result to a MyPrivacySettings, and their callable returns null when the table
 * is empty. A caller that wants the table to hold a single row must clear it before inserting, as
 * the repository does.
 */
package im.yzer.chat.data.model.privacy;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class MyPrivacySettingsDao_Impl implements MyPrivacySettingsDao {
  /**
   * Database that every statement runs against; it also supplies the transactions used by insert
   * and clear.
   */
  private final RoomDatabase __db;

  /**
   * Shared DELETE statement: acquire hands out one compiled statement, which must be released
   * after use so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Binds a MyPrivacySettings to the eight insert parameters and runs the insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMyPrivacySettings;

  public MyPrivacySettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `MyPrivacySettings`";
        return _query;
      }
    };
    this.__insertionAdapterOfMyPrivacySettings = new EntityInsertionAdapter<MyPrivacySettings>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity whose id is still 0 is not stored with
        // key 0. OR REPLACE makes a row that conflicts on a key overwrite the old row instead of
        // failing.
        return "INSERT OR REPLACE INTO `MyPrivacySettings`(`id`,`bytesCalls`,`bytesSearch`,`bytesMessage`,`bytesStatus`,`bytesInvite`,`bytesProfile`,`bytesMessageRead`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyPrivacySettings value) {
        // Parameter indexes start at 1 and follow the column list in the query: 1 is id, and 2 to
        // 8 are the blobs in the same order.
        stmt.bindLong(1, value.getId());
        // A null array is bound as SQL NULL rather than passed to bindBlob; the same check repeats
        // for each blob column.
        if (value.getBytesCalls() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getBytesCalls());
        }
        if (value.getBytesSearch() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getBytesSearch());
        }
        if (value.getBytesMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getBytesMessage());
        }
        if (value.getBytesStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.getBytesStatus());
        }
        if (value.getBytesInvite() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getBytesInvite());
        }
        if (value.getBytesProfile() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.getBytesProfile());
        }
        if (value.getBytesMessageRead() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindBlob(8, value.getBytesMessageRead());
        }
      }
    };
  }

  @Override
  public void insert(final MyPrivacySettings data) {
    // The transaction commits the insert as one unit; without setTransactionSuccessful,
    // endTransaction would roll it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyPrivacySettings.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it returns to the pool even when the delete throws.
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
  public Maybe<MyPrivacySettings> load() {
    final String _sql = "SELECT * FROM `MyPrivacySettings`";
    // The query takes no bind arguments, hence the argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Maybe.fromCallable runs the query only when subscribed, on the subscribing thread, and
    // completes empty when the callable returns null.
    return Maybe.fromCallable(new Callable<MyPrivacySettings>() {
      @Override
      public MyPrivacySettings call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name once per query; getColumnIndexOrThrow throws
          // IllegalArgumentException for a missing column before any row is read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfBytesCalls = _cursor.getColumnIndexOrThrow("bytesCalls");
          final int _cursorIndexOfBytesSearch = _cursor.getColumnIndexOrThrow("bytesSearch");
          final int _cursorIndexOfBytesMessage = _cursor.getColumnIndexOrThrow("bytesMessage");
          final int _cursorIndexOfBytesStatus = _cursor.getColumnIndexOrThrow("bytesStatus");
          final int _cursorIndexOfBytesInvite = _cursor.getColumnIndexOrThrow("bytesInvite");
          final int _cursorIndexOfBytesProfile = _cursor.getColumnIndexOrThrow("bytesProfile");
          final int _cursorIndexOfBytesMessageRead = _cursor.getColumnIndexOrThrow("bytesMessageRead");
          final MyPrivacySettings _result;
          // Only the first row is read: any later rows are ignored, and with no rows the result is
          // null.
          if(_cursor.moveToFirst()) {
            _result = new MyPrivacySettings();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final byte[] _tmpBytesCalls;
            _tmpBytesCalls = _cursor.getBlob(_cursorIndexOfBytesCalls);
            _result.setBytesCalls(_tmpBytesCalls);
            final byte[] _tmpBytesSearch;
            _tmpBytesSearch = _cursor.getBlob(_cursorIndexOfBytesSearch);
            _result.setBytesSearch(_tmpBytesSearch);
            final byte[] _tmpBytesMessage;
            _tmpBytesMessage = _cursor.getBlob(_cursorIndexOfBytesMessage);
            _result.setBytesMessage(_tmpBytesMessage);
            final byte[] _tmpBytesStatus;
            _tmpBytesStatus = _cursor.getBlob(_cursorIndexOfBytesStatus);
            _result.setBytesStatus(_tmpBytesStatus);
            final byte[] _tmpBytesInvite;
            _tmpBytesInvite = _cursor.getBlob(_cursorIndexOfBytesInvite);
            _result.setBytesInvite(_tmpBytesInvite);
            final byte[] _tmpBytesProfile;
            _tmpBytesProfile = _cursor.getBlob(_cursorIndexOfBytesProfile);
            _result.setBytesProfile(_tmpBytesProfile);
            final byte[] _tmpBytesMessageRead;
            _tmpBytesMessageRead = _cursor.getBlob(_cursorIndexOfBytesMessageRead);
            _result.setBytesMessageRead(_tmpBytesMessageRead);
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
        // The pooled query is released only when the callable object is finalized, so the same
        // statement serves every subscription to the returned Maybe.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<MyPrivacySettings> monitor() {
    final String _sql = "SELECT * FROM `MyPrivacySettings`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom runs the callable on subscription and again whenever the MyPrivacySettings table is
    // reported as changed, so each clear or insert through this DAO triggers a fresh read.
    return RxRoom.createFlowable(__db, new String[]{"MyPrivacySettings"}, new Callable<MyPrivacySettings>() {
      @Override
      public MyPrivacySettings call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfBytesCalls = _cursor.getColumnIndexOrThrow("bytesCalls");
          final int _cursorIndexOfBytesSearch = _cursor.getColumnIndexOrThrow("bytesSearch");
          final int _cursorIndexOfBytesMessage = _cursor.getColumnIndexOrThrow("bytesMessage");
          final int _cursorIndexOfBytesStatus = _cursor.getColumnIndexOrThrow("bytesStatus");
          final int _cursorIndexOfBytesInvite = _cursor.getColumnIndexOrThrow("bytesInvite");
          final int _cursorIndexOfBytesProfile = _cursor.getColumnIndexOrThrow("bytesProfile");
          final int _cursorIndexOfBytesMessageRead = _cursor.getColumnIndexOrThrow("bytesMessageRead");
          final MyPrivacySettings _result;
          // Same first-row mapping as in load: later rows are ignored, and an empty table gives
          // null.
          if(_cursor.moveToFirst()) {
            _result = new MyPrivacySettings();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final byte[] _tmpBytesCalls;
            _tmpBytesCalls = _cursor.getBlob(_cursorIndexOfBytesCalls);
            _result.setBytesCalls(_tmpBytesCalls);
            final byte[] _tmpBytesSearch;
            _tmpBytesSearch = _cursor.getBlob(_cursorIndexOfBytesSearch);
            _result.setBytesSearch(_tmpBytesSearch);
            final byte[] _tmpBytesMessage;
            _tmpBytesMessage = _cursor.getBlob(_cursorIndexOfBytesMessage);
            _result.setBytesMessage(_tmpBytesMessage);
            final byte[] _tmpBytesStatus;
            _tmpBytesStatus = _cursor.getBlob(_cursorIndexOfBytesStatus);
            _result.setBytesStatus(_tmpBytesStatus);
            final byte[] _tmpBytesInvite;
            _tmpBytesInvite = _cursor.getBlob(_cursorIndexOfBytesInvite);
            _result.setBytesInvite(_tmpBytesInvite);
            final byte[] _tmpBytesProfile;
            _tmpBytesProfile = _cursor.getBlob(_cursorIndexOfBytesProfile);
            _result.setBytesProfile(_tmpBytesProfile);
            final byte[] _tmpBytesMessageRead;
            _tmpBytesMessageRead = _cursor.getBlob(_cursorIndexOfBytesMessageRead);
            _result.setBytesMessageRead(_tmpBytesMessageRead);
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
