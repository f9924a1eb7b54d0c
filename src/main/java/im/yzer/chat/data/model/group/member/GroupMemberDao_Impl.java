/*
 * Stores and queries group membership rows in the group_member table of a Room database, and joins
 * them with the User table. The constructor builds the insert adapter and three reusable delete
 * statements once. Writes run right away on the calling thread, inside a database transaction.
 * Reads bind their arguments at call time but run the SQL only when the returned Single or
 * Flowable is subscribed, turning each cursor row into a GroupMember, GroupMemberExt or User. The
 * Flowable methods run their query again whenever Room reports a change to the tables they watch;
 * the Single methods run once per subscription.
 */
package im.yzer.chat.data.model.group.member;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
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
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements GroupMemberDao over one RoomDatabase. All its state is created in the constructor,
 * and each SharedSQLiteStatement is used only between a matching acquire and release.
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public final class GroupMemberDao_Impl implements GroupMemberDao {
  // Database that every statement, transaction and cursor query in this class runs against; it is
  // set once in the constructor.
  private final RoomDatabase __db;

  // Writes GroupMember rows with INSERT OR REPLACE. Both insert overloads use it, so list and
  // varargs calls share one SQL text and one binding order.
  private final EntityInsertionAdapter __insertionAdapterOfGroupMember;

  // Turns the stored integer preferredLanguage column into a Langs.Language while User rows are
  // read. Only its fromInt direction is called in this class.
  private final im.yzer.chat.data.model.user.User.LanguageConverter __languageConverter = new im.yzer.chat.data.model.user.User.LanguageConverter();

  // Turns the stored integer sex column into a Users.Sex while User rows are read; like the
  // language converter, only fromInt is used here.
  private final im.yzer.chat.data.model.user.User.SexTypeConverter __sexTypeConverter = new im.yzer.chat.data.model.user.User.SexTypeConverter();

  // Reusable DELETE for one group's rows. A caller takes it with acquire and must return it with
  // release, which deleteByGroup does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroup;

  // Reusable DELETE for one user in one group, handled with the same acquire and release pairing
  // as the other delete statements.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupAndUser;

  // Reusable DELETE with no WHERE clause, used by clear.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Builds the statement holders and runs no SQL; the database is first touched when a DAO method
  // is called.
  public GroupMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter that supplies the INSERT text and copies a GroupMember's fields into the
    // statement for each object inserted.
    this.__insertionAdapterOfGroupMember = new EntityInsertionAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        // The seven column names and the ? slots pair up by position: bind fills slot 1 with date
        // through slot 7 with group_accessHash, so reordering either side stores values in the
        // wrong columns. OR REPLACE means a row that clashes with an existing one on a unique or
        // primary key overwrites it instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `group_member`(`date`,`admin`,`owner`,`user_id`,`user_accessHash`,`group_id`,`group_accessHash`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        // SQLite has no boolean type, so admin and owner are stored as integers. For example,
        // isAdmin() true binds 1 and false binds 0, and the readers below turn any nonzero value
        // back into true.
        stmt.bindLong(1, value.getDate());
        final int _tmp;
        _tmp = value.isAdmin() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOwner() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // A null peer writes NULL into both of its columns, so id and access hash stay paired. For
        // example, a member whose getUserPeer() is null gets NULL user_id and user_accessHash,
        // while its group columns are still filled.
        final UserPeer _tmpUserPeer = value.getUserPeer();
        if (_tmpUserPeer != null) {
          stmt.bindLong(4, _tmpUserPeer.getId());
          stmt.bindLong(5, _tmpUserPeer.getAccessHash());
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
        // Same null handling for the group peer, in slots 6 and 7.
        final GroupPeer _tmpGroupPeer = value.getGroupPeer();
        if (_tmpGroupPeer != null) {
          stmt.bindLong(6, _tmpGroupPeer.getId());
          stmt.bindLong(7, _tmpGroupPeer.getAccessHash());
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    // Deletes every member row of one group; its only ? is filled from deleteByGroup's groupId.
    this.__preparedStmtOfDeleteByGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_member WHERE group_id = ?";
        return _query;
      }
    };
    // Slot 1 is the group and slot 2 the user, in the same order deleteByGroupAndUser binds them.
    this.__preparedStmtOfDeleteByGroupAndUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_member WHERE group_id = ? AND user_id = ?";
        return _query;
      }
    };
    // Empties group_member for all groups at once; nothing is bound.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_member";
        return _query;
      }
    };
  }

  // Writes the whole list in one transaction. If any row throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back every row written so far in this call, so the list is
  // stored fully or not at all. An empty list opens and commits a transaction that writes nothing.
  @Override
  public void insert(List<GroupMember> objects) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMember.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Varargs form with the same all-or-nothing transaction as the list form; called with no
  // arguments, it writes nothing.
  @Override
  public void insert(GroupMember... objects) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMember.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Takes the shared statement before opening the transaction and releases it only after
  // endTransaction in the finally block, so the statement is returned even when the delete throws.
  // A groupId with no rows deletes nothing and still commits.
  @Override
  public void deleteByGroup(long groupId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroup.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Fills the single placeholder of DELETE FROM group_member WHERE group_id = ?.
      _stmt.bindLong(_argIndex, groupId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroup.release(_stmt);
    }
  }

  // Both conditions must match. For groupId 42 and userId 7, only the row with group_id 42 and
  // user_id 7 is removed; user 7's rows in other groups stay.
  @Override
  public void deleteByGroupAndUser(long groupId, long userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupAndUser.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, groupId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroupAndUser.release(_stmt);
    }
  }

  // Same acquire, transaction and release order as the other deletes, with nothing to bind, so
  // every group's rows go in one commit.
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

  // Emits the group's members joined with their User rows as GroupMemberExt objects, and emits
  // again whenever group_member or User changes. The INNER JOIN drops any member whose user_id has
  // no matching User.peer_id, so the list can be shorter than the group's member rows.
  @Override
  public Flowable<List<GroupMemberExt>> monitorMembers(long group) {
    // Every column is aliased with a table prefix so the joined columns keep distinct names, and
    // the getColumnIndexOrThrow lookups below use those aliases. Renaming an alias here without
    // changing its lookup makes call() throw IllegalArgumentException. The about, timeZone, email,
    // profileTimestamp and searchable columns are not selected.
    final String _sql = "SELECT  gm.user_id as group_member_user_id,  gm.user_accessHash as group_member_user_accessHash,  gm.group_id as group_member_group_id,  gm.group_accessHash as group_member_group_accessHash,  gm.admin as group_member_admin,  gm.owner as group_member_owner,  gm.date as group_member_date,  user.peer_id as user_peer_id, user.peer_accessHash as user_peer_accessHash, user.localName as user_localName, user.aliasName as user_aliasName, user.nickname as user_nickname, user.fullName as user_fullName, user.preferredLanguage as user_preferredLanguage, user.phone as user_phone, user.sex as user_sex, user.contact as user_contact, user.deleted as user_deleted, user.user_avatar_ as user_user_avatar_, user.online as user_online, user.lastSeenAt as user_lastSeenAt FROM group_member gm INNER JOIN User user ON gm.user_id = user.peer_id WHERE group_id = ?";
    // The statement comes from Room's shared query pool, sized for one argument. It is bound now,
    // at call time, and is returned to the pool only by finalize below, not after each run of the
    // query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    // Both tables are listed, so a change to membership or to user data runs call() again. call()
    // runs once for the first emission and again after each reported change.
    return RxRoom.createFlowable(__db, new String[]{"group_member","User"}, new Callable<List<GroupMemberExt>>() {
      @Override
      public List<GroupMemberExt> call() throws Exception {
        // Runs the bound statement on every call(), and reads the cursor fully before returning,
        // so no cursor outlives the emission.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId1 = _cursor.getColumnIndexOrThrow("group_member_user_id");
          final int _cursorIndexOfUserAccessHash1 = _cursor.getColumnIndexOrThrow("group_member_user_accessHash");
          final int _cursorIndexOfGroupId1 = _cursor.getColumnIndexOrThrow("group_member_group_id");
          final int _cursorIndexOfGroupAccessHash1 = _cursor.getColumnIndexOrThrow("group_member_group_accessHash");
          final int _cursorIndexOfAdmin1 = _cursor.getColumnIndexOrThrow("group_member_admin");
          final int _cursorIndexOfOwner1 = _cursor.getColumnIndexOrThrow("group_member_owner");
          final int _cursorIndexOfDate1 = _cursor.getColumnIndexOrThrow("group_member_date");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("user_peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("user_peer_accessHash");
          final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("user_localName");
          final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("user_aliasName");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("user_nickname");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("user_fullName");
          final int _cursorIndexOfPreferredLanguage = _cursor.getColumnIndexOrThrow("user_preferredLanguage");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("user_phone");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("user_sex");
          final int _cursorIndexOfContact = _cursor.getColumnIndexOrThrow("user_contact");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("user_deleted");
          final int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_user_avatar_");
          final int _cursorIndexOfOnline = _cursor.getColumnIndexOrThrow("user_online");
          final int _cursorIndexOfLastSeenAt = _cursor.getColumnIndexOrThrow("user_lastSeenAt");
          // getCount() sizes the list up front. A group with no joined rows gives an empty list,
          // which the Flowable emits like any other result.
          final List<GroupMemberExt> _result = new ArrayList<GroupMemberExt>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMemberExt _item;
            _item = new GroupMemberExt();
            final GroupMember _tmpGroupMember;
            // groupMember is set to null only when all seven member columns of the row are NULL.
            // If any one of them holds a value, the whole GroupMember is built from the columns as
            // read.
            if (!(_cursor.isNull(_cursorIndexOfAdmin1) && _cursor.isNull(_cursorIndexOfOwner1) && _cursor.isNull(_cursorIndexOfDate1) && _cursor.isNull(_cursorIndexOfUserId1) && _cursor.isNull(_cursorIndexOfUserAccessHash1) && _cursor.isNull(_cursorIndexOfGroupId1) && _cursor.isNull(_cursorIndexOfGroupAccessHash1))) {
              final boolean _tmpAdmin;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfAdmin1);
              _tmpAdmin = _tmp != 0;
              final boolean _tmpOwner;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfOwner1);
              _tmpOwner = _tmp_1 != 0;
              final long _tmpDate;
              _tmpDate = _cursor.getLong(_cursorIndexOfDate1);
              final UserPeer _tmpUserPeer;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfUserId1);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfUserAccessHash1);
              _tmpUserPeer = new UserPeer(_tmpId,_tmpAccessHash);
              final GroupPeer _tmpGroupPeer;
              final long _tmpId_1;
              _tmpId_1 = _cursor.getLong(_cursorIndexOfGroupId1);
              final long _tmpAccessHash_1;
              _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfGroupAccessHash1);
              _tmpGroupPeer = new GroupPeer(_tmpId_1,_tmpAccessHash_1);
              _tmpGroupMember = new GroupMember(_tmpUserPeer,_tmpGroupPeer,_tmpDate,_tmpAdmin,_tmpOwner);
            }  else  {
              _tmpGroupMember = null;
            }
            _item.groupMember = _tmpGroupMember;
            final User _tmpUser;
            // Same rule for the user side, over its fourteen selected columns: user is null only
            // if every one of them is NULL.
            if (!(_cursor.isNull(_cursorIndexOfLocalName) && _cursor.isNull(_cursorIndexOfAliasName) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfFullName) && _cursor.isNull(_cursorIndexOfPreferredLanguage) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfSex) && _cursor.isNull(_cursorIndexOfContact) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfUserAvatar) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfLastSeenAt) && _cursor.isNull(_cursorIndexOfPeerId) && _cursor.isNull(_cursorIndexOfPeerAccessHash))) {
              final String _tmpAliasName;
              _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
              final String _tmpNickname;
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
              final String _tmpFullName;
              _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
              // Language and sex are stored as integers and turned back into enum values by the
              // converter fields; the avatar is stored as a blob and passed to
              // ProtoRoomConverters.toAvatar.
              final Langs.Language _tmpPreferredLanguage;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
              _tmpPreferredLanguage = __languageConverter.fromInt(_tmp_2);
              final long _tmpPhone;
              _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
              final Users.Sex _tmpSex;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfSex);
              _tmpSex = __sexTypeConverter.fromInt(_tmp_4);
              final boolean _tmpContact;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfContact);
              _tmpContact = _tmp_6 != 0;
              final boolean _tmpDeleted;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_7 != 0;
              final Files.Avatar _tmpAvatar;
              final byte[] _tmp_8;
              _tmp_8 = _cursor.getBlob(_cursorIndexOfUserAvatar);
              _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_8);
              final UserPeer _tmpPeer;
              final long _tmpId_2;
              _tmpId_2 = _cursor.getLong(_cursorIndexOfPeerId);
              final long _tmpAccessHash_2;
              _tmpAccessHash_2 = _cursor.getLong(_cursorIndexOfPeerAccessHash);
              _tmpPeer = new UserPeer(_tmpId_2,_tmpAccessHash_2);
              // Constructor arguments go by position: peer, nickname, aliasName, fullName, phone,
              // sex, avatar, language, about, timeZone, contact, email, profileTimestamp, deleted.
              // The four unselected fields are passed as null, and nickname comes before aliasName
              // even though the SELECT lists them the other way round.
              _tmpUser = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,null,null,_tmpContact,null,null,_tmpDeleted);
              // localName, online and lastSeenAt are not constructor arguments, so they are copied
              // in through setters once the object exists. searchable is never set on this path.
              _tmpUser.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
              final boolean _tmpOnline;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfOnline);
              _tmpOnline = _tmp_9 != 0;
              _tmpUser.setOnline(_tmpOnline);
              final long _tmpLastSeenAt;
              _tmpLastSeenAt = _cursor.getLong(_cursorIndexOfLastSeenAt);
              _tmpUser.setLastSeenAt(_tmpLastSeenAt);
            }  else  {
              _tmpUser = null;
            }
            _item.user = _tmpUser;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a converter throws.
          _cursor.close();
        }
      }

      // Returns the pooled query only when the callable is garbage-collected, so one bound
      // statement serves every run of call() for as long as this stream lives.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Loads the group's members whose owner column equals 0. A row whose owner is NULL or any
  // nonzero value is left out.
  @Override
  public Single<List<GroupMember>> loadNotOwners(long group) {
    final String _sql = "SELECT * FROM group_member WHERE group_id = ? AND owner = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    // Single.fromCallable waits for subscribe before running the query, and runs it again on each
    // new subscription. A group with no matching members gives an empty list, not an error.
    return Single.fromCallable(new Callable<List<GroupMember>>() {
      @Override
      public List<GroupMember> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // SELECT * returns the table's own column names, so these lookups use the plain names
          // that the insert statement writes.
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfAdmin = _cursor.getColumnIndexOrThrow("admin");
          final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserAccessHash = _cursor.getColumnIndexOrThrow("user_accessHash");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
          final int _cursorIndexOfGroupAccessHash = _cursor.getColumnIndexOrThrow("group_accessHash");
          final List<GroupMember> _result = new ArrayList<GroupMember>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMember _item;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final boolean _tmpAdmin;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAdmin);
            _tmpAdmin = _tmp != 0;
            final boolean _tmpOwner;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOwner);
            _tmpOwner = _tmp_1 != 0;
            final UserPeer _tmpUserPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfUserId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfUserAccessHash);
            _tmpUserPeer = new UserPeer(_tmpId,_tmpAccessHash);
            final GroupPeer _tmpGroupPeer;
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfGroupId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfGroupAccessHash);
            _tmpGroupPeer = new GroupPeer(_tmpId_1,_tmpAccessHash_1);
            // GroupMember's constructor takes user peer, group peer, date, admin and owner in that
            // order, which differs from the table's column order.
            _item = new GroupMember(_tmpUserPeer,_tmpGroupPeer,_tmpDate,_tmpAdmin,_tmpOwner);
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

  // Returns every User whose peer_id does not appear as a user_id in this group's member rows. If
  // the group has no member rows, every User row is returned.
  @Override
  public Single<List<User>> loadNotMembers(long group) {
    final String _sql = "SELECT * FROM User WHERE User.peer_id NOT IN (SELECT group_member.user_id FROM group_member WHERE group_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    return Single.fromCallable(new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // These lookups read the full User row, including about, timeZone, email,
          // profileTimestamp and searchable, which the joined query in monitorMembers leaves out.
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
            _tmpSex = __sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_2;
            _tmp_2 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_2);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_3 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = __languageConverter.fromInt(_tmp_4);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            // The only column in this loop checked for NULL. A NULL profileTimestamp becomes a
            // null Long instead of 0, while phone and lastSeenAt are read straight with getLong.
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_6 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            // Same positional argument order as in monitorMembers, but here about, timeZone, email
            // and profileTimestamp carry the values read from the row.
            _item = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _item.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            final long _tmpLastSeenAt;
            _tmpLastSeenAt = _cursor.getLong(_cursorIndexOfLastSeenAt);
            _item.setLastSeenAt(_tmpLastSeenAt);
            final boolean _tmpOnline;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_7 != 0;
            _item.setOnline(_tmpOnline);
            // The searchable string is passed to setSearchable exactly as read, NULL included.
            final String _tmpSearchable;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfSearchable);
            _tmpSearchable = _tmp_8;
            _item.setSearchable(_tmpSearchable);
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

  // Same SQL and row mapping as loadNotMembers, returned as a Flowable instead. Adding or removing
  // a member, or changing a User row, makes it emit a fresh list.
  @Override
  public Flowable<List<User>> monitorNotMembers(long group) {
    final String _sql = "SELECT * FROM User WHERE User.peer_id NOT IN (SELECT group_member.user_id FROM group_member WHERE group_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    // The mapping below must stay in step with loadNotMembers and loadGroupUsers, which read the
    // same User columns the same way.
    return RxRoom.createFlowable(__db, new String[]{"User","group_member"}, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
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
            _tmpSex = __sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_2;
            _tmp_2 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_2);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_3 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = __languageConverter.fromInt(_tmp_4);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_6 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            _item = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _item.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            final long _tmpLastSeenAt;
            _tmpLastSeenAt = _cursor.getLong(_cursorIndexOfLastSeenAt);
            _item.setLastSeenAt(_tmpLastSeenAt);
            final boolean _tmpOnline;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_7 != 0;
            _item.setOnline(_tmpOnline);
            final String _tmpSearchable;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfSearchable);
            _tmpSearchable = _tmp_8;
            _item.setSearchable(_tmpSearchable);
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

  // Returns the User rows of the group's members, mapped the same way as in loadNotMembers.
  // Members with no User row are left out, and each user appears at most once, because IN tests
  // membership instead of joining rows.
  @Override
  public Single<List<User>> loadGroupUsers(long group) {
    final String _sql = "SELECT * FROM user WHERE peer_id in (SELECT user_id FROM group_member WHERE group_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    return Single.fromCallable(new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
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
            _tmpSex = __sexTypeConverter.fromInt(_tmp);
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_2;
            _tmp_2 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_2);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final String _tmpTimeZone;
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            final boolean _tmpContact;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfContact);
            _tmpContact = _tmp_3 != 0;
            final Langs.Language _tmpPreferredLanguage;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfPreferredLanguage);
            _tmpPreferredLanguage = __languageConverter.fromInt(_tmp_4);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final Long _tmpProfileTimestamp;
            if (_cursor.isNull(_cursorIndexOfProfileTimestamp)) {
              _tmpProfileTimestamp = null;
            } else {
              _tmpProfileTimestamp = _cursor.getLong(_cursorIndexOfProfileTimestamp);
            }
            final boolean _tmpDeleted;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_6 != 0;
            final UserPeer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            _tmpPeer = new UserPeer(_tmpId,_tmpAccessHash);
            _item = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,_tmpAbout,_tmpTimeZone,_tmpContact,_tmpEmail,_tmpProfileTimestamp,_tmpDeleted);
            _item.setLocalName(_cursor.getString(_cursorIndexOfLocalName));
            final long _tmpLastSeenAt;
            _tmpLastSeenAt = _cursor.getLong(_cursorIndexOfLastSeenAt);
            _item.setLastSeenAt(_tmpLastSeenAt);
            final boolean _tmpOnline;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_7 != 0;
            _item.setOnline(_tmpOnline);
            final String _tmpSearchable;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfSearchable);
            _tmpSearchable = _tmp_8;
            _item.setSearchable(_tmpSearchable);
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

  // Loads the one membership row for a group and a user. When no row matches, the Single fails
  // with EmptyResultSetException instead of emitting null; monitorGroupMembership emits an empty
  // list for that case instead.
  @Override
  public Single<GroupMember> loadGroupMember(long group, long user) {
    final String _sql = "SELECT * FROM group_member WHERE group_id = ? AND user_id = ?";
    // Two placeholders: slot 1 takes group and slot 2 takes user, in the order they appear in the
    // WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user);
    return Single.fromCallable(new Callable<GroupMember>() {
      @Override
      public GroupMember call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfAdmin = _cursor.getColumnIndexOrThrow("admin");
          final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserAccessHash = _cursor.getColumnIndexOrThrow("user_accessHash");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
          final int _cursorIndexOfGroupAccessHash = _cursor.getColumnIndexOrThrow("group_accessHash");
          final GroupMember _result;
          // Only the first row is read; any further matching rows are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final boolean _tmpAdmin;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAdmin);
            _tmpAdmin = _tmp != 0;
            final boolean _tmpOwner;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOwner);
            _tmpOwner = _tmp_1 != 0;
            final UserPeer _tmpUserPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfUserId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfUserAccessHash);
            _tmpUserPeer = new UserPeer(_tmpId,_tmpAccessHash);
            final GroupPeer _tmpGroupPeer;
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfGroupId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfGroupAccessHash);
            _tmpGroupPeer = new GroupPeer(_tmpId_1,_tmpAccessHash_1);
            _result = new GroupMember(_tmpUserPeer,_tmpGroupPeer,_tmpDate,_tmpAdmin,_tmpOwner);
          } else {
            _result = null;
          }
          // Turns the no-row case into an error. Its message holds the SQL text with ?
          // placeholders, not the bound ids.
          if (_result == null) {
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

  // Watches one user's membership in one group as a list. The list is empty when there is no row
  // and otherwise holds the matching rows, and it is sent again after every change to
  // group_member. Only group_member is watched, so changes to User do not trigger it.
  @Override
  public Flowable<List<GroupMember>> monitorGroupMembership(long group, long user) {
    final String _sql = "SELECT * FROM group_member WHERE group_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user);
    return RxRoom.createFlowable(__db, new String[]{"group_member"}, new Callable<List<GroupMember>>() {
      @Override
      public List<GroupMember> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfAdmin = _cursor.getColumnIndexOrThrow("admin");
          final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserAccessHash = _cursor.getColumnIndexOrThrow("user_accessHash");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
          final int _cursorIndexOfGroupAccessHash = _cursor.getColumnIndexOrThrow("group_accessHash");
          // Unlike loadGroupMember, there is no empty-result error here: zero rows give an empty
          // list.
          final List<GroupMember> _result = new ArrayList<GroupMember>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMember _item;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final boolean _tmpAdmin;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAdmin);
            _tmpAdmin = _tmp != 0;
            final boolean _tmpOwner;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOwner);
            _tmpOwner = _tmp_1 != 0;
            final UserPeer _tmpUserPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfUserId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfUserAccessHash);
            _tmpUserPeer = new UserPeer(_tmpId,_tmpAccessHash);
            final GroupPeer _tmpGroupPeer;
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfGroupId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfGroupAccessHash);
            _tmpGroupPeer = new GroupPeer(_tmpId_1,_tmpAccessHash_1);
            _item = new GroupMember(_tmpUserPeer,_tmpGroupPeer,_tmpDate,_tmpAdmin,_tmpOwner);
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
