/*
 * Stores and reads chat groups in the SQLite table `groups` through Room, mapping each row to a
 * Group whose GroupPeer is built from the `peer_id` and `peer_accessHash` columns. Writes go
 * through an insertion adapter, an update adapter and two shared delete statements, each run
 * inside a transaction on the one RoomDatabase. Reads build a bound RoomSQLiteQuery when the
 * method is called, then run it inside a Callable each time the returned Maybe, Single or Flowable
 * executes, and release it when that Callable is finalized. The Flowable reads re-run when their
 * listed tables change. The member-list read makes a second query over `group_member` and fills
 * lists that the first pass placed in the result.
 */
package im.yzer.chat.data.model.group;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.ProtoRoomConverters;
import im.yzer.chat.data.model.group.member.GroupMember;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class GroupDao_Impl implements GroupDao {
  /**
   * Database shared by every adapter, statement and query here; each write uses its begin, success
   * and end transaction calls.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a row that clashes with an existing one on a unique
   * constraint replaces it instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGroup;

  /**
   * Finds the row to update by `peer_id` and `peer_accessHash`, bound to placeholders 9 and 10
   * after the eight new column values.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGroup;

  /**
   * Reusable statement that deletes by group id; it is acquired and released around each call of
   * deleteById.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Reusable statement that empties the whole table; it is acquired and released around each call
   * of clear.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `groups`(`randomId`,`createDate`,`title`,`about`,`deleted`,`group_avatar`,`peer_id`,`peer_accessHash`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        // Placeholders follow the column list in createQuery one for one, so adding or reordering
        // a column must change both together.
        stmt.bindLong(1, value.getRandomId());
        stmt.bindLong(2, value.getCreateDate());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getAbout() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAbout());
        }
        final int _tmp;
        // The flag is stored as 0 or 1; every read here turns any non-zero value back into true.
        _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final byte[] _tmp_1;
        // The avatar is turned into bytes by the shared converter, and a null result is stored as
        // SQL NULL instead of an empty blob.
        _tmp_1 = ProtoRoomConverters.fromAvatar(value.getAvatar());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, _tmp_1);
        }
        final GroupPeer _tmpPeer = value.getPeer();
        // A null peer writes NULL to both id and access-hash columns.
        if (_tmpPeer != null) {
          stmt.bindLong(7, _tmpPeer.getId());
          stmt.bindLong(8, _tmpPeer.getAccessHash());
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
      }
    };
    this.__updateAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `groups` SET `randomId` = ?,`createDate` = ?,`title` = ?,`about` = ?,`deleted` = ?,`group_avatar` = ?,`peer_id` = ?,`peer_accessHash` = ? WHERE `peer_id` = ? AND `peer_accessHash` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        stmt.bindLong(1, value.getRandomId());
        stmt.bindLong(2, value.getCreateDate());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getAbout() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAbout());
        }
        final int _tmp;
        _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final byte[] _tmp_1;
        _tmp_1 = ProtoRoomConverters.fromAvatar(value.getAvatar());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, _tmp_1);
        }
        final GroupPeer _tmpPeer = value.getPeer();
        if (_tmpPeer != null) {
          stmt.bindLong(7, _tmpPeer.getId());
          stmt.bindLong(8, _tmpPeer.getAccessHash());
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
        // The same peer values fill the WHERE clause. With a null peer they bind NULL, and
        // `peer_id = NULL` is never true in SQL, so that group updates no row.
        final GroupPeer _tmpPeer1 = value.getPeer();
        if (_tmpPeer1 != null) {
          stmt.bindLong(9, _tmpPeer1.getId());
          stmt.bindLong(10, _tmpPeer1.getAccessHash());
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on `peer_id` alone, so every row with that id is removed whatever its access
        // hash.
        final String _query = "DELETE FROM groups WHERE peer_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groups";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Group... groups) {
    // The transaction makes a multi-group insert all or nothing: if any bind or insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the batch back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroup.insert(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Group... groups) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per group in the array, all inside this one
      // transaction.
      __updateAdapterOfGroup.handleMultiple(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long groupId) {
    // The statement is taken before the transaction and released in finally, so it goes back for
    // reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // SQLite bind indexes start at 1, and this statement has a single placeholder.
      _stmt.bindLong(_argIndex, groupId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void clear() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row with no condition; group_member rows are not touched by this statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Maybe<Group> findById(final long groupId) {
    final String _sql = "SELECT * FROM groups WHERE peer_id = ?";
    // The query is acquired and bound when findById is called, not when the Maybe is subscribed,
    // and each run of the Callable reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    return Maybe.fromCallable(new Callable<Group>() {
      @Override
      public Group call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so the read fails with an exception if the table lacks
          // any expected column.
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("group_avatar");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final Group _result;
          // Only the first matching row is read. With no row the Callable returns null, which
          // Maybe.fromCallable turns into an empty completion instead of an error.
          if(_cursor.moveToFirst()) {
            final long _tmpRandomId;
            _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            // The stored bytes go back through the same converter that the writers use.
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final long _tmpGId;
            _tmpGId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            final GroupPeer _tmpPeer;
            // The peer is rebuilt from the two key columns and passed first to the Group
            // constructor, ahead of the plain fields.
            _tmpPeer = new GroupPeer(_tmpGId,_tmpAccessHash);
            _result = new Group(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpDeleted);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the query to Room's pool only when the Callable is garbage-collected, so release
      // timing depends on the collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Group>> loadAll() {
    final String _sql = "SELECT * FROM groups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable always returns a list, possibly empty, so this Single succeeds with zero rows.
    return Single.fromCallable(new Callable<List<Group>>() {
      @Override
      public List<Group> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("group_avatar");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          // The list is presized to the row count, for example 3 rows give capacity 3.
          final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once, and the
          // loop ends at once on an empty result.
          while(_cursor.moveToNext()) {
            final Group _item;
            final long _tmpRandomId;
            _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final long _tmpGId;
            _tmpGId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            final GroupPeer _tmpPeer;
            _tmpPeer = new GroupPeer(_tmpGId,_tmpAccessHash);
            _item = new Group(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpDeleted);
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
  public Flowable<Group> findByRandomId(final long randomId) {
    // Looks up by randomId, not by peer id; if several rows share a randomId, only the first one
    // the cursor returns is used.
    final String _sql = "SELECT * FROM groups WHERE randomId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, randomId);
    // Re-runs the Callable whenever the `groups` table is reported changed, so subscribers get a
    // fresh Group after each write.
    return RxRoom.createFlowable(__db, new String[]{"groups"}, new Callable<Group>() {
      @Override
      public Group call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("group_avatar");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final Group _result;
          if(_cursor.moveToFirst()) {
            final long _tmpRandomId;
            _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAbout;
            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final Files.Avatar _tmpAvatar;
            final byte[] _tmp_1;
            _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
            final long _tmpGId;
            _tmpGId = _cursor.getLong(_cursorIndexOfPeerId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
            final GroupPeer _tmpPeer;
            _tmpPeer = new GroupPeer(_tmpGId,_tmpAccessHash);
            _result = new Group(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpDeleted);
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
  public Flowable<GroupWithMembers> monitorGroupWithMembers(final long groupId) {
    final String _sql = "SELECT * FROM groups WHERE peer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    // Watches both tables, so a change to a member row also re-emits the group with its members.
    return RxRoom.createFlowable(__db, new String[]{"group_member","groups"}, new Callable<GroupWithMembers>() {
      @Override
      public GroupWithMembers call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Maps a group id to the member list that the follow-up query fills; it starts empty and
          // gets at most one key here.
          final ArrayMap<Long, ArrayList<GroupMember>> _collectionMembers = new ArrayMap<Long, ArrayList<GroupMember>>();
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("group_avatar");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final GroupWithMembers _result;
          if(_cursor.moveToFirst()) {
            final Group _tmpGroup;
            // A Group is built unless every column is NULL, so a row with some NULL columns still
            // yields a Group.
            if (! (_cursor.isNull(_cursorIndexOfRandomId) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfPeerId) && _cursor.isNull(_cursorIndexOfPeerAccessHash))) {
              final long _tmpRandomId;
              _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
              final long _tmpCreateDate;
              _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              final String _tmpAbout;
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
              final boolean _tmpDeleted;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp != 0;
              final Files.Avatar _tmpAvatar;
              final byte[] _tmp_1;
              _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
              _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
              final long _tmpGId;
              _tmpGId = _cursor.getLong(_cursorIndexOfPeerId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
              final GroupPeer _tmpPeer;
              _tmpPeer = new GroupPeer(_tmpGId,_tmpAccessHash);
              _tmpGroup = new Group(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpDeleted);
            }  else  {
              _tmpGroup = null;
            }
            _result = new GroupWithMembers();
            // The list put in the map is the same object stored in the result, so members added by
            // the later fetch show up in this result.
            if (!_cursor.isNull(_cursorIndexOfPeerId)) {
              final Long _tmpKey = _cursor.getLong(_cursorIndexOfPeerId);
              ArrayList<GroupMember> _tmpMembersCollection = _collectionMembers.get(_tmpKey);
              if (_tmpMembersCollection == null) {
                _tmpMembersCollection = new ArrayList<GroupMember>();
                _collectionMembers.put(_tmpKey, _tmpMembersCollection);
              }
              _result.members = _tmpMembersCollection;
            }
            _result.group = _tmpGroup;
          } else {
            _result = null;
          }
          // Runs after the row is read. With no matching row the map is empty and the fetch
          // returns before querying.
          __fetchRelationshipgroupMemberAsimYzerChatDataModelGroupMemberGroupMember(_collectionMembers);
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
  public Flowable<GroupWithMemberCount> monitorGroupWithMemberCount(final long groupId, final long threshold) {
    String _sql = "SELECT *, ";
    // Correlated subquery counting every member row whose group_id equals this group's peer_id.
    _sql += "(SELECT COUNT(*) FROM group_member WHERE group_member.group_id = groups.peer_id) as member_count, ";
    _sql += "(SELECT COUNT(*) FROM group_member ";
    _sql += "WHERE group_member.group_id = groups.peer_id ";
    // Counts only members whose user row has online=1 and a lastSeenAt strictly greater than the
    // threshold; a member with no user row is not counted.
    _sql += "   AND group_member.user_id IN (SELECT peer_id FROM user WHERE online=1 AND lastSeenAt > ?)) as online_member_count ";
    _sql += "FROM groups WHERE peer_id = ?";
    // The threshold's placeholder comes first in the SQL text, so it is bound to index 1 and the
    // group id to index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, threshold);
    _argIndex = 2;
    _statement.bindLong(_argIndex, groupId);
    // Watches `user` as well, so a change in anyone's online state or last-seen time re-runs the
    // counts.
    return RxRoom.createFlowable(__db, new String[]{"group_member","user","groups"}, new Callable<GroupWithMemberCount>() {
      @Override
      public GroupWithMemberCount call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRandomId = _cursor.getColumnIndexOrThrow("randomId");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("group_avatar");
          final int _cursorIndexOfPeerId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfPeerAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final int _cursorIndexOfMemberCount = _cursor.getColumnIndexOrThrow("member_count");
          final int _cursorIndexOfOnlineMemberCount = _cursor.getColumnIndexOrThrow("online_member_count");
          final GroupWithMemberCount _result;
          if(_cursor.moveToFirst()) {
            final Group _tmpGroup;
            if (! (_cursor.isNull(_cursorIndexOfRandomId) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfPeerId) && _cursor.isNull(_cursorIndexOfPeerAccessHash))) {
              final long _tmpRandomId;
              _tmpRandomId = _cursor.getLong(_cursorIndexOfRandomId);
              final long _tmpCreateDate;
              _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              final String _tmpAbout;
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
              final boolean _tmpDeleted;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp != 0;
              final Files.Avatar _tmpAvatar;
              final byte[] _tmp_1;
              _tmp_1 = _cursor.getBlob(_cursorIndexOfAvatar);
              _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_1);
              final long _tmpGId;
              _tmpGId = _cursor.getLong(_cursorIndexOfPeerId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfPeerAccessHash);
              final GroupPeer _tmpPeer;
              _tmpPeer = new GroupPeer(_tmpGId,_tmpAccessHash);
              _tmpGroup = new Group(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpTitle,_tmpAbout,_tmpAvatar,_tmpDeleted);
            }  else  {
              _tmpGroup = null;
            }
            _result = new GroupWithMemberCount();
            // COUNT(*) gives 0 rather than NULL when nothing matches, so a group with no members
            // reads 0 and 0.
            _result.memberCount = _cursor.getInt(_cursorIndexOfMemberCount);
            _result.onlineMemberCount = _cursor.getInt(_cursorIndexOfOnlineMemberCount);
            _result.group = _tmpGroup;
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
   * Loads `group_member` rows for every group id key in the map and appends each one to the list
   * stored under its group id.
   */
  private void __fetchRelationshipgroupMemberAsimYzerChatDataModelGroupMemberGroupMember(
      final ArrayMap<Long, ArrayList<GroupMember>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // Nothing to look up, so no query runs.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More keys than one statement can bind are split into chunks of at most
    // MAX_BIND_PARAMETER_CNT and handled by recursive calls; with a limit of 999, 2000 keys go out
    // as 999, 999 and 2.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<GroupMember>> _tmpInnerMap = new ArrayMap<Long, ArrayList<GroupMember>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk map holds the same list objects as the caller's map, so rows the recursive
        // call adds land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipgroupMemberAsimYzerChatDataModelGroupMemberGroupMember(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<GroupMember>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partly filled chunk that the loop did not flush.
      if(_tmpIndex > 0) {
        __fetchRelationshipgroupMemberAsimYzerChatDataModelGroupMemberGroupMember(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `date`,`admin`,`owner`,`user_id`,`user_accessHash`,`group_id`,`group_accessHash` FROM `group_member` WHERE `group_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one comma-separated placeholder per key, for example 3 keys give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set iteration order, one per placeholder, starting at index 1.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // Uses getColumnIndex, which gives -1 instead of throwing; in that case the lists stay
      // empty.
      final int _itemKeyIndex = _cursor.getColumnIndex("group_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfAdmin = _cursor.getColumnIndexOrThrow("admin");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUserAccessHash = _cursor.getColumnIndexOrThrow("user_accessHash");
      final int _cursorIndexOfGId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfGroupAccessHash = _cursor.getColumnIndexOrThrow("group_accessHash");
      while(_cursor.moveToNext()) {
        // Rows with a NULL group_id cannot match any key and are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows whose group id is not a key in this map are ignored.
          final ArrayList<GroupMember> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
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
            final UserPeer _tmpUser;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfUserId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfUserAccessHash);
            _tmpUser = new UserPeer(_tmpId,_tmpAccessHash);
            final GroupPeer _tmpGroup;
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfGId);
            final long _tmpAccessHash_1;
            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfGroupAccessHash);
            _tmpGroup = new GroupPeer(_tmpId_1,_tmpAccessHash_1);
            // Members are appended in the order the cursor returns them; the query has no ORDER
            // BY, so that order is not fixed.
            _tmpRelation.add(new GroupMember(_tmpUser,_tmpGroup,_tmpDate,_tmpAdmin,_tmpOwner));
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
