/*
 * Implements ConfigParamDao on a RoomDatabase with explicit SQL and cursor mapping. Writes go
 * through adapters and a shared statement that are built once in the constructor and reused. Each
 * write runs inside a transaction that commits only after the statement succeeds. Both reads bind
 * the key into a pooled query, map the first matching row into a ConfigParam and close the cursor.
 * getParam runs once per subscription, while monitorParam runs again whenever Room reports that
 * config_param has changed.
 */
package im.yzer.chat.data.model.config;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.concurrent.Callable;

public final class ConfigParamDao_Impl implements ConfigParamDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfConfigParam;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConfigParam;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ConfigParamDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a row that conflicts with an existing one replaces it instead of
    // failing the insert.
    this.__insertionAdapterOfConfigParam = new EntityInsertionAdapter<ConfigParam>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `config_param`(`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigParam value) {
        // A null key or value is bound as SQL NULL, since bindString takes only non-null strings.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.__updateAdapterOfConfigParam = new EntityDeletionOrUpdateAdapter<ConfigParam>(__db) {
      @Override
      public String createQuery() {
        // The key is bound twice from the same object: position 1 sets the new key and position 3
        // selects the row by key. So the update can only rewrite the value of a row whose key
        // already matches.
        return "UPDATE OR REPLACE `config_param` SET `key` = ?,`value` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigParam value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
      }
    };
    // One compiled DELETE is shared across calls: acquire hands it out and release returns it,
    // which is why release sits in the finally after the transaction ends.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM config_param";
        return _query;
      }
    };
  }

  @Override
  public void insert(ConfigParam chatParam) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigParam.insert(chatParam);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ConfigParam chatParam) {
    __db.beginTransaction();
    try {
      __updateAdapterOfConfigParam.handle(chatParam);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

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

  @Override
  public Maybe<ConfigParam> getParam(String key) {
    final String _sql = "SELECT * FROM config_param WHERE `key` = ?";
    // The query comes from Room's pool with one argument slot, and the key is bound now, when the
    // Maybe is created, not when it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    return Maybe.fromCallable(new Callable<ConfigParam>() {
      @Override
      public ConfigParam call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final ConfigParam _result;
          // Only the first matching row is read. With no row the callable returns null, which
          // Maybe.fromCallable turns into an empty completion.
          if(_cursor.moveToFirst()) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            _result = new ConfigParam(_tmpKey,_tmpValue);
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
  public Flowable<ConfigParam> monitorParam(String key) {
    final String _sql = "SELECT * FROM config_param WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Room runs the callable again each time config_param is invalidated, so subscribers see the
    // row again after any write to the table. A run that finds no row emits nothing rather than
    // null.
    return RxRoom.createFlowable(__db, new String[]{"config_param"}, new Callable<ConfigParam>() {
      @Override
      public ConfigParam call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final ConfigParam _result;
          if(_cursor.moveToFirst()) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            _result = new ConfigParam(_tmpKey,_tmpValue);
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
