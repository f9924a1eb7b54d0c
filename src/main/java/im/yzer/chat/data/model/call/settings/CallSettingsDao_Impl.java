/*
 * Implements the call settings DAO over a RoomDatabase. Inserts and the delete-all run inside a
 * transaction. The two lookups bind the peer id and an integer code for the peer type, then
 * rebuild a Peer and a CallSettings from each cursor row. The insertion adapter and the delete
 * statement are built once in the constructor and reused. findByPeer yields at most one row, while
 * monitorByPeer wraps the same query in an RxRoom Flowable tied to call_settings.
 */
package im.yzer.chat.data.model.call.settings;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CallSettingsDao_Impl implements CallSettingsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfCallSettings;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * One converter instance serves both writing (toCode) and reading (fromInt), so the code
     * written for a type is the same code that is read back.
     */
    private final Peer.PeerTypeConverter __peerTypeConverter = new Peer.PeerTypeConverter();

    public CallSettingsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCallSettings = new EntityInsertionAdapter<CallSettings>(__db) {
            @Override
            public String createQuery() {
                // bind below fills the placeholders by index, so the column order here must match:
                // 1 reduceTraffic, 2 peer_id, 3 peer_accessHash, 4 peer_type.
                return "INSERT OR REPLACE INTO `call_settings`(`reduceTraffic`,`peer_id`,`peer_accessHash`,`peer_type`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallSettings value) {
                // Booleans are written as 1 or 0, and reading treats any non-zero value as true.
                stmt.bindLong(1, value.isReduceTraffic() ? 1 : 0);

                final Peer _tmpPeer = value.getPeer();
                // With no peer, the three peer columns are bound to SQL NULL instead of calling
                // getters on null.
                if (_tmpPeer != null) {
                    stmt.bindLong(2, _tmpPeer.getId());
                    stmt.bindLong(3, _tmpPeer.getAccessHash());
                    stmt.bindLong(4, __peerTypeConverter.toCode(_tmpPeer.getType()));
                } else {
                    stmt.bindNull(2);
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM call_settings";
                return _query;
            }
        };
    }

    @Override
    public void insert(CallSettings... callSettings) {
        // Every entity from one call goes into a single transaction. endTransaction rolls back
        // unless setTransactionSuccessful was reached, so a failure part-way writes none of them.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCallSettings.insert(callSettings);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction. This returns it for reuse even when the delete throws.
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
    public Maybe<CallSettings> findByPeer(long peerId, Peers.PeerType peerType) {
        final String _sql = "SELECT * FROM call_settings WHERE peer_id = ? AND peer_type = ?";
        // The statement and its two bound arguments are prepared when the method is called but
        // released only in the callable's finalize. This keeps the statement usable for every
        // subscription to the returned Maybe.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, peerId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
        // The query runs on each subscription, not here. When no row matches, the callable returns
        // null, and Maybe.fromCallable then completes empty.
        return Maybe.fromCallable(new Callable<CallSettings>() {
            @Override
            public CallSettings call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up by name once per run, and getColumnIndexOrThrow
                    // fails the stream if a column is missing.
                    final int _cursorIndexOfReduceTraffic = _cursor.getColumnIndexOrThrow("reduceTraffic");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
                    final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("peer_type");
                    final CallSettings _result;
                    // Only the first row is read, and the primary key on peer_id and peer_type
                    // allows at most one match.
                    if (_cursor.moveToFirst()) {
                        final Peer _tmpPeer;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpAccessHash;
                        _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
                        final Peers.PeerType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfType);
                        _tmpType = __peerTypeConverter.fromInt(_tmp);
                        _tmpPeer = new Peer(_tmpId,_tmpAccessHash,_tmpType);
                        final boolean _tmpReduceTraffic;
                        _tmpReduceTraffic = _cursor.getInt(_cursorIndexOfReduceTraffic) != 0;
                        _result = new CallSettings(_tmpPeer,_tmpReduceTraffic);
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
    public Flowable<List<CallSettings>> monitorByPeer(long peerId, Peers.PeerType peerType) {
        final String _sql = "SELECT * FROM call_settings WHERE peer_id = ? AND peer_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, peerId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, __peerTypeConverter.toCode(peerType));
        // RxRoom runs the callable again whenever call_settings is invalidated, so subscribers get
        // a fresh list after each write to that table.
        return RxRoom.createFlowable(__db, new String[]{"call_settings"}, new Callable<List<CallSettings>>() {
            @Override
            public List<CallSettings> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfReduceTraffic = _cursor.getColumnIndexOrThrow("reduceTraffic");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
                    final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("peer_type");
                    // The list is sized from the row count, and an unmatched peer produces an
                    // empty list, not a missing emission.
                    final List<CallSettings> _result = new ArrayList<CallSettings>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CallSettings _item;
                        final Peer _tmpPeer;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpAccessHash;
                        _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
                        final Peers.PeerType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfType);
                        _tmpType = __peerTypeConverter.fromInt(_tmp);
                        _tmpPeer = new Peer(_tmpId,_tmpAccessHash,_tmpType);
                        final boolean _tmpReduceTraffic;
                        _tmpReduceTraffic = _cursor.getInt(_cursorIndexOfReduceTraffic) != 0;
                        _item = new CallSettings(_tmpPeer,_tmpReduceTraffic);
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
}
