/*
 * Implements PeerTypeNotificationSettingsDao directly against a RoomDatabase with SQLite
 * statements. Writes bind the entity's fields into an INSERT OR REPLACE statement inside a
 * transaction, and deletion reuses one shared DELETE statement. The lookup binds the peer type's
 * code up front and runs the query only when the Maybe is subscribed. Peer types pass through
 * Peer.PeerTypeConverter in both directions, and booleans are stored as 0 or 1.
 */
package im.yzer.chat.data.model.notification;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Maybe;

import java.util.concurrent.Callable;

public final class PeerTypeNotificationSettingsDao_Impl implements PeerTypeNotificationSettingsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPeerTypeNotificationSettings;

  /**
   * One converter instance serves to bind the key on writes and lookups and to decode it from the
   * cursor.
   */
  private final Peer.PeerTypeConverter __peerTypeConverter = new Peer.PeerTypeConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PeerTypeNotificationSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPeerTypeNotificationSettings = new EntityInsertionAdapter<PeerTypeNotificationSettings>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 5 used in bind below; adding a column
        // means changing both.
        return "INSERT OR REPLACE INTO `peer_type_notification_settings`(`peerType`,`enabled`,`outgoingSoundEnabled`,`messagePreview`,`customSound`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeerTypeNotificationSettings value) {
        stmt.bindLong(1, __peerTypeConverter.toCode(value.getPeerType()));
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOutgoingSoundEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isMessagePreview() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        // A null custom sound is bound explicitly as SQL NULL.
        if (value.getCustomSound() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCustomSound());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM peer_type_notification_settings";
        return _query;
      }
    };
  }

  @Override
  public void insert(PeerTypeNotificationSettings peerTypeNotificationSettings) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPeerTypeNotificationSettings.insert(peerTypeNotificationSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it returns for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Maybe<PeerTypeNotificationSettings> findByPeerType(final Peers.PeerType peerType) {
    final String _sql = "SELECT * FROM peer_type_notification_settings WHERE peerType = ?";
    // The pooled query is bound once, here, and every subscription re-runs the same bound
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    return Maybe.fromCallable(new Callable<PeerTypeNotificationSettings>() {
      @Override
      public PeerTypeNotificationSettings call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPeerType = _cursor.getColumnIndexOrThrow("peerType");
          final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
          final int _cursorIndexOfOutgoingSoundEnabled = _cursor.getColumnIndexOrThrow("outgoingSoundEnabled");
          final int _cursorIndexOfMessagePreview = _cursor.getColumnIndexOrThrow("messagePreview");
          final int _cursorIndexOfCustomSound = _cursor.getColumnIndexOrThrow("customSound");
          final PeerTypeNotificationSettings _result;
          // Only the first row is read; with the type as primary key, there is at most one.
          if(_cursor.moveToFirst()) {
            final Peers.PeerType _tmpPeerType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPeerType);
            _tmpPeerType = __peerTypeConverter.fromInt(_tmp);
            final boolean _tmpEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
            // Any non-zero stored value reads as true, e.g. 1 gives true and 0 gives false.
            _tmpEnabled = _tmp_1 != 0;
            final boolean _tmpOutgoingSoundEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOutgoingSoundEnabled);
            _tmpOutgoingSoundEnabled = _tmp_2 != 0;
            final boolean _tmpMessagePreview;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMessagePreview);
            _tmpMessagePreview = _tmp_3 != 0;
            final String _tmpCustomSound;
            _tmpCustomSound = _cursor.getString(_cursorIndexOfCustomSound);
            _result = new PeerTypeNotificationSettings(_tmpPeerType,_tmpEnabled,_tmpOutgoingSoundEnabled,_tmpMessagePreview,_tmpCustomSound);
          } else {
            // Returning null makes Maybe.fromCallable complete empty instead of emitting.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is finalized, not after each run,
      // because later subscriptions still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
