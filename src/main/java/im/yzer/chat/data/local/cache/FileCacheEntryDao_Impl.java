/*
 * Implements FileCacheEntryDao over a RoomDatabase. The constructor prepares one adapter per
 * entity operation and one shared statement per custom write query. Each write method wraps its
 * statement in a transaction that commits only when setTransactionSuccessful is reached, so an
 * exception rolls it back. findById binds its query at once but runs it only when the returned
 * Maybe is subscribed.
 */
package im.yzer.chat.data.local.cache;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;

import java.util.concurrent.Callable;

public final class FileCacheEntryDao_Impl implements FileCacheEntryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFileCacheEntry;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFileCacheEntry;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFileCacheEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastUsed;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public FileCacheEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds columns in the order of the INSERT column list; a null localUri goes through bindNull
    // instead of bindString.
    this.__insertionAdapterOfFileCacheEntry = new EntityInsertionAdapter<FileCacheEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FileCacheEntry`(`fileId`,`localUri`,`size`,`lastUsedDate`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileCacheEntry value) {
        stmt.bindLong(1, value.fileId);
        if (value.localUri == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.localUri);
        }
        stmt.bindLong(3, value.size);
        stmt.bindLong(4, value.lastUsedDate);
      }
    };
    this.__deletionAdapterOfFileCacheEntry = new EntityDeletionOrUpdateAdapter<FileCacheEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FileCacheEntry` WHERE `fileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileCacheEntry value) {
        stmt.bindLong(1, value.fileId);
      }
    };
    // Parameter 5 is the WHERE key, so fileId is bound twice, and the row matched is the one whose
    // fileId equals the entity's own.
    this.__updateAdapterOfFileCacheEntry = new EntityDeletionOrUpdateAdapter<FileCacheEntry>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `FileCacheEntry` SET `fileId` = ?,`localUri` = ?,`size` = ?,`lastUsedDate` = ? WHERE `fileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileCacheEntry value) {
        stmt.bindLong(1, value.fileId);
        if (value.localUri == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.localUri);
        }
        stmt.bindLong(3, value.size);
        stmt.bindLong(4, value.lastUsedDate);
        stmt.bindLong(5, value.fileId);
      }
    };
    // Shared statements are compiled once and handed out by acquire; each caller must release in
    // finally so that the next caller can reuse it.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FileCacheEntry WHERE fileId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastUsed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE FileCacheEntry SET lastUsedDate = ? WHERE fileId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FileCacheEntry";
        return _query;
      }
    };
  }

  @Override
  public void insert(FileCacheEntry entry) {
    // beginTransaction must come before the write and endTransaction must run in finally; without
    // setTransactionSuccessful the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFileCacheEntry.insert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FileCacheEntry entry) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFileCacheEntry.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FileCacheEntry fileCacheEntry) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFileCacheEntry.handle(fileCacheEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(long id) {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it stays held for the whole write.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void updateLastUsed(long fileId, long lastUsedDate) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastUsed.acquire();
    __db.beginTransaction();
    try {
      // Parameter order follows the SQL text: lastUsedDate first, then the fileId in the WHERE
      // clause.
      _stmt.bindLong(1, lastUsedDate);
      _stmt.bindLong(2, fileId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastUsed.release(_stmt);
    }
  }

  @Override
  public void clear() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; nothing is bound because the query has no placeholder.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Maybe<FileCacheEntry> findById(long id) {
    final String _sql = "SELECT * FROM FileCacheEntry WHERE fileId = ?";
    // The query is taken from Room's pool and bound here, at call time, so the id is fixed when
    // findById returns and not when the Maybe is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Each subscription runs the query again on the subscribing thread; returning null makes
    // Maybe.fromCallable complete empty instead of emitting.
    return Maybe.fromCallable(new Callable<FileCacheEntry>() {
      @Override
      public FileCacheEntry call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name, so a missing column throws here rather than
          // reading the wrong slot.
          final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
          final int _cursorIndexOfLocalUri = _cursor.getColumnIndexOrThrow("localUri");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfLastUsedDate = _cursor.getColumnIndexOrThrow("lastUsedDate");
          final FileCacheEntry _result;
          // Only the first row is read; fileId is the primary key, so at most one row can match.
          if(_cursor.moveToFirst()) {
            final long _tmpFileId;
            _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
            final String _tmpLocalUri;
            _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final long _tmpLastUsedDate;
            _tmpLastUsedDate = _cursor.getLong(_cursorIndexOfLastUsedDate);
            _result = new FileCacheEntry(_tmpFileId,_tmpLocalUri,_tmpSize,_tmpLastUsedDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a column throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to Room's pool only when this Callable is garbage collected,
        // so it survives repeated subscriptions of the same Maybe.
        _statement.release();
      }
    });
  }
}
