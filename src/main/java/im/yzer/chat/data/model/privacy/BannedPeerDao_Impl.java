/*
 * Implements the banned-peer DAO against a Room database. The constructor prepares one insert, one
 * delete and one clear statement that the write methods reuse, and each write runs inside a
 * database transaction that commits only if no exception escapes. Reads run SELECT queries and map
 * every cursor row back to a Peer, turning the stored integer type into a PeerType through the
 * shared converter. load queries once per subscription, while monitor and monitorUser query again
 * whenever the BannedPeer table changes.
 */
package im.yzer.chat.data.model.privacy;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BannedPeerDao_Impl extends BannedPeerDao {
    /**
     * Database whose transactions and query method every operation here goes through.
     */
    private final RoomDatabase __db;
    /**
     * Binds a BannedPeer's key columns into the INSERT OR REPLACE statement for each row inserted.
     */
    private final EntityInsertionAdapter __insertionAdapterOfBannedPeer;
    /**
     * Binds a BannedPeer's key columns into the keyed DELETE statement for each row removed.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBannedPeer;
    /**
     * Reusable statement that empties the whole table.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    /**
     * Converts PeerType to its stored integer on writes (toCode) and back on reads (fromInt); both
     * directions must agree, or rows read back carry a different type than the one written.
     */
    private final Peer.PeerTypeConverter __peerTypeConverter = new Peer.PeerTypeConverter();

    public BannedPeerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBannedPeer = new EntityInsertionAdapter<BannedPeer>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row with the same id, access hash and type overwrite the
                // existing one instead of failing, matching the REPLACE strategy declared on
                // insert.
                return "INSERT OR REPLACE INTO `BannedPeer`(`peer_id`,`peer_accessHash`,`peer_type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BannedPeer value) {
                final Peer _tmpPeer = value.getPeer();
                // A null peer binds NULL to all three columns; otherwise values go in the column
                // order id, access hash, type, so a peer with id 5 and access hash 9 binds 5 to
                // slot 1, 9 to slot 2 and its type code to slot 3.
                if (_tmpPeer == null) {
                    stmt.bindNull(1);
                    stmt.bindNull(2);
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(1, _tmpPeer.getId());
                    stmt.bindLong(2, _tmpPeer.getAccessHash());
                    stmt.bindLong(3, __peerTypeConverter.toCode(_tmpPeer.getType()));
                }
            }
        };
        this.__deletionAdapterOfBannedPeer = new EntityDeletionOrUpdateAdapter<BannedPeer>(__db) {
            @Override
            public String createQuery() {
                // The row is found by all three key columns, so a peer whose access hash or type
                // code differs from the stored row deletes nothing.
                return "DELETE FROM `BannedPeer` WHERE `peer_id` = ? AND `peer_accessHash` = ? AND `peer_type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BannedPeer value) {
                final Peer _tmpPeer = value.getPeer();
                // Same binding order as the insert adapter; it must match the three placeholders
                // in the DELETE above.
                if (_tmpPeer == null) {
                    stmt.bindNull(1);
                    stmt.bindNull(2);
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(1, _tmpPeer.getId());
                    stmt.bindLong(2, _tmpPeer.getAccessHash());
                    stmt.bindLong(3, __peerTypeConverter.toCode(_tmpPeer.getType()));
                }
            }
        };
        // Shared statement for clear, acquired for each call and handed back afterwards so later
        // clears can reuse the compiled statement.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM `BannedPeer`";
                return _query;
            }
        };
    }

    @Override
    public void insert(BannedPeer... bannedPeers) {
        // Makes a multi-row insert all or nothing: setTransactionSuccessful is reached only if
        // every row is written, and endTransaction in finally rolls back otherwise.
        __db.beginTransaction();
        try {
            __insertionAdapterOfBannedPeer.insert(bannedPeers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(BannedPeer bannedPeer) {
        __db.beginTransaction();
        try {
            // Deletes the one row whose key columns match this peer; finding no match is not an
            // error.
            __deletionAdapterOfBannedPeer.handle(bannedPeer);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(BannedPeer... bannedPeers) {
        __db.beginTransaction();
        try {
            // Each element is deleted by its own key inside the one transaction, so a failure
            // partway leaves every row in place.
            __deletionAdapterOfBannedPeer.handleMultiple(bannedPeers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    void replace(BannedPeer... bannedPeers) {
        __db.beginTransaction();
        try {
            // Wraps the parent's clear-then-insert in a transaction; clear and insert open their
            // own transactions, which nest inside this one and commit only when it does.
            super.replace(bannedPeers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the delete throws.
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
    public Single<List<BannedPeer>> load() {
        final String _sql = "SELECT * FROM `BannedPeer`";
        // No bind arguments; the query object is built now, but nothing touches the database until
        // the Single is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<BannedPeer>>() {
            @Override
            public List<BannedPeer> call() throws Exception {
                // Runs on the subscribing thread; every subscription reruns the query and gets a
                // fresh list.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indices are looked up once per query, throwing if a column is absent,
                    // and then reused for every row.
                    final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
                    final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
                    final int _cursorIndexOfPeerType = _cursor.getColumnIndexOrThrow("peer_type");
                    // Sized to the row count; an empty table yields an empty list rather than an
                    // error.
                    final List<BannedPeer> _result = new ArrayList<BannedPeer>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BannedPeer _item;
                        final Peer _tmpPeer;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
                        final long _tmpAccessHash;
                        _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
                        final Peers.PeerType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPeerType);
                        // The stored integer goes back through the converter, so the Peer carries
                        // a PeerType and not the raw code.
                        _tmpType = __peerTypeConverter.fromInt(_tmp);
                        _tmpPeer = new Peer(_tmpId, _tmpAccessHash, _tmpType);
                        _item = new BannedPeer(_tmpPeer);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally, so the cursor is freed even when a column lookup or type
                    // conversion throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is released only when this callable is garbage-collected,
                // because each new subscription to the Single reuses the same query object.
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<BannedPeer>> monitor() {
        final String _sql = "SELECT * FROM `BannedPeer`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom runs the callable on subscription and again each time a write invalidates the
        // BannedPeer table, emitting the full current list every time.
        return RxRoom.createFlowable(__db, new String[]{"BannedPeer"}, new Callable<List<BannedPeer>>() {
            @Override
            public List<BannedPeer> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
                    final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
                    final int _cursorIndexOfPeerType = _cursor.getColumnIndexOrThrow("peer_type");
                    final List<BannedPeer> _result = new ArrayList<BannedPeer>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BannedPeer _item;
                        final Peer _tmpPeer;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
                        final long _tmpAccessHash;
                        _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
                        final Peers.PeerType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPeerType);
                        // Same conversion as in load: the integer column becomes a PeerType before
                        // the Peer is built.
                        _tmpType = __peerTypeConverter.fromInt(_tmp);
                        _tmpPeer = new Peer(_tmpId, _tmpAccessHash, _tmpType);
                        _item = new BannedPeer(_tmpPeer);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released with the callable, since every re-query after a table change reuses
                // this same query object.
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<BannedPeer>> monitorUser(long peerId, long accessHash) {
        // The type code 1 is fixed in the SQL text; only the id and the access hash are
        // parameters.
        final String _sql = "SELECT * FROM `BannedPeer` WHERE peer_type=1 AND peer_id=? AND peer_accessHash=?";
        // Two slots for the two placeholders; bind indices start at 1 and follow placeholder
        // order, so peerId fills slot 1 and accessHash slot 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, peerId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, accessHash);
        // The arguments were bound once above, so every re-query after a table change still
        // matches the same peer; the list holds at most one row, because id, access hash and type
        // together form the primary key.
        return RxRoom.createFlowable(__db, new String[]{"BannedPeer"}, new Callable<List<BannedPeer>>() {
            @Override
            public List<BannedPeer> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
                    final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
                    final int _cursorIndexOfPeerType = _cursor.getColumnIndexOrThrow("peer_type");
                    final List<BannedPeer> _result = new ArrayList<BannedPeer>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BannedPeer _item;
                        final Peer _tmpPeer;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
                        final long _tmpAccessHash;
                        _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
                        final Peers.PeerType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPeerType);
                        _tmpType = __peerTypeConverter.fromInt(_tmp);
                        _tmpPeer = new Peer(_tmpId, _tmpAccessHash, _tmpType);
                        _item = new BannedPeer(_tmpPeer);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed on every path, as in the other reads, even if building a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the query with its bound arguments once the Flowable's callable is no
                // longer reachable.
                _statement.release();
            }
        });
    }
}
