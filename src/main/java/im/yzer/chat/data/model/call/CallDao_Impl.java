/*
 * Stores call-history rows in the `Call` table through Room and reads them back, either as plain
 * Call objects or joined with the user on the other side of the call. The constructor prepares one
 * insert adapter, one update adapter and two shared delete statements, all tied to the same
 * database, and the write methods run them inside a transaction. Each call's caller and callee
 * UserPeer are flattened into an id and accessHash column pair, and every read rebuilds them. The
 * callee becomes null only when both of its columns are NULL. Flowable results re-run whenever the
 * watched tables change, while Single and Maybe results query once per subscription.
 */
package im.yzer.chat.data.model.call;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.data.model.ProtoRoomConverters;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CallDao_Impl implements CallDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; each write
   * method begins and ends its transaction here.
   */
  private final RoomDatabase __db;

  /**
   * Writes calls with INSERT OR REPLACE, so a constraint conflict replaces the existing row
   * instead of failing the insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCall;

  /**
   * Updates rows matched on id and caller_id together, so two calls with the same id but different
   * callers are separate targets.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCall;

  /**
   * Shared statement for clear(), acquired and released around each use so that it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Shared statement for delete(long, long), bound with new arguments on each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Turns the integer preferredLanguage column back into a Langs.Language; only loadCallsExt reads
   * user columns.
   */
  private final User.LanguageConverter __languageConverter = new User.LanguageConverter();

  /**
   * Turns the integer sex column back into a Users.Sex for the joined query.
   */
  private final User.SexTypeConverter __sexTypeConverter = new User.SexTypeConverter();

  public CallDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCall = new EntityInsertionAdapter<Call>(__db) {
      @Override
      public String createQuery() {
        // The nine placeholders follow the column order that bind() fills, 1 to 9, so a change to
        // one list must be matched in the other.
        return "INSERT OR REPLACE INTO `Call`(`id`,`date`,`duration`,`timeout`,`answered`,`caller_id`,`caller_accessHash`,`callee_id`,`callee_accessHash`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final Call value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDate());
        stmt.bindLong(3, value.getDuration());
        stmt.bindLong(4, value.getTimeout());
        final int _tmp;
        // The answered flag is stored as 1 or 0, and reads treat any nonzero value as true.
        _tmp = value.isAnswered() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final UserPeer _tmpCaller;
        _tmpCaller = value.getCaller();
        // A null caller writes NULL to both caller columns, but reads still build a caller
        // UserPeer from those columns.
        if (_tmpCaller != null) {
          stmt.bindLong(6, _tmpCaller.getId());
          stmt.bindLong(7, _tmpCaller.getAccessHash());
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
        final UserPeer _tmpCallee;
        _tmpCallee = value.getCallee();
        // A null callee writes NULL to both callee columns, and every read here turns that pair
        // back into a null callee.
        if (_tmpCallee != null) {
          stmt.bindLong(8, _tmpCallee.getId());
          stmt.bindLong(9, _tmpCallee.getAccessHash());
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
      }
    };
    this.__updateAdapterOfCall = new EntityDeletionOrUpdateAdapter<Call>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 9 set the new values and 10 and 11 match the row; id is bound from the
        // same getter in both places, so an update never moves a row to a different id.
        return "UPDATE OR ABORT `Call` SET `id` = ?,`date` = ?,`duration` = ?,`timeout` = ?,`answered` = ?,`caller_id` = ?,`caller_accessHash` = ?,`callee_id` = ?,`callee_accessHash` = ? WHERE `id` = ? AND `caller_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final Call value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDate());
        stmt.bindLong(3, value.getDuration());
        stmt.bindLong(4, value.getTimeout());
        final int _tmp;
        _tmp = value.isAnswered() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final UserPeer _tmpCaller;
        _tmpCaller = value.getCaller();
        if (_tmpCaller != null) {
          stmt.bindLong(6, _tmpCaller.getId());
          stmt.bindLong(7, _tmpCaller.getAccessHash());
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
        final UserPeer _tmpCallee;
        _tmpCallee = value.getCallee();
        if (_tmpCallee != null) {
          stmt.bindLong(8, _tmpCallee.getId());
          stmt.bindLong(9, _tmpCallee.getAccessHash());
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
        // The WHERE arguments come from the same call being written. When the caller is null, 11
        // is bound to NULL, and because `caller_id = NULL` is never true in SQL, no row is
        // updated.
        stmt.bindLong(10, value.getId());
        final UserPeer _tmpCaller_1;
        _tmpCaller_1 = value.getCaller();
        if (_tmpCaller_1 != null) {
          stmt.bindLong(11, _tmpCaller_1.getId());
        } else {
          stmt.bindNull(11);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every call row, with no condition.
        final String _query = "DELETE FROM `Call`";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the row whose id and caller_id both match, mirroring the key that update
        // uses.
        final String _query = "DELETE FROM `Call` WHERE id = ? AND caller_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Call... call) {
    // All given calls are inserted in one transaction: if any insert throws,
    // setTransactionSuccessful is skipped and none of them are committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCall.insert(call);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Call... call) {
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the update once for each call in the array, all inside the
      // enclosing transaction.
      __updateAdapterOfCall.handleMultiple(call);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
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
  public void delete(final long id, final long callerId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // The arguments are bound in placeholder order: the call id first, then the caller id.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, callerId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Runs synchronously on the calling thread and returns every call, newest date first; an empty
   * table gives an empty list.
   */
  @Override
  public List<Call> loadCalls() {
    final String _sql = "SELECT * FROM `Call` ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow fails
      // if a column is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfTimeout = _cursor.getColumnIndexOrThrow("timeout");
      final int _cursorIndexOfAnswered = _cursor.getColumnIndexOrThrow("answered");
      final int _cursorIndexOfCallerId = _cursor.getColumnIndexOrThrow("caller_id");
      final int _cursorIndexOfCallerAccessHash = _cursor.getColumnIndexOrThrow("caller_accessHash");
      final int _cursorIndexOfCalleeId = _cursor.getColumnIndexOrThrow("callee_id");
      final int _cursorIndexOfCalleeAccessHash = _cursor.getColumnIndexOrThrow("callee_accessHash");
      final List<Call> _result = new ArrayList<Call>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Call _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpTimeout;
        _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
        final boolean _tmpAnswered;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAnswered);
        // Any nonzero stored value reads as answered, matching the 1 or 0 that bind() writes.
        _tmpAnswered = _tmp != 0;
        final UserPeer _tmpCaller;
        final long _tmpCallerId;
        _tmpCallerId = _cursor.getLong(_cursorIndexOfCallerId);
        final long _tmpCallerAccessHash;
        _tmpCallerAccessHash = _cursor.getLong(_cursorIndexOfCallerAccessHash);
        // The caller is always built, even from NULL columns, so a loaded Call never has a null
        // caller.
        _tmpCaller = new UserPeer(_tmpCallerId,_tmpCallerAccessHash);
        final UserPeer _tmpCallee;
        // A null callee requires both callee columns to be NULL; if only one is NULL, a UserPeer
        // is still built from the two values.
        if (_cursor.isNull(_cursorIndexOfCalleeId) && _cursor.isNull(_cursorIndexOfCalleeAccessHash)) {
          _tmpCallee = null;
        } else {
          final long _tmpCalleeId;
          _tmpCalleeId = _cursor.getLong(_cursorIndexOfCalleeId);
          final long _tmpCalleeAccessHash;
          _tmpCalleeAccessHash = _cursor.getLong(_cursorIndexOfCalleeAccessHash);
          _tmpCallee = new UserPeer(_tmpCalleeId,_tmpCalleeAccessHash);
        }
        _item = new Call(_tmpId,_tmpCaller,_tmpCallee,_tmpDate,_tmpDuration,_tmpTimeout,_tmpAnswered);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released whether the mapping finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pairs each call with the user on the other side, newest first, capped at limit rows. The inner
   * join keeps a user row only when it is the caller or callee and its peer_id is not selfId. For
   * example, a call from selfId to user 42 gives one row holding user 42 with incoming false. A
   * call whose users both differ from selfId can give two rows, and a call with no matching user
   * row is dropped.
   */
  @Override
  public Flowable<List<CallExt>> loadCallsExt(final long selfId, final int limit) {
    final String _sql = "SELECT"
            + "  c.id as call_id,"
            + "  c.date as call_date,"
            + "  c.duration as call_duration,"
            + "  c.timeout as call_timeout,"
            + "  c.answered as call_answered,"
            + "  c.callee_id as call_callee_id,"
            + "  c.callee_accessHash as call_callee_accessHash,"
            + "  c.caller_id as call_caller_id,"
            + "  c.caller_accessHash as call_caller_accessHash,"
            + "  "
            + "  u.peer_id as user_peer_id,"
            + "  u.peer_accessHash as user_peer_accessHash,"
            + "  u.nickname as user_nickname,"
            + "  u.aliasName as user_aliasName,"
            + "  u.fullName as user_fullName,"
            + "  u.localName as user_localName,"
            + "  u.preferredLanguage as user_preferredLanguage,"
            + "  u.phone as user_phone,"
            + "  u.sex as user_sex,"
            + "  u.contact as user_contact,"
            + "  u.deleted as user_deleted,"
            + "  u.user_avatar_ as user_user_avatar_,"
            + "  (c.callee_id == ?) as incoming"
            + "  "
            + "  FROM `Call` c"
            + "  INNER JOIN user u ON u.peer_id <> ? AND (c.caller_id = u.peer_id OR c.callee_id = u.peer_id)"
            + "  ORDER BY c.date DESC"
            + "  LIMIT ?";
    // The three arguments are bound in the order they appear in the SQL: selfId for the incoming
    // test, selfId for the join exclusion, then limit. The statement is bound once and reused each
    // time the Flowable re-queries.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, selfId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, selfId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    // The query re-runs on changes to the Call and user tables listed here; changes to a table not
    // listed would not trigger a new emission.
    return RxRoom.createFlowable(__db, new String[]{"Call","user"}, new Callable<List<CallExt>>() {
      @Override
      public List<CallExt> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCallId = _cursor.getColumnIndexOrThrow("call_id");
          final int _cursorIndexOfCallDate = _cursor.getColumnIndexOrThrow("call_date");
          final int _cursorIndexOfCallDuration = _cursor.getColumnIndexOrThrow("call_duration");
          final int _cursorIndexOfCallTimeout = _cursor.getColumnIndexOrThrow("call_timeout");
          final int _cursorIndexOfCallAnswered = _cursor.getColumnIndexOrThrow("call_answered");
          final int _cursorIndexOfCallCalleeId = _cursor.getColumnIndexOrThrow("call_callee_id");
          final int _cursorIndexOfCallCalleeAccessHash = _cursor.getColumnIndexOrThrow("call_callee_accessHash");
          final int _cursorIndexOfCallCallerId = _cursor.getColumnIndexOrThrow("call_caller_id");
          final int _cursorIndexOfCallCallerAccessHash = _cursor.getColumnIndexOrThrow("call_caller_accessHash");
          final int _cursorIndexOfUserPeerId = _cursor.getColumnIndexOrThrow("user_peer_id");
          final int _cursorIndexOfUserPeerAccessHash = _cursor.getColumnIndexOrThrow("user_peer_accessHash");
          final int _cursorIndexOfUserNickname = _cursor.getColumnIndexOrThrow("user_nickname");
          final int _cursorIndexOfUserAliasName = _cursor.getColumnIndexOrThrow("user_aliasName");
          final int _cursorIndexOfUserFullName = _cursor.getColumnIndexOrThrow("user_fullName");
          final int _cursorIndexOfUserLocalName = _cursor.getColumnIndexOrThrow("user_localName");
          final int _cursorIndexOfUserPreferredLanguage = _cursor.getColumnIndexOrThrow("user_preferredLanguage");
          final int _cursorIndexOfUserPhone = _cursor.getColumnIndexOrThrow("user_phone");
          final int _cursorIndexOfUserSex = _cursor.getColumnIndexOrThrow("user_sex");
          final int _cursorIndexOfUserContact = _cursor.getColumnIndexOrThrow("user_contact");
          final int _cursorIndexOfUserDeleted = _cursor.getColumnIndexOrThrow("user_deleted");
          final int _cursorIndexOfUserUserAvatar = _cursor.getColumnIndexOrThrow("user_user_avatar_");
          final int _cursorIndexOfIncoming = _cursor.getColumnIndexOrThrow("incoming");
          final List<CallExt> _result = new ArrayList<CallExt>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CallExt _item;
            _item = new CallExt();
            final Call _tmpCall;
            // The call is null only when all nine call columns are NULL.
            if (_cursor.isNull(_cursorIndexOfCallId) && _cursor.isNull(_cursorIndexOfCallDate) && _cursor.isNull(_cursorIndexOfCallDuration) && _cursor.isNull(_cursorIndexOfCallTimeout) && _cursor.isNull(_cursorIndexOfCallAnswered) && _cursor.isNull(_cursorIndexOfCallCalleeId) && _cursor.isNull(_cursorIndexOfCallCalleeAccessHash) && _cursor.isNull(_cursorIndexOfCallCallerId) && _cursor.isNull(_cursorIndexOfCallCallerAccessHash)) {
              _tmpCall = null;
            } else {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfCallId);
              final long _tmpDate;
              _tmpDate = _cursor.getLong(_cursorIndexOfCallDate);
              final long _tmpDuration;
              _tmpDuration = _cursor.getLong(_cursorIndexOfCallDuration);
              final long _tmpTimeout;
              _tmpTimeout = _cursor.getLong(_cursorIndexOfCallTimeout);
              final boolean _tmpAnswered;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfCallAnswered);
              _tmpAnswered = _tmp != 0;
              final UserPeer _tmpCallee;
              if (_cursor.isNull(_cursorIndexOfCallCalleeId) && _cursor.isNull(_cursorIndexOfCallCalleeAccessHash)) {
                _tmpCallee = null;
              } else {
                final long _tmpCalleeId;
                _tmpCalleeId = _cursor.getLong(_cursorIndexOfCallCalleeId);
                final long _tmpCalleeAccessHash;
                _tmpCalleeAccessHash = _cursor.getLong(_cursorIndexOfCallCalleeAccessHash);
                _tmpCallee = new UserPeer(_tmpCalleeId,_tmpCalleeAccessHash);
              }
              final UserPeer _tmpCaller;
              final long _tmpCallerId;
              _tmpCallerId = _cursor.getLong(_cursorIndexOfCallCallerId);
              final long _tmpCallerAccessHash;
              _tmpCallerAccessHash = _cursor.getLong(_cursorIndexOfCallCallerAccessHash);
              _tmpCaller = new UserPeer(_tmpCallerId,_tmpCallerAccessHash);
              _tmpCall = new Call(_tmpId,_tmpCaller,_tmpCallee,_tmpDate,_tmpDuration,_tmpTimeout,_tmpAnswered);
            }
            _item.call = _tmpCall;
            final User _tmpUser;
            // The user is null only when all twelve selected user columns are NULL.
            if (_cursor.isNull(_cursorIndexOfUserNickname) && _cursor.isNull(_cursorIndexOfUserAliasName) && _cursor.isNull(_cursorIndexOfUserFullName) && _cursor.isNull(_cursorIndexOfUserLocalName) && _cursor.isNull(_cursorIndexOfUserPreferredLanguage) && _cursor.isNull(_cursorIndexOfUserPhone) && _cursor.isNull(_cursorIndexOfUserSex) && _cursor.isNull(_cursorIndexOfUserContact) && _cursor.isNull(_cursorIndexOfUserDeleted) && _cursor.isNull(_cursorIndexOfUserUserAvatar) && _cursor.isNull(_cursorIndexOfUserPeerId) && _cursor.isNull(_cursorIndexOfUserPeerAccessHash)) {
              _tmpUser = null;
            } else {
              final String _tmpNickname;
              _tmpNickname = _cursor.getString(_cursorIndexOfUserNickname);
              final String _tmpAliasName;
              _tmpAliasName = _cursor.getString(_cursorIndexOfUserAliasName);
              final String _tmpFullName;
              _tmpFullName = _cursor.getString(_cursorIndexOfUserFullName);
              final Langs.Language _tmpPreferredLanguage;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfUserPreferredLanguage);
              _tmpPreferredLanguage = __languageConverter.fromInt(_tmp_1);
              final long _tmpPhone;
              _tmpPhone = _cursor.getLong(_cursorIndexOfUserPhone);
              final Users.Sex _tmpSex;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfUserSex);
              _tmpSex = __sexTypeConverter.fromInt(_tmp_2);
              final boolean _tmpContact;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfUserContact);
              _tmpContact = _tmp_3 != 0;
              final boolean _tmpDeleted;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfUserDeleted);
              _tmpDeleted = _tmp_4 != 0;
              final Files.Avatar _tmpUserAvatar;
              final byte[] _tmp_5;
              _tmp_5 = _cursor.getBlob(_cursorIndexOfUserUserAvatar);
              // The avatar is stored as a blob and decoded by ProtoRoomConverters.toAvatar.
              _tmpUserAvatar = ProtoRoomConverters.toAvatar(_tmp_5);
              final UserPeer _tmpPeer;
              final long _tmpPeerId;
              _tmpPeerId = _cursor.getLong(_cursorIndexOfUserPeerId);
              final long _tmpPeerAccessHash;
              _tmpPeerAccessHash = _cursor.getLong(_cursorIndexOfUserPeerAccessHash);
              _tmpPeer = new UserPeer(_tmpPeerId,_tmpPeerAccessHash);
              // The four constructor arguments passed as null are fields this query does not
              // select; localName is not a constructor argument here, so it is set through its
              // setter afterwards.
              _tmpUser = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpUserAvatar,_tmpPreferredLanguage,null,null,_tmpContact,null,null,_tmpDeleted);
              final String _tmpLocalName;
              _tmpLocalName = _cursor.getString(_cursorIndexOfUserLocalName);
              _tmpUser.setLocalName(_tmpLocalName);
            }
            _item.user = _tmpUser;
            final boolean _tmpIncoming;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIncoming);
            // The SQL comparison `c.callee_id == ?` yields 1 or 0, so incoming is true exactly
            // when selfId was the callee.
            _tmpIncoming = _tmp_6 != 0;
            _item.incoming = _tmpIncoming;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the same statement serves every re-emission
          // and is released in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up one call by id and caller id each time the Single is subscribed, reading only the
   * first row.
   */
  @Override
  public Single<Call> findByIdAndCaller(final long callId, final long callerId) {
    final String _sql = "SELECT * FROM `Call` WHERE id = ? AND caller_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, callId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, callerId);
    return Single.fromCallable(new Callable<Call>() {
      @Override
      public Call call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfTimeout = _cursor.getColumnIndexOrThrow("timeout");
          final int _cursorIndexOfAnswered = _cursor.getColumnIndexOrThrow("answered");
          final int _cursorIndexOfCallerId = _cursor.getColumnIndexOrThrow("caller_id");
          final int _cursorIndexOfCallerAccessHash = _cursor.getColumnIndexOrThrow("caller_accessHash");
          final int _cursorIndexOfCalleeId = _cursor.getColumnIndexOrThrow("callee_id");
          final int _cursorIndexOfCalleeAccessHash = _cursor.getColumnIndexOrThrow("callee_accessHash");
          final Call _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpTimeout;
            _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
            final boolean _tmpAnswered;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnswered);
            _tmpAnswered = _tmp != 0;
            final UserPeer _tmpCaller;
            final long _tmpCallerId;
            _tmpCallerId = _cursor.getLong(_cursorIndexOfCallerId);
            final long _tmpCallerAccessHash;
            _tmpCallerAccessHash = _cursor.getLong(_cursorIndexOfCallerAccessHash);
            _tmpCaller = new UserPeer(_tmpCallerId,_tmpCallerAccessHash);
            final UserPeer _tmpCallee;
            if (_cursor.isNull(_cursorIndexOfCalleeId) && _cursor.isNull(_cursorIndexOfCalleeAccessHash)) {
              _tmpCallee = null;
            } else {
              final long _tmpCalleeId;
              _tmpCalleeId = _cursor.getLong(_cursorIndexOfCalleeId);
              final long _tmpCalleeAccessHash;
              _tmpCalleeAccessHash = _cursor.getLong(_cursorIndexOfCalleeAccessHash);
              _tmpCallee = new UserPeer(_tmpCalleeId,_tmpCalleeAccessHash);
            }
            _result = new Call(_tmpId,_tmpCaller,_tmpCallee,_tmpDate,_tmpDuration,_tmpTimeout,_tmpAnswered);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing row becomes an EmptyResultSetException whose
          // message carries the SQL text.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " +_statement.getSql());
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

  /**
   * Returns the call with the smallest date. With an empty table the callable returns null, and
   * Maybe.fromCallable then completes without a value.
   */
  @Override
  public Maybe<Call> loadEarliestCall() {
    // Ascending order with LIMIT 1 selects the oldest call; which row wins among equal dates is
    // left to SQLite.
    final String _sql = "SELECT * FROM `Call`  ORDER BY date ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<Call>() {
      @Override
      public Call call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfTimeout = _cursor.getColumnIndexOrThrow("timeout");
          final int _cursorIndexOfAnswered = _cursor.getColumnIndexOrThrow("answered");
          final int _cursorIndexOfCallerId = _cursor.getColumnIndexOrThrow("caller_id");
          final int _cursorIndexOfCallerAccessHash = _cursor.getColumnIndexOrThrow("caller_accessHash");
          final int _cursorIndexOfCalleeId = _cursor.getColumnIndexOrThrow("callee_id");
          final int _cursorIndexOfCalleeAccessHash = _cursor.getColumnIndexOrThrow("callee_accessHash");
          final Call _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpTimeout;
            _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
            final boolean _tmpAnswered;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnswered);
            _tmpAnswered = _tmp != 0;
            final UserPeer _tmpCaller;
            final long _tmpCallerId;
            _tmpCallerId = _cursor.getLong(_cursorIndexOfCallerId);
            final long _tmpCallerAccessHash;
            _tmpCallerAccessHash = _cursor.getLong(_cursorIndexOfCallerAccessHash);
            _tmpCaller = new UserPeer(_tmpCallerId,_tmpCallerAccessHash);
            final UserPeer _tmpCallee;
            if (_cursor.isNull(_cursorIndexOfCalleeId) && _cursor.isNull(_cursorIndexOfCalleeAccessHash)) {
              _tmpCallee = null;
            } else {
              final long _tmpCalleeId;
              _tmpCalleeId = _cursor.getLong(_cursorIndexOfCalleeId);
              final long _tmpCalleeAccessHash;
              _tmpCalleeAccessHash = _cursor.getLong(_cursorIndexOfCalleeAccessHash);
              _tmpCallee = new UserPeer(_tmpCalleeId,_tmpCalleeAccessHash);
            }
            _result = new Call(_tmpId,_tmpCaller,_tmpCallee,_tmpDate,_tmpDuration,_tmpTimeout,_tmpAnswered);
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

  /**
   * Counts unanswered calls where selfId was the callee and the date is strictly after timestamp,
   * re-emitting on every Call table change. For example, with timestamp 1000 and unanswered
   * incoming calls dated 1000 and 1500, the count is 1, because 1000 is not greater than 1000.
   */
  @Override
  public Flowable<Long> monitorMissedCallCountSince(final long selfId, final long timestamp) {
    final String _sql = "SELECT count(*) FROM `Call` WHERE callee_id = ? AND answered = 0 AND date > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, selfId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    return RxRoom.createFlowable(__db, new String[]{"Call"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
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
