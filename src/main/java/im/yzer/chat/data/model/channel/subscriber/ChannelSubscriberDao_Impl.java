/*
 * Implements ChannelSubscriberDao on top of a RoomDatabase. Writes go through one insertion
 * adapter or three reusable delete statements, each write inside its own transaction. Reads turn
 * cursor rows into ChannelSubscriber, Long or ChannelSubscriberExt objects. The constructor
 * prepares the insert SQL and the delete statements once; the delete methods then borrow a
 * statement, bind arguments by 1-based index, run it and hand it back. Read methods bind their
 * arguments at call time but query only when the returned Rx source is subscribed, and RxRoom
 * reruns the observable ones whenever a watched table is invalidated.
 */
package im.yzer.chat.data.model.channel.subscriber;

import android.database.Cursor;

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
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ChannelSubscriberDao_Impl implements ChannelSubscriberDao {
    /**
     * Converts the stored int back to a language; used only when rebuilding User rows in
     * monitorOwnerAndAdmins.
     */
    private final User.LanguageConverter __languageConverter = new User.LanguageConverter();

    /**
     * Converts the stored int back to a sex value, likewise used only for the joined User rows.
     */
    private final User.SexTypeConverter __sexTypeConverter = new User.SexTypeConverter();

    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE SQL and the mapping from a ChannelSubscriber to its seven
     * placeholders.
     */
    private final EntityInsertionAdapter<ChannelSubscriber> __insertionAdapterOfChannelSubscriber;

    /**
     * Each shared statement keeps one compiled DELETE that a method borrows with acquire and
     * returns with release; all three are created in the constructor.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByChannel;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByChannelAndUser;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public ChannelSubscriberDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChannelSubscriber = new EntityInsertionAdapter<ChannelSubscriber>(__db) {
            @Override
            public String createQuery() {
                // This column order fixes the placeholder indices used in bind: 1 date, 2 admin, 3
                // owner, 4 and 5 the user peer, 6 and 7 the channel peer.
                return "INSERT OR REPLACE INTO `channel_subscriber`(`date`,`admin`,`owner`,`user_id`,`user_accessHash`,`channel_id`,`channel_accessHash`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChannelSubscriber value) {
                stmt.bindLong(1, value.getDate());
                final int _tmp;
                // Flags are stored as 1 or 0, and the readers below turn any non-zero value back
                // into true.
                _tmp = value.isAdmin() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isOwner() ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
                final UserPeer _tmpUserPeer;
                _tmpUserPeer = value.getUserPeer();
                // A null user peer, as in NOT_SUBSCRIBED, binds NULL to both of its columns
                // instead of calling getId on null.
                if (_tmpUserPeer != null) {
                    stmt.bindLong(4, _tmpUserPeer.getId());
                    stmt.bindLong(5, _tmpUserPeer.getAccessHash());
                } else {
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                }
                final ChannelPeer _tmpChannelPeer;
                _tmpChannelPeer = value.getChannelPeer();
                // The channel peer gets the same null handling, on placeholders 6 and 7.
                if (_tmpChannelPeer != null) {
                    stmt.bindLong(6, _tmpChannelPeer.getId());
                    stmt.bindLong(7, _tmpChannelPeer.getAccessHash());
                } else {
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                }
            }
        };
        this.__preparedStmtOfDeleteByChannel = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel_subscriber WHERE channel_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByChannelAndUser = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel_subscriber WHERE channel_id = ? AND user_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel_subscriber";
                return _query;
            }
        };
    }

    @Override
    public void insert(List<ChannelSubscriber> channelSubscribers) {
        // The whole list is written in one transaction. If any row throws,
        // setTransactionSuccessful is skipped, and endTransaction in finally rolls back every row
        // of the batch.
        __db.beginTransaction();
        try {
            __insertionAdapterOfChannelSubscriber.insert(channelSubscribers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(ChannelSubscriber... channelSubscribers) {
        // The varargs form keeps the same all-or-nothing rule for its array of subscribers.
        __db.beginTransaction();
        try {
            __insertionAdapterOfChannelSubscriber.insert(channelSubscribers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByChannel(long channelId) {
        // Borrows the shared compiled statement and binds the channel id to its single
        // placeholder.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChannel.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, channelId);
        __db.beginTransaction();
        try {
            // The row count returned by executeUpdateDelete is discarded; a channel with no
            // subscribers simply loses zero rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release comes after endTransaction and runs on failure too, so a thrown delete does
            // not leave the statement checked out.
            __preparedStmtOfDeleteByChannel.release(_stmt);
        }
    }

    @Override
    public void deleteByChannelAndUser(long channelId, long userId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChannelAndUser.acquire();
        // The indices follow the placeholder order in the SQL: channel_id first, user_id second.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, channelId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByChannelAndUser.release(_stmt);
        }
    }

    @Override
    public void clear() {
        // There are no arguments to bind; the statement removes every row in the table.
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
    public Maybe<ChannelSubscriber> loadSubscriber(long channelId, long userId) {
        final String _sql = "SELECT * FROM channel_subscriber WHERE channel_id = ? AND user_id = ?";
        // acquire takes the SQL and its argument count, here 2, and the arguments are bound now,
        // when the method is called, not when the Maybe is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, channelId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        // The query runs only when the Maybe is subscribed, and again on each new subscription,
        // always against the values bound above.
        return Maybe.fromCallable(new Callable<ChannelSubscriber>() {
            @Override
            public ChannelSubscriber call() throws Exception {
                // getColumnIndexOrThrow throws if the table lacks a column, and that exception
                // reaches the subscriber as an error of the Maybe.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfAdmin = _cursor.getColumnIndexOrThrow("admin");
                    final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
                    final int _cursorIndexOfUser_Id = _cursor.getColumnIndexOrThrow("user_id");
                    final int _cursorIndexOfUser_AccessHash = _cursor.getColumnIndexOrThrow("user_accessHash");
                    final int _cursorIndexOfChannel_Id = _cursor.getColumnIndexOrThrow("channel_id");
                    final int _cursorIndexOfChannel_AccessHash = _cursor.getColumnIndexOrThrow("channel_accessHash");
                    final ChannelSubscriber _result;
                    // The composite key allows at most one row, so only the first is read. For
                    // example, channel 5 with user 9 yields either one subscriber or none.
                    if (_cursor.moveToFirst()) {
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
                        _tmpId = _cursor.getLong(_cursorIndexOfUser_Id);
                        final long _tmpAccessHash;
                        _tmpAccessHash = _cursor.getLong(_cursorIndexOfUser_AccessHash);
                        _tmpUserPeer = new UserPeer(_tmpId,_tmpAccessHash);
                        final ChannelPeer _tmpChannelPeer;
                        final long _tmpId_1;
                        _tmpId_1 = _cursor.getLong(_cursorIndexOfChannel_Id);
                        final long _tmpAccessHash_1;
                        _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfChannel_AccessHash);
                        _tmpChannelPeer = new ChannelPeer(_tmpId_1,_tmpAccessHash_1);
                        _result = new ChannelSubscriber(_tmpUserPeer,_tmpChannelPeer,_tmpDate,_tmpAdmin,_tmpOwner);
                    } else {
                        // A null result makes Maybe.fromCallable complete empty, so callers see a
                        // missing membership as completion without a value.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement is released when this callable is garbage-collected, not after
            // a call, because a resubscribed Maybe runs call again with the same bound statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<Long> countSubscribers(long channelId) {
        final String _sql = "SELECT COUNT(*) FROM channel_subscriber WHERE channel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, channelId);
        // RxRoom reruns this callable whenever a write invalidates channel_subscriber and emits
        // the fresh count each time.
        return RxRoom.createFlowable(__db, new String[]{"channel_subscriber"}, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Long _result;
                    // COUNT(*) yields exactly one row, so column 0 holds the count; a channel with
                    // three rows emits 3.
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                            _result = _tmp;
                        }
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
                // Releasing is tied to the callable's lifetime because the Flowable calls it once
                // per invalidation.
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<ChannelSubscriberExt>> monitorOwnerAndAdmins(long channelId) {
        final String _sql = "SELECT  cs.user_id as channel_subscriber_user_id,  cs.user_accessHash as channel_subscriber_user_accessHash,  cs.channel_id as channel_subscriber_channel_id,  cs.channel_accessHash as channel_subscriber_channel_accessHash,  cs.admin as channel_subscriber_admin,  cs.owner as channel_subscriber_owner,  cs.date as channel_subscriber_date,  user.peer_id as user_peer_id, user.peer_accessHash as user_peer_accessHash, user.localName as user_localName, user.nickname as user_nickname, user.aliasName as user_aliasName, user.fullName as user_fullName, user.preferredLanguage as user_preferredLanguage, user.phone as user_phone, user.sex as user_sex, user.contact as user_contact, user.deleted as user_deleted, user.user_avatar_ as user_user_avatar_, user.online as user_online, user.lastSeenAt as user_lastSeenAt FROM channel_subscriber cs INNER JOIN User user ON cs.user_id = user.peer_id WHERE cs.channel_id = ? AND (cs.admin = 1 OR cs.owner = 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, channelId);
        // Both tables are watched, so a change to a subscriber's flags or to a joined user's
        // profile re-emits the whole list.
        return RxRoom.createFlowable(__db, new String[]{"channel_subscriber", "User"}, new Callable<List<ChannelSubscriberExt>>() {
            @Override
            public List<ChannelSubscriberExt> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Each column index is looked up by its alias from the SQL, and the aliases
                    // carry the same prefixes as the embedded fields of ChannelSubscriberExt.
                    final int _cursorIndexOfChannelSubscriberUserId = _cursor.getColumnIndexOrThrow("channel_subscriber_user_id");
                    final int _cursorIndexOfChannelSubscriberUserAccessHash = _cursor.getColumnIndexOrThrow("channel_subscriber_user_accessHash");
                    final int _cursorIndexOfChannelSubscriberChannelId = _cursor.getColumnIndexOrThrow("channel_subscriber_channel_id");
                    final int _cursorIndexOfChannelSubscriberChannelAccessHash = _cursor.getColumnIndexOrThrow("channel_subscriber_channel_accessHash");
                    final int _cursorIndexOfChannelSubscriberAdmin = _cursor.getColumnIndexOrThrow("channel_subscriber_admin");
                    final int _cursorIndexOfChannelSubscriberOwner = _cursor.getColumnIndexOrThrow("channel_subscriber_owner");
                    final int _cursorIndexOfChannelSubscriberDate = _cursor.getColumnIndexOrThrow("channel_subscriber_date");
                    final int _cursorIndexOfUserPeerId = _cursor.getColumnIndexOrThrow("user_peer_id");
                    final int _cursorIndexOfUserPeerAccessHash = _cursor.getColumnIndexOrThrow("user_peer_accessHash");
                    final int _cursorIndexOfUserLocalName = _cursor.getColumnIndexOrThrow("user_localName");
                    final int _cursorIndexOfUserNickname = _cursor.getColumnIndexOrThrow("user_nickname");
                    final int _cursorIndexOfUserAliasName = _cursor.getColumnIndexOrThrow("user_aliasName");
                    final int _cursorIndexOfUserFullName = _cursor.getColumnIndexOrThrow("user_fullName");
                    final int _cursorIndexOfUserPreferredLanguage = _cursor.getColumnIndexOrThrow("user_preferredLanguage");
                    final int _cursorIndexOfUserPhone = _cursor.getColumnIndexOrThrow("user_phone");
                    final int _cursorIndexOfUserSex = _cursor.getColumnIndexOrThrow("user_sex");
                    final int _cursorIndexOfUserContact = _cursor.getColumnIndexOrThrow("user_contact");
                    final int _cursorIndexOfUserDeleted = _cursor.getColumnIndexOrThrow("user_deleted");
                    final int _cursorIndexOfUserUserAvatar = _cursor.getColumnIndexOrThrow("user_user_avatar_");
                    final int _cursorIndexOfUserOnline = _cursor.getColumnIndexOrThrow("user_online");
                    final int _cursorIndexOfUserLastSeenAt = _cursor.getColumnIndexOrThrow("user_lastSeenAt");
                    // The list is sized to the row count up front, and rows are added in cursor
                    // order. The SQL has no ORDER BY, so any ordering is left to the caller, who
                    // can use the Comparable implementation of ChannelSubscriberExt.
                    final List<ChannelSubscriberExt> _result = new ArrayList<ChannelSubscriberExt>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChannelSubscriberExt _item;
                        final ChannelSubscriber _tmpChannelSubscriber;
                        // The subscriber is left null only when all seven of its columns are NULL.
                        // The join condition keeps channel_subscriber_user_id non-NULL in every
                        // row, so this branch always builds a ChannelSubscriber here.
                        if (_cursor.isNull(_cursorIndexOfChannelSubscriberAdmin) && _cursor.isNull(_cursorIndexOfChannelSubscriberOwner) && _cursor.isNull(_cursorIndexOfChannelSubscriberDate) && _cursor.isNull(_cursorIndexOfChannelSubscriberUserId) && _cursor.isNull(_cursorIndexOfChannelSubscriberUserAccessHash) && _cursor.isNull(_cursorIndexOfChannelSubscriberChannelId) && _cursor.isNull(_cursorIndexOfChannelSubscriberChannelAccessHash)) {
                            _tmpChannelSubscriber = null;
                        } else {
                            final boolean _tmpAdmin;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfChannelSubscriberAdmin);
                            _tmpAdmin = _tmp != 0;
                            final boolean _tmpOwner;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfChannelSubscriberOwner);
                            _tmpOwner = _tmp_1 != 0;
                            final long _tmpDate;
                            _tmpDate = _cursor.getLong(_cursorIndexOfChannelSubscriberDate);
                            final UserPeer _tmpUserPeer;
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfChannelSubscriberUserId);
                            final long _tmpAccessHash;
                            _tmpAccessHash = _cursor.getLong(_cursorIndexOfChannelSubscriberUserAccessHash);
                            _tmpUserPeer = new UserPeer(_tmpId,_tmpAccessHash);
                            final ChannelPeer _tmpChannelPeer;
                            final long _tmpId_1;
                            _tmpId_1 = _cursor.getLong(_cursorIndexOfChannelSubscriberChannelId);
                            final long _tmpAccessHash_1;
                            _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfChannelSubscriberChannelAccessHash);
                            _tmpChannelPeer = new ChannelPeer(_tmpId_1,_tmpAccessHash_1);
                            _tmpChannelSubscriber = new ChannelSubscriber(_tmpUserPeer,_tmpChannelPeer,_tmpDate,_tmpAdmin,_tmpOwner);
                        }
                        final User _tmpUser;
                        // The user gets the same all-NULL test across its fourteen columns.
                        // user_peer_id must equal a non-NULL cs.user_id to pass the join, so a
                        // User is always built.
                        if (_cursor.isNull(_cursorIndexOfUserLocalName) && _cursor.isNull(_cursorIndexOfUserNickname) && _cursor.isNull(_cursorIndexOfUserAliasName) && _cursor.isNull(_cursorIndexOfUserFullName) && _cursor.isNull(_cursorIndexOfUserPreferredLanguage) && _cursor.isNull(_cursorIndexOfUserPhone) && _cursor.isNull(_cursorIndexOfUserSex) && _cursor.isNull(_cursorIndexOfUserContact) && _cursor.isNull(_cursorIndexOfUserDeleted) && _cursor.isNull(_cursorIndexOfUserUserAvatar) && _cursor.isNull(_cursorIndexOfUserOnline) && _cursor.isNull(_cursorIndexOfUserLastSeenAt) && _cursor.isNull(_cursorIndexOfUserPeerId) && _cursor.isNull(_cursorIndexOfUserPeerAccessHash)) {
                            _tmpUser = null;
                        } else {
                            final String _tmpNickname;
                            _tmpNickname = _cursor.getString(_cursorIndexOfUserNickname);
                            final String _tmpAliasName;
                            _tmpAliasName = _cursor.getString(_cursorIndexOfUserAliasName);
                            final String _tmpFullName;
                            _tmpFullName = _cursor.getString(_cursorIndexOfUserFullName);
                            final int _tmpLanguage;
                            // Language and sex are stored as ints and mapped back through the User
                            // converters held in the fields.
                            _tmpLanguage = _cursor.getInt(_cursorIndexOfUserPreferredLanguage);
                            final Langs.Language _tmpPreferredLanguage;
                            _tmpPreferredLanguage = __languageConverter.fromInt(_tmpLanguage);
                            final long _tmpPhone;
                            _tmpPhone = _cursor.getLong(_cursorIndexOfUserPhone);
                            final int _tmpSex;
                            _tmpSex = _cursor.getInt(_cursorIndexOfUserSex);
                            final Users.Sex _tmpSex_1;
                            _tmpSex_1 = __sexTypeConverter.fromInt(_tmpSex);
                            final boolean _tmpContact;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfUserContact);
                            _tmpContact = _tmp_2 != 0;
                            final boolean _tmpDeleted;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfUserDeleted);
                            _tmpDeleted = _tmp_3 != 0;
                            final Files.Avatar _tmpAvatar;
                            final byte[] _tmp_4;
                            _tmp_4 = _cursor.getBlob(_cursorIndexOfUserUserAvatar);
                            // The avatar column is a byte blob, which ProtoRoomConverters turns
                            // back into a Files.Avatar.
                            _tmpAvatar = ProtoRoomConverters.toAvatar(_tmp_4);
                            final UserPeer _tmpPeer;
                            final long _tmpId_2;
                            _tmpId_2 = _cursor.getLong(_cursorIndexOfUserPeerId);
                            final long _tmpAccessHash_2;
                            _tmpAccessHash_2 = _cursor.getLong(_cursorIndexOfUserPeerAccessHash);
                            _tmpPeer = new UserPeer(_tmpId_2,_tmpAccessHash_2);
                            // Four constructor arguments get null because this query does not
                            // select them. localName, online and lastSeenAt are filled in
                            // afterwards through setters.
                            _tmpUser = new User(_tmpPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex_1,_tmpAvatar,_tmpPreferredLanguage,null,null,_tmpContact,null,null,_tmpDeleted);
                            _tmpUser.setLocalName(_cursor.getString(_cursorIndexOfUserLocalName));
                            final boolean _tmpOnline;
                            final int _tmp_5;
                            _tmp_5 = _cursor.getInt(_cursorIndexOfUserOnline);
                            _tmpOnline = _tmp_5 != 0;
                            _tmpUser.setOnline(_tmpOnline);
                            final long _tmpLastSeenAt;
                            _tmpLastSeenAt = _cursor.getLong(_cursorIndexOfUserLastSeenAt);
                            _tmpUser.setLastSeenAt(_tmpLastSeenAt);
                        }
                        // Each row becomes one ChannelSubscriberExt that pairs the subscriber with
                        // its joined user.
                        _item = new ChannelSubscriberExt();
                        _item.channelSubscriber = _tmpChannelSubscriber;
                        _item.user = _tmpUser;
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
