/*
 * Room's implementation of CountryDao. insert and clear each run in their own transaction on the
 * caller's thread, and so does count, without a transaction. The three list and lookup queries
 * bind their arguments when called, run the query on every subscription, and copy each row into a
 * new Country by column name.
 */
package im.yzer.chat.data.model.country;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CountryDao_Impl implements CountryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCountry;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public CountryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Fields are bound in the order of the INSERT column list; null strings are bound with
    // bindNull, since bindString does not accept null.
    this.__insertionAdapterOfCountry = new EntityInsertionAdapter<Country>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE matches the REPLACE conflict strategy: a row with an existing id is deleted
        // and written again.
        return "INSERT OR REPLACE INTO `Country`(`id`,`fullName`,`phoneCode`,`shortName`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Country value) {
        stmt.bindLong(1, value.id);
        if (value.fullName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fullName);
        }
        if (value.phoneCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.phoneCode);
        }
        if (value.shortName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.shortName);
        }
      }
    };
    // One compiled DELETE is shared across calls and handed out by acquire and release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM country";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<Country> countries) {
    // All rows go in one transaction, so a failure part way rolls back the whole list; only a
    // setTransactionSuccessful before endTransaction commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountry.insert(countries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned even when the delete throws.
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
  public int count() {
    final String _sql = "SELECT count(*) FROM country";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs right away on the calling thread rather than through Rx.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) always yields a row; the zero fallback only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<Country>> loadAll() {
    final String _sql = "SELECT * FROM country ORDER BY fullName COLLATE NOCASE";
    // The statement is bound once when the method is called, but the query runs again on each
    // subscription; it is released only when the Callable is finalized, so the returned Single can
    // be subscribed more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Country>>() {
      @Override
      public List<Country> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name, so SELECT * column order does not matter; a
          // missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfPhoneCode = _cursor.getColumnIndexOrThrow("phoneCode");
          final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("shortName");
          // The list is sized to the row count up front.
          final List<Country> _result = new ArrayList<Country>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Country _item;
            _item = new Country();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.fullName = _cursor.getString(_cursorIndexOfFullName);
            _item.phoneCode = _cursor.getString(_cursorIndexOfPhoneCode);
            _item.shortName = _cursor.getString(_cursorIndexOfShortName);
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

  @Override
  public Single<List<Country>> find(final String pattern) {
    final String _sql = "SELECT * FROM country WHERE fullName LIKE ? OR phoneCode LIKE ? ORDER BY fullName COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // SQLite arguments are 1-based, and the one pattern fills both LIKE placeholders.
    int _argIndex = 1;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    return Single.fromCallable(new Callable<List<Country>>() {
      @Override
      public List<Country> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfPhoneCode = _cursor.getColumnIndexOrThrow("phoneCode");
          final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("shortName");
          final List<Country> _result = new ArrayList<Country>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Country _item;
            _item = new Country();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.fullName = _cursor.getString(_cursorIndexOfFullName);
            _item.phoneCode = _cursor.getString(_cursorIndexOfPhoneCode);
            _item.shortName = _cursor.getString(_cursorIndexOfShortName);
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

  @Override
  public Maybe<Country> findByPhoneCode(final String phoneCode) {
    final String _sql = "SELECT * FROM country WHERE phoneCode = ? ORDER BY id LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneCode);
    }
    // Maybe.fromCallable treats a null return as empty, so no matching row completes the Maybe
    // without a value.
    return Maybe.fromCallable(new Callable<Country>() {
      @Override
      public Country call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfPhoneCode = _cursor.getColumnIndexOrThrow("phoneCode");
          final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("shortName");
          final Country _result;
          // Only the first row is read, which the LIMIT 1 guarantees is the lowest id.
          if(_cursor.moveToFirst()) {
            _result = new Country();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.fullName = _cursor.getString(_cursorIndexOfFullName);
            _result.phoneCode = _cursor.getString(_cursorIndexOfPhoneCode);
            _result.shortName = _cursor.getString(_cursorIndexOfShortName);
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

  @Override
  public Single<Country> findByShortName(final String shortName) {
    final String _sql = "SELECT * FROM country WHERE shortName = ? ORDER BY id LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (shortName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shortName);
    }
    return Single.fromCallable(new Callable<Country>() {
      @Override
      public Country call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfPhoneCode = _cursor.getColumnIndexOrThrow("phoneCode");
          final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("shortName");
          final Country _result;
          if(_cursor.moveToFirst()) {
            _result = new Country();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.fullName = _cursor.getString(_cursorIndexOfFullName);
            _result.phoneCode = _cursor.getString(_cursorIndexOfPhoneCode);
            _result.shortName = _cursor.getString(_cursorIndexOfShortName);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so no match is reported as EmptyResultSetException with the
          // SQL text.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
