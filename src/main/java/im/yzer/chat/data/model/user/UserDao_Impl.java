/*
 * Stores chat users in the `User` table and reads them back, mapping each User object to nineteen
 * columns and back again. Writes go through three entity adapters and three reusable SQL
 * statements. The adapters are a replace-on-conflict insert, an ignore-on-conflict insert, and an
 * update keyed by the peer id and access hash. Each write runs inside its own database
 * transaction, which commits only if the statement completes. Reads bind their arguments when the
 * method is called. They then either query at once on the caller's thread, or wrap the query in an
 * RxJava Maybe, Single or Flowable that runs it on subscription; the Flowable variants re-run when
 * the watched tables change. Sex, preferred language and avatar pass through the same converters
 * when written and when read.
 */
package im.yzer.chat.data.model.user;

import android.database.Cursor;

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

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements UserDao over one RoomDatabase. Every adapter and shared statement is built once in
 * the constructor and reused across calls, so their compiled SQL lasts as long as this object.
 */
@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every adapter, shared statement and query here runs against. It also provides
   * the begin, mark-successful and end calls that wrap each write in a transaction.
   */
  private final RoomDatabase db;

  /**
   * Writes whole users with INSERT OR REPLACE; only insert uses it.
   */
  private final EntityInsertionAdapter<User> insertionAdapterOfUser;

  /**
   * Uses the same column binding as insertionAdapterOfUser, but with INSERT OR IGNORE, so an
   * existing conflicting row is kept; only insertUserPeer uses it.
   */
  private final EntityInsertionAdapter<User> insertionAdapterOfUserPeer;

  /**
   * Rewrites all nineteen columns of the row whose peer_id and peer_accessHash equal the user's
   * current peer; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<User> updateAdapterOfUser;

  /**
   * Reusable DELETE of every user row, acquired and released by clear.
   */
  private final SharedSQLiteStatement clearStatement;

  /**
   * Reusable UPDATE that clears stale online flags; it takes two bound arguments per call.
   */
  private final SharedSQLiteStatement updateExpiredOnlinersStatement;

  /**
   * Reusable DELETE keyed by peer_id alone, used by delete.
   */
  private final SharedSQLiteStatement deleteStatement;

  /**
   * Maps Users.Sex to and from the integer in the sex column. One instance serves all three write
   * binders and every row mapping, so codes written and codes read always come from the same
   * converter.
   */
  private final User.SexTypeConverter sexTypeConverter = new User.SexTypeConverter();

  /**
   * Maps Langs.Language to and from the integer in the preferredLanguage column. Like the sex
   * converter, it is shared by writes and reads.
   */
  private final User.LanguageConverter languageConverter = new User.LanguageConverter();

  /**
   * Only builds objects; nothing touches the database here. Each createQuery below supplies the
   * SQL that its adapter or statement compiles when first used. The anonymous binders read the
   * converter fields, which is safe because Java runs field initializers before the constructor
   * body.
   */
  public UserDao_Impl(RoomDatabase db) {
    this.db = db;
    // Binder for the replace-on-conflict insert; its bind method copies one User into the nineteen
    // placeholders each time a row is written.
    this.insertionAdapterOfUser = new EntityInsertionAdapter<User>(db) {
      @Override
      public String createQuery() {
        // On a clash with a uniqueness constraint of User, SQLite's REPLACE deletes the existing
        // row and inserts this one. Every stored column, including localName and searchable, then
        // takes the new object's values.
        return "INSERT OR REPLACE INTO `User`(`nickname`,`aliasName`,`fullName`,`localName`,`phone`,`sex`,`user_avatar_`,`about`,`timeZone`,`lastSeenAt`,`online`,`contact`,`searchable`,`preferredLanguage`,`email`,`profileTimestamp`,`deleted`,`peer_id`,`peer_accessHash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column order in createQuery. Adding or moving a
      // column means renumbering every bind call below, and the update binder repeats the same
      // numbering.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Each nullable text column is bound as SQL NULL when its getter returns null, so null is
        // never handed to bindString and a missing value is stored as NULL.
        if (value.getNickname() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNickname());
        }
        if (value.getAliasName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAliasName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullName());
        }
        if (value.getLocalName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalName());
        }
        // phone is bound as a plain integer with no null branch; lastSeenAt is handled the same
        // way further down.
        stmt.bindLong(5, value.getPhone());
        final Integer _tmp;
        // The converter returns an Integer that bindLong unboxes, so toCode must give a non-null
        // code here; otherwise a NullPointerException is thrown before the row is written.
        _tmp = sexTypeConverter.toCode(value.getSex());
        stmt.bindLong(6, _tmp);
        final byte[] _tmp_1;
        // The avatar is turned into bytes by ProtoRoomConverters. A null result stores NULL in
        // user_avatar_, and the readers pass the same blob back through toAvatar.
        _tmp_1 = ProtoRoomConverters.fromAvatar(value.getAvatar());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, _tmp_1);
        }
        if (value.getAbout() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAbout());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeZone());
        }
        stmt.bindLong(10, value.getLastSeenAt());
        final int _tmp_2;
        // Booleans are stored as 1 or 0; every reader below treats any non-zero value as true.
        _tmp_2 = value.isOnline() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isContact() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        if (value.getSearchable() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSearchable());
        }
        final Integer _tmp_4;
        // The language code is unboxed just like the sex code, so toCode must not return null for
        // the stored language.
        _tmp_4 = languageConverter.toCode(value.getPreferredLanguage());
        stmt.bindLong(14, _tmp_4);
        if (value.getEmail() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEmail());
        }
        // profileTimestamp is the only nullable number in the row, so a missing timestamp is
        // stored as NULL rather than 0, and the readers restore it as null through isNull.
        if (value.getProfileTimestamp() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getProfileTimestamp());
        }
        final int _tmp_5;
        _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        // A user without a peer stores NULL in both peer columns. SQL equality is never true
        // against NULL, so update, findById and delete, which all compare peer_id to a bound
        // number, can never reach such a row.
        final UserPeer _tmppeer = value.getPeer();
        if (_tmppeer != null) {
          stmt.bindLong(18, _tmppeer.getId());
          stmt.bindLong(19, _tmppeer.getAccessHash());
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };
    // Second insert adapter: its binder matches the first one line for line, and only the conflict
    // clause in the SQL differs.
    this.insertionAdapterOfUserPeer = new EntityInsertionAdapter<User>(db) {
      @Override
      public String createQuery() {
        // OR IGNORE drops the new row when it conflicts and raises no error. Calling
        // insertUserPeer for a user whose row conflicts therefore changes nothing, while insert
        // would replace that row.
        return "INSERT OR IGNORE INTO `User`(`nickname`,`aliasName`,`fullName`,`localName`,`phone`,`sex`,`user_avatar_`,`about`,`timeZone`,`lastSeenAt`,`online`,`contact`,`searchable`,`preferredLanguage`,`email`,`profileTimestamp`,`deleted`,`peer_id`,`peer_accessHash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Must bind exactly as insertionAdapterOfUser's binder does; a column added there needs the
      // same index here.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getNickname() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNickname());
        }
        if (value.getAliasName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAliasName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullName());
        }
        if (value.getLocalName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalName());
        }
        stmt.bindLong(5, value.getPhone());
        final Integer _tmp;
        _tmp = sexTypeConverter.toCode(value.getSex());
        stmt.bindLong(6, _tmp);
        final byte[] _tmp_1;
        _tmp_1 = ProtoRoomConverters.fromAvatar(value.getAvatar());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, _tmp_1);
        }
        if (value.getAbout() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAbout());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeZone());
        }
        stmt.bindLong(10, value.getLastSeenAt());
        final int _tmp_2;
        _tmp_2 = value.isOnline() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isContact() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        if (value.getSearchable() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSearchable());
        }
        final Integer _tmp_4;
        _tmp_4 = languageConverter.toCode(value.getPreferredLanguage());
        stmt.bindLong(14, _tmp_4);
        if (value.getEmail() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEmail());
        }
        if (value.getProfileTimestamp() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getProfileTimestamp());
        }
        final int _tmp_5;
        _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        // Same rule for a missing peer as the replace insert: both peer columns are stored as
        // NULL.
        final UserPeer _tmppeer = value.getPeer();
        if (_tmppeer != null) {
          stmt.bindLong(18, _tmppeer.getId());
          stmt.bindLong(19, _tmppeer.getAccessHash());
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };
    // Update adapter; it binds twenty-one placeholders per user, nineteen new values followed by
    // the two-column key.
    this.updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(db) {
      @Override
      public String createQuery() {
        // SET covers every column, including the peer pair, and WHERE matches on that same pair.
        // OR ABORT undoes only this statement's changes on a constraint violation and throws. The
        // exception then leaves update without setTransactionSuccessful, so the whole call rolls
        // back.
        return "UPDATE OR ABORT `User` SET `nickname` = ?,`aliasName` = ?,`fullName` = ?,`localName` = ?,`phone` = ?,`sex` = ?,`user_avatar_` = ?,`about` = ?,`timeZone` = ?,`lastSeenAt` = ?,`online` = ?,`contact` = ?,`searchable` = ?,`preferredLanguage` = ?,`email` = ?,`profileTimestamp` = ?,`deleted` = ?,`peer_id` = ?,`peer_accessHash` = ? WHERE `peer_id` = ? AND `peer_accessHash` = ?";
      }

      // Placeholders 1 to 19 carry the new values in insert order; 20 and 21 select the row to
      // change.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getNickname() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNickname());
        }
        if (value.getAliasName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAliasName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullName());
        }
        if (value.getLocalName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalName());
        }
        stmt.bindLong(5, value.getPhone());
        final Integer _tmp;
        _tmp = sexTypeConverter.toCode(value.getSex());
        stmt.bindLong(6, _tmp);
        final byte[] _tmp_1;
        _tmp_1 = ProtoRoomConverters.fromAvatar(value.getAvatar());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, _tmp_1);
        }
        if (value.getAbout() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAbout());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeZone());
        }
        stmt.bindLong(10, value.getLastSeenAt());
        final int _tmp_2;
        _tmp_2 = value.isOnline() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isContact() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        if (value.getSearchable() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSearchable());
        }
        final Integer _tmp_4;
        _tmp_4 = languageConverter.toCode(value.getPreferredLanguage());
        stmt.bindLong(14, _tmp_4);
        if (value.getEmail() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEmail());
        }
        if (value.getProfileTimestamp() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getProfileTimestamp());
        }
        final int _tmp_5;
        _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        final UserPeer _tmppeer = value.getPeer();
        if (_tmppeer != null) {
          stmt.bindLong(18, _tmppeer.getId());
          stmt.bindLong(19, _tmppeer.getAccessHash());
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
        // The WHERE pair comes from the same getPeer as the SET pair, so a row is only rewritten
        // in place. If the object's peer differs from the stored one, no row matches and nothing
        // changes; a null peer binds NULL, which matches nothing.
        final UserPeer _tmppeer_1 = value.getPeer();
        if (_tmppeer_1 != null) {
          stmt.bindLong(20, _tmppeer_1.getId());
          stmt.bindLong(21, _tmppeer_1.getAccessHash());
        } else {
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
      }
    };
    // Deletes every row, including rows flagged deleted and rows without a peer. SQLite table
    // names ignore case, so `user` here is the same table as `User` in the adapters.
    this.clearStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
    this.updateExpiredOnlinersStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Clears the online flag on rows still marked online whose lastSeenAt trails the first
        // argument by more than the second. Example: with now 1000 and min_ago 300, a row at 600
        // goes offline (400 > 300), but a row at 700 stays online (300 is not greater than 300).
        // Both arguments must use lastSeenAt's unit.
        final String _query = "UPDATE user SET online = 0 WHERE online = 1 AND ? - lastSeenAt > ?";
        return _query;
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Removes the row for one peer id, whatever its access hash or deleted flag.
        final String _query = "DELETE FROM user WHERE peer_id = ?";
        return _query;
      }
    };
  }

  /**
   * All given users are written in one transaction. If binding or inserting any of them throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back the ones already written. An
   * empty array commits an empty transaction.
   */
  @Override
  public void insert(User... user) {
    db.beginTransaction();
    try {
      insertionAdapterOfUser.insert(user);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Single-user insert through the ignore-on-conflict adapter, so an existing conflicting row wins
   * over the argument.
   */
  @Override
  public void insertUserPeer(User user) {
    db.beginTransaction();
    try {
      insertionAdapterOfUserPeer.insert(user);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Each user is matched by its own peer key inside one shared transaction. The count of changed
   * rows from handleMultiple is not returned, so a call that matched nothing looks the same as one
   * that did.
   */
  @Override
  public void update(User... user) {
    db.beginTransaction();
    try {
      updateAdapterOfUser.handleMultiple(user);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * The shared statement is acquired before the transaction and released in finally after
   * endTransaction, so it goes back for reuse even when the delete throws.
   */
  @Override
  public void clear() {
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    db.beginTransaction();
    try {
      // The number of deleted rows reported here is discarded.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  /**
   * Binds now to the first placeholder and min_ago to the second, in the order the SQL uses them.
   * Swapping the arguments changes the comparison silently rather than failing.
   */
  @Override
  public void updateExpiredOnliners(long now, long min_ago) {
    final SupportSQLiteStatement _stmt = updateExpiredOnlinersStatement.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, now);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, min_ago);
      // Rows already at online 0 fail the WHERE, so repeating the call with the same arguments
      // changes nothing further.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      updateExpiredOnlinersStatement.release(_stmt);
    }
  }

  /**
   * A peer id with no row still commits, having removed nothing.
   */
  @Override
  public void delete(long peer_id) {
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, peer_id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  /**
   * Queries at once on the calling thread and returns the first matching row, or null when none
   * matches. Unlike findByNickname and findByPhone, it does not filter on deleted, so rows flagged
   * deleted are still returned.
   */
  @Override
  public User findById(long idLocal) {
    final String _sql = "SELECT * FROM user WHERE peer_id = ?";
    // Takes a pooled query object sized for one argument. The finally below closes the cursor and
    // then releases it, so both are freed even when mapping a row throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idLocal);
    // db.query returns an open cursor; the try begins right after it so the close always runs.
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up by name once per query, not per row. getColumnIndexOrThrow
      // throws if the result lacks any expected column, for example after a column is renamed.
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("aliasName");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("user_avatar_");
      final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
      final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
      final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("lastSeenAt");
      final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("online");
      final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("contact");
      final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
      final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("preferredLanguage");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfProfileTimestamp = _cursor.getColumnIndexOrThrow("profileTimestamp");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
      final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
      final User _result;
      // Only the first row is read; if several rows shared a peer_id, the rest would be ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpAliasName;
        _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        final long _tmpPhone;
        _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
        final Users.Sex _tmpSex;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSex);
        // The stored integer goes back through the converter the binders used, so every code
        // toCode writes must be one fromInt accepts.
        _tmpSex = sexTypeConverter.fromInt(_tmp);
        final Files.Avatar _tmpAvatar;
        final byte[] _tmp_1;
        _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
        // The raw blob is handed to toAvatar unchanged, so toAvatar has to cope with whatever a
        // NULL column yields.
        _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
        final String _tmpAbout;
        _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
        final String _tmpTimeZone;
        _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        final boolean _tmpContact;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfContact);
        _tmpContact = _tmp_2 != 0;
        final Langs.Language _tmpPreferredLanguage;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
        _tmpPreferredLanguage = languageConverter.fromInt(_tmp_3);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final Long _tmpProfileTimestamp;
        // isNull is checked first because a primitive getLong cannot express a missing value; this
        // keeps a NULL profileTimestamp as null instead of a number.
        if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
          _tmpProfileTimestamp = null;
        } else {
          _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
        }
        final boolean _tmpDeleted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_4 != 0;
        final UserPeer _tmpPeer;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
        final long _tmpAccessHash;
        _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
        // The peer is rebuilt from the two peer columns as primitive longs, so a User returned
        // from any read has a non-null peer.
        _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
        // The constructor takes the peer plus thirteen fields, with preferredLanguage placed
        // before about, which differs from the column order. localName, lastSeenAt, online and
        // searchable are not constructor arguments and are set afterwards, so all nineteen columns
        // reach the object.
        _result = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
        _result.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
        _result.setLastSeenAt(_cursor.getLong(_cursorIndexOfLastSeenAt));
        _result.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
        _result.setSearchable(_cursor.getString(_cursorIndexOfSearchable));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds the id now but defers the query until subscription, and each subscription runs it again
   * on the subscribing thread. A missing row makes call return null, which Maybe.fromCallable
   * turns into completion without a value.
   */
  @Override
  public Maybe<User> findByIdMaybe(long idLocal) {
    final String _sql = "SELECT * FROM user WHERE peer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idLocal);
    return Maybe.fromCallable(new Callable<User>() {
      @Override
      public User call() throws Exception {
        // The cursor is opened inside call and closed before call returns, so no cursor outlives
        // one run.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("aliasName");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("user_avatar_");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
          final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("lastSeenAt");
          final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("online");
          final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("contact");
          final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
          final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("preferredLanguage");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfProfileTimestamp = _cursor.getColumnIndexOrThrow("profileTimestamp");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final User _result;
          if(_cursor.moveToFirst()) {
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAliasName;
            _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final long _tmpPhone;
            _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
            final Users.Sex _tmpSex;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSex);
            _tmpSex = sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_2 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = languageConverter.fromInt(_tmp_3);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            _result = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _result.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            _result.setLastSeenAt(_cursor.getLong(_cursorIndexOfLastSeenAt));
            _result.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
            _result.setSearchable(_cursor.getString(_cursorIndexOfSearchable));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, not after each
      // call. The Maybe may be subscribed more than once, and every run needs the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Exact nickname match among rows not flagged deleted, run on subscription and emitting at most
   * one user.
   */
  @Override
  public Maybe<User> findByNickname(String nickname) {
    final String _sql = "SELECT * FROM user WHERE nickname = ? AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null nickname binds NULL, and nickname = NULL is never true in SQL, so the Maybe then
    // completes empty.
    if (nickname == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nickname);
    }
    return Maybe.fromCallable(new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("aliasName");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("user_avatar_");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
          final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("lastSeenAt");
          final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("online");
          final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("contact");
          final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
          final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("preferredLanguage");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfProfileTimestamp = _cursor.getColumnIndexOrThrow("profileTimestamp");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final User _result;
          // If more than one undeleted row had this nickname, only the first row returned is
          // emitted; the query sets no order.
          if(_cursor.moveToFirst()) {
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAliasName;
            _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final long _tmpPhone;
            _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
            final Users.Sex _tmpSex;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSex);
            _tmpSex = sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_2 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = languageConverter.fromInt(_tmp_3);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            _result = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _result.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            _result.setLastSeenAt(_cursor.getLong(_cursorIndexOfLastSeenAt));
            _result.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
            _result.setSearchable(_cursor.getString(_cursorIndexOfSearchable));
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
   * Deferred lookup by the stored phone number among undeleted rows. It emits at most one user;
   * when several rows share a phone, the first row returned wins.
   */
  @Override
  public Maybe<User> findByPhone(long phone) {
    final String _sql = "SELECT * FROM user WHERE phone = ? AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, phone);
    return Maybe.fromCallable(new Callable<User>() {
      @Override
      public User call() throws Exception {
        // Runs on the subscribing thread, once per subscription, and closes its cursor before
        // returning.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("aliasName");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("user_avatar_");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
          final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("lastSeenAt");
          final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("online");
          final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("contact");
          final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
          final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("preferredLanguage");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfProfileTimestamp = _cursor.getColumnIndexOrThrow("profileTimestamp");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final User _result;
          if(_cursor.moveToFirst()) {
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAliasName;
            _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final long _tmpPhone;
            _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
            final Users.Sex _tmpSex;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSex);
            _tmpSex = sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_2 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = languageConverter.fromInt(_tmp_3);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            _result = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _result.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            _result.setLastSeenAt(_cursor.getLong(_cursorIndexOfLastSeenAt));
            _result.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
            _result.setSearchable(_cursor.getString(_cursorIndexOfSearchable));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released at collection time for the same reason as in findByIdMaybe.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The Flowable runs the query on subscription and again each time Room reports a write to the
   * user table. Any write to any user, not just this one, triggers a re-query. When the row is
   * absent, call returns null and RxRoom emits nothing for that run rather than a null item.
   */
  @Override
  public Flowable<User> monitorById(long idLocal) {
    final String _sql = "SELECT * FROM user WHERE peer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idLocal);
    // The table names passed here decide which writes re-run the query; a query that reads another
    // table must list it too.
    return RxRoom.createFlowable(db, new String[]{"user"}, new Callable<User>() {
      @Override
      public User call() throws Exception {
        // Each re-run builds a new User, so subscribers receive a fresh object after every write
        // to the table even when this row's values are unchanged.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("aliasName");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("user_avatar_");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
          final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("lastSeenAt");
          final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("online");
          final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("contact");
          final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
          final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("preferredLanguage");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfProfileTimestamp = _cursor.getColumnIndexOrThrow("profileTimestamp");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final User _result;
          if(_cursor.moveToFirst()) {
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAliasName;
            _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final long _tmpPhone;
            _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
            final Users.Sex _tmpSex;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSex);
            _tmpSex = sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_2 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = languageConverter.fromInt(_tmp_3);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            _result = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _result.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            _result.setLastSeenAt(_cursor.getLong(_cursorIndexOfLastSeenAt));
            _result.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
            _result.setSearchable(_cursor.getString(_cursorIndexOfSearchable));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only at collection time: every re-run after a table change reuses this bound
      // statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Streams the contact list minus one peer id, with the largest lastSeenAt first (900 before
   * 700). It re-emits the full list after every write to the user table. No matching rows gives an
   * empty list rather than no emission.
   */
  @Override
  public Flowable<List<User>> monitorAllContacts(long exclude_id) {
    final String _sql = "SELECT * FROM user WHERE contact = 1 AND peer_id <> ? AND deleted = 0 ORDER BY lastSeenAt DESC";
    // Pooled query with one slot, for exclude_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, exclude_id);
    return RxRoom.createFlowable(db, new String[]{"user"}, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("aliasName");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("user_avatar_");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
          final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("lastSeenAt");
          final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("online");
          final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("contact");
          final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
          final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("preferredLanguage");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfProfileTimestamp = _cursor.getColumnIndexOrThrow("profileTimestamp");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          // The list is presized to the cursor's row count. moveToNext starts before the first
          // row, so each row is visited once and zero rows leave the list empty.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAliasName;
            _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final long _tmpPhone;
            _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
            final Users.Sex _tmpSex;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSex);
            _tmpSex = sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_2 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = languageConverter.fromInt(_tmp_3);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            _item = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _item.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            _item.setLastSeenAt(_cursor.getLong(_cursorIndexOfLastSeenAt));
            _item.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
            _item.setSearchable(_cursor.getString(_cursorIndexOfSearchable));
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

  /**
   * One-shot version of monitorAllContacts with the same filter but no ORDER BY, so the order is
   * whatever SQLite returns. Callers that need recency order must sort the list themselves.
   */
  @Override
  public Single<List<User>> loadAllContacts(long exclude_id) {
    final String _sql = "SELECT * FROM user WHERE contact = 1 AND peer_id <> ? AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, exclude_id);
    // Single.fromCallable runs the query once per subscription. It always succeeds with a list,
    // possibly empty, because call never returns null here.
    return Single.fromCallable(new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("aliasName");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("user_avatar_");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
          final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("lastSeenAt");
          final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("online");
          final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("contact");
          final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
          final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("preferredLanguage");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfProfileTimestamp = _cursor.getColumnIndexOrThrow("profileTimestamp");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          // Mapping per row is the same as in the other list queries; a new User is created for
          // each row.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAliasName;
            _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final long _tmpPhone;
            _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
            final Users.Sex _tmpSex;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSex);
            _tmpSex = sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_2 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = languageConverter.fromInt(_tmp_3);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            _item = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _item.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            _item.setLastSeenAt(_cursor.getLong(_cursorIndexOfLastSeenAt));
            _item.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
            _item.setSearchable(_cursor.getString(_cursorIndexOfSearchable));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released at collection time, since each subscription reuses the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs synchronously on the caller's thread and returns a list rather than a reactive source.
   * The query string is used as a LIKE pattern exactly as given, with no wildcards added: "%ann%"
   * matches any searchable text containing ann, while "ann" matches only that whole value.
   * SQLite's LIKE ignores case for ASCII letters by default.
   */
  @Override
  public List<User> searchContacts(String query, long exclude_id) {
    final String _sql = "SELECT * FROM user WHERE searchable LIKE ? AND contact = 1 AND peer_id <> ? AND deleted = 0";
    // Sized for two arguments: the LIKE pattern and the excluded peer id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null query binds NULL, and LIKE NULL is never true, so the result is an empty list.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // exclude_id goes to the second placeholder because it follows the pattern in the SQL.
    _argIndex = 2;
    _statement.bindLong(_argIndex, exclude_id);
    // Cursor and pooled query are both freed in the finally below, the cursor first.
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("aliasName");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("user_avatar_");
      final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
      final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
      final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("lastSeenAt");
      final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("online");
      final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("contact");
      final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
      final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("preferredLanguage");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfProfileTimestamp = _cursor.getColumnIndexOrThrow("profileTimestamp");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
      final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpAliasName;
        _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        final long _tmpPhone;
        _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
        final Users.Sex _tmpSex;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSex);
        _tmpSex = sexTypeConverter.fromInt(_tmp);
        final Files.Avatar _tmpAvatar;
        final byte[] _tmp_1;
        _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
        _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
        final String _tmpAbout;
        _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
        final String _tmpTimeZone;
        _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        final boolean _tmpContact;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfContact);
        _tmpContact = _tmp_2 != 0;
        final Langs.Language _tmpPreferredLanguage;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
        _tmpPreferredLanguage = languageConverter.fromInt(_tmp_3);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final Long _tmpProfileTimestamp;
        if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
          _tmpProfileTimestamp = null;
        } else {
          _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
        }
        final boolean _tmpDeleted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_4 != 0;
        final UserPeer _tmpPeer;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
        final long _tmpAccessHash;
        _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
        _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
        _item = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
        _item.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
        _item.setLastSeenAt(_cursor.getLong(_cursorIndexOfLastSeenAt));
        _item.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
        _item.setSearchable(_cursor.getString(_cursorIndexOfSearchable));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads only the peer pair of every undeleted user. The SQL renames peer_id and peer_accessHash
   * to id and accessHash, and the column lookups below depend on those aliases.
   */
  @Override
  public Single<List<UserPeer>> loadAllPeers() {
    final String _sql = "SELECT peer_id as id, peer_accessHash as accessHash FROM user WHERE deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<UserPeer>>() {
      @Override
      public List<UserPeer> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          // The result holds just these two aliased columns, so looking up the original column
          // names here would throw.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("accessHash");
          final List<UserPeer> _result = new ArrayList<UserPeer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserPeer _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            // Each row becomes a new UserPeer; rows with identical pairs would give duplicate
            // entries, since the query has no DISTINCT.
            _item = new UserPeer(_tmpId,_tmpAccessHash);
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

  /**
   * Streams undeleted users that have a BannedPeer row with peer_type 1 and the same id and access
   * hash. Both tables are watched, so a change to BannedPeer re-emits the list just as an edit to
   * a user does.
   */
  @Override
  public Flowable<List<User>> monitorBlockedUsers() {
    // SELECT * over the join returns both tables' columns, so peer_id and peer_accessHash appear
    // twice. A user with several matching BannedPeer rows appears once per match.
    final String _sql = "SELECT * FROM user u INNER JOIN `BannedPeer` bp ON bp.peer_type = 1 AND bp.peer_id = u.peer_id AND bp.peer_accessHash = u.peer_accessHash WHERE u.deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both table names are listed so that a write to either one re-runs the join.
    return RxRoom.createFlowable(db, new String[]{"user","BannedPeer"}, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("aliasName");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("user_avatar_");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
          final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("lastSeenAt");
          final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("online");
          final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("contact");
          final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
          final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("preferredLanguage");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfProfileTimestamp = _cursor.getColumnIndexOrThrow("profileTimestamp");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          // A duplicated name resolves to a single position, so these lookups can return the same
          // index as the ones above. The join requires both copies to hold equal values, so the
          // user gets the right peer whichever copy is read.
          final int _cursorIndexOfPeerId_1 = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash_1 = _cursor.getColumnIndexOrThrow("peer_accessHash");
          // One User is built per joined row, using the same mapping as the plain user queries.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAliasName;
            _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final long _tmpPhone;
            _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
            final Users.Sex _tmpSex;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSex);
            _tmpSex = sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_2 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = languageConverter.fromInt(_tmp_3);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            // The joined BannedPeer key columns are read but not used.
            _cursor.getLong(_cursorIndexOfPeerId_1);
            _cursor.getLong(_cursorIndexOfPeerAccessHash_1);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            _item = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _item.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            _item.setLastSeenAt(_cursor.getLong(_cursorIndexOfLastSeenAt));
            _item.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
            _item.setSearchable(_cursor.getString(_cursorIndexOfSearchable));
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

  /**
   * Emits the row count of the same join as monitorBlockedUsers, recounted after every write to
   * either table.
   */
  @Override
  public Flowable<Long> monitorBlockedUsersCount() {
    final String _sql = "SELECT COUNT(*) FROM user u INNER JOIN `BannedPeer` bp ON bp.peer_type = 1 AND bp.peer_id = u.peer_id AND bp.peer_accessHash = u.peer_accessHash WHERE u.deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the same two tables as monitorBlockedUsers, so the count and the list refresh on the
    // same writes.
    return RxRoom.createFlowable(db, new String[]{"user","BannedPeer"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final Long _result;
          // COUNT(*) with no GROUP BY yields exactly one non-null row, so this branch is taken and
          // no blocked users gives 0L, not null.
          if (_cursor.moveToFirst()) {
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
        // The pooled query is kept until collection because every recount reuses it.
        _statement.release();
      }
    });
  }
}
