/*
 * Stores per-peer translation settings in the translate_settings table and reads them back by peer
 * id and peer type. The constructor builds three write helpers once: an insert-or-replace adapter,
 * an update adapter keyed on peer id and type, and a shared DELETE statement. Each write method
 * wraps its work in a transaction on the database held in __db. The two readers run the same
 * SELECT, once as a Maybe and once as a Flowable that reruns when the table changes. Both readers
 * map a row back to a TranslateSettings through the same two converters used when binding, with
 * language and peer type stored as integer codes and enabled stored as 1 or 0.
 */
package im.yzer.chat.data.model.translate;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TranslateSettingsDao_Impl implements TranslateSettingsDao {
  /**
   * Database used by every adapter, statement and query here; transactions and cursor queries all
   * go through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTranslateSettings;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTranslateSettings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Converters turn Langs.Language and Peers.PeerType into integer codes with toCode for binding,
   * and back with fromInt when reading. Writes and reads must use the same mapping, or stored rows
   * decode to other values.
   */
  private final TranslateSettings.LanguageConverter __languageConverter = new TranslateSettings.LanguageConverter();

  private final Peer.PeerTypeConverter __peerTypeConverter = new Peer.PeerTypeConverter();

  public TranslateSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTranslateSettings = new EntityInsertionAdapter<TranslateSettings>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing one on a unique or primary key is
        // deleted and the new row is written, instead of the insert failing with a constraint
        // error.
        return "INSERT OR REPLACE INTO `translate_settings`(`language`,`enabled`,`peer_id`,`peer_accessHash`,`peer_type`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TranslateSettings value) {
        // Placeholders are 1-based and follow the column order of the INSERT: language code,
        // enabled as 1 or 0, then peer id, access hash and peer type code.
        stmt.bindLong(1, __languageConverter.toCode(value.getLanguage()));
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final Peer _tmpPeer = value.getPeer();
        // A null peer binds NULL into all three peer columns instead of calling its getters.
        if (_tmpPeer != null) {
          stmt.bindLong(3, _tmpPeer.getId());
          stmt.bindLong(4, _tmpPeer.getAccessHash());
          stmt.bindLong(5, __peerTypeConverter.toCode(_tmpPeer.getType()));
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
      }
    };
    this.__updateAdapterOfTranslateSettings = new EntityDeletionOrUpdateAdapter<TranslateSettings>(__db) {
      @Override
      public String createQuery() {
        // The SET part rewrites every column, including peer id and type. The WHERE part finds the
        // row by the peer id and type of the same object. OR ABORT makes a constraint clash abort
        // this statement with an exception.
        return "UPDATE OR ABORT `translate_settings` SET `language` = ?,`enabled` = ?,`peer_id` = ?,`peer_accessHash` = ?,`peer_type` = ? WHERE `peer_id` = ? AND `peer_type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TranslateSettings value) {
        stmt.bindLong(1, __languageConverter.toCode(value.getLanguage()));
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final Peer _tmpPeer = value.getPeer();
        if (_tmpPeer != null) {
          stmt.bindLong(3, _tmpPeer.getId());
          stmt.bindLong(4, _tmpPeer.getAccessHash());
          stmt.bindLong(5, __peerTypeConverter.toCode(_tmpPeer.getType()));
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
        // Binds placeholders 6 and 7 for the WHERE clause. With a null peer they become NULL, and
        // since NULL = NULL is not true in SQL, the update then matches no row.
        final Peer _tmpPeer_1 = value.getPeer();
        if (_tmpPeer_1 != null) {
          stmt.bindLong(6, _tmpPeer_1.getId());
          stmt.bindLong(7, __peerTypeConverter.toCode(_tmpPeer_1.getType()));
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    // One compiled DELETE reused across calls; each acquire must be paired with a release once the
    // statement has run.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM translate_settings";
        return _query;
      }
    };
  }

  @Override
  public void insert(TranslateSettings... settings) {
    // All entities in one call share a transaction. If any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back the whole batch, so two settings passed together
    // are stored both or neither.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTranslateSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TranslateSettings... settings) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per entity and returns the number of changed rows.
      // That count is dropped here, so an entity with no matching row changes nothing and raises
      // no error.
      __updateAdapterOfTranslateSettings.handleMultiple(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the transaction opens and handed back in finally only after
    // the transaction ends, so it returns even if the delete throws.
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
  public Maybe<TranslateSettings> findByPeer(long peerId, Peers.PeerType peerType) {
    final String _sql = "SELECT * FROM translate_settings WHERE peer_id = ? AND peer_type = ?";
    // Arguments are bound now, at call time, but the query runs only when the Maybe is subscribed,
    // and each subscription queries again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    return Maybe.fromCallable(new Callable<TranslateSettings>() {
      @Override
      public TranslateSettings call() throws Exception {
        // Column indices are looked up by name, so SELECT * works whatever the column order; a
        // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("peer_type");
          final TranslateSettings _result;
          // Only the first row is read; any further rows with the same peer id and type are
          // ignored.
          if(_cursor.moveToFirst()) {
            final Langs.Language _tmpLanguage;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLanguage);
            _tmpLanguage = __languageConverter.fromInt(_tmp);
            final boolean _tmpEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
            // Any nonzero stored value reads as enabled, matching the 1 or 0 written by the
            // adapters.
            _tmpEnabled = _tmp_1 != 0;
            final Peer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            final Peers.PeerType _tmpType;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __peerTypeConverter.fromInt(_tmp_2);
            _tmpPeer = new Peer(_tmpId,_tmpAccessHash,_tmpType);
            _result = new TranslateSettings(_tmpPeer,_tmpLanguage,_tmpEnabled);
          } else {
            // Without a row the callable returns null, which Maybe.fromCallable turns into
            // completion without a value, so callers see an empty Maybe.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this callable is finalized, because the Maybe
        // may be subscribed again and needs the bound statement each time.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<TranslateSettings> monitorByPeer(long peerId, Peers.PeerType peerType) {
    final String _sql = "SELECT * FROM translate_settings WHERE peer_id = ? AND peer_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
    // Listing translate_settings makes the query rerun whenever that table is written, for example
    // by insert, update or deleteAll in this class.
    return RxRoom.createFlowable(__db, new String[]{"translate_settings"}, new Callable<TranslateSettings>() {
      @Override
      public TranslateSettings call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("peer_type");
          final TranslateSettings _result;
          if(_cursor.moveToFirst()) {
            final Langs.Language _tmpLanguage;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLanguage);
            _tmpLanguage = __languageConverter.fromInt(_tmp);
            final boolean _tmpEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp_1 != 0;
            final Peer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            final Peers.PeerType _tmpType;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __peerTypeConverter.fromInt(_tmp_2);
            _tmpPeer = new Peer(_tmpId,_tmpAccessHash,_tmpType);
            _result = new TranslateSettings(_tmpPeer,_tmpLanguage,_tmpEnabled);
          } else {
            // A null result is not emitted as an item, so a rerun that finds no row for the peer
            // produces no emission.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in findByPeer, the bound statement lives as long as the callable, because every
        // change to the table reruns the same query.
        _statement.release();
      }
    });
  }
}
