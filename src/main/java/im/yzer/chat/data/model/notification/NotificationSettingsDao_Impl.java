/*
 * Stores and reads per-peer notification preferences in the notification_settings table, with
 * blocking writes and reads returned as RxJava streams. Writes use prepared statements, each
 * inside its own database transaction. The mute and noSound flags become 1 or 0, and enum values
 * become integer codes through converter instances kept in fields. Reads encode their peer-type
 * argument with the same converter that encodes stored rows, so lookups compare like with like.
 * The exception queries join notification_settings to the user, groups or channel table and keep
 * only rows that are currently muted or carry a non-zero peerTypeException, then either count them
 * or map each row into a NotificationException.
 */
package im.yzer.chat.data.model.notification;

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
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.data.model.ProtoRoomConverters;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements NotificationSettingsDao on one RoomDatabase. The adapters and shared statements built
 * in the constructor are reused by every call, and every query and transaction goes through __db.
 */
public final class NotificationSettingsDao_Impl implements NotificationSettingsDao {
  /**
   * Database that every statement is prepared against and every transaction is opened on; the
   * Flowable queries also register their table observers with it.
   */
  private final RoomDatabase __db;

  /**
   * Binds a NotificationSettings into the INSERT OR REPLACE statement; only insert uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNotificationSettings;

  /**
   * Binds a NotificationSettings into the UPDATE statement, which picks the target row by peer id
   * and peer type; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotificationSettings;

  /**
   * Turns peerTypeException into the integer stored in its column, and turns that integer back
   * into the enum when rows are read.
   */
  private final NotificationSettings.PeerTypeExceptionConverter __peerTypeExceptionConverter = new NotificationSettings.PeerTypeExceptionConverter();

  /**
   * Encodes Peers.PeerType both for stored rows and for query arguments, so a lookup by type
   * compares codes made by the same mapping.
   */
  private final Peer.PeerTypeConverter __peerTypeConverter = new Peer.PeerTypeConverter();

  /**
   * Decodes the user's preferredLanguage code; used only when user rows are read in
   * monitorUserNotificationExceptions.
   */
  private final User.LanguageConverter __languageConverter = new User.LanguageConverter();

  /**
   * Decodes the user's sex code; like the language converter, used only in
   * monitorUserNotificationExceptions.
   */
  private final User.SexTypeConverter __sexTypeConverter = new User.SexTypeConverter();

  /**
   * Reusable DELETE statement for deleteAll; each use must pair acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable DELETE statement for deleteByPeer; its two placeholders are re-bound on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPeer;

  /**
   * Builds the two entity adapters and the two shared delete statements once per DAO instance.
   * Each one holds its SQL text, and values are bound per call.
   */
  public NotificationSettingsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationSettings = new EntityInsertionAdapter<NotificationSettings>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns insert into an upsert. If the new row conflicts with an existing row on
        // a unique or primary key, the old row is removed and this one is written, so two inserts
        // for the same key leave one row holding the second call's values. Placeholders 1 to 7
        // follow the column order listed here.
        return "INSERT OR REPLACE INTO `notification_settings`(`mute`,`muteExpiresAt`,`noSound`,`peerTypeException`,`peer_id`,`peer_accessHash`,`peer_type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationSettings value) {
        final int _tmp;
        // Booleans are stored as 1 or 0; readers map any non-zero integer back to true.
        _tmp = value.isMute() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        stmt.bindLong(2, value.getMuteExpiresAt());
        final int _tmp_1;
        _tmp_1 = value.isNoSound() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // The converter's integer code is what the column holds; reads decode it with fromInt on
        // the same converter type.
        stmt.bindLong(4, __peerTypeExceptionConverter.toCode(value.getPeerTypeException()));
        // The embedded Peer is flattened into three columns: peer_id, peer_accessHash and
        // peer_type.
        final Peer _tmpPeer = value.getPeer();
        // When the settings carry no peer, all three peer columns are bound as NULL instead of
        // being read from a missing object.
        if (_tmpPeer != null) {
          stmt.bindLong(5, _tmpPeer.getId());
          stmt.bindLong(6, _tmpPeer.getAccessHash());
          stmt.bindLong(7, __peerTypeConverter.toCode(_tmpPeer.getType()));
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    // Reuses the insert adapter's column binding and appends the two key values that choose which
    // row is changed.
    this.__updateAdapterOfNotificationSettings = new EntityDeletionOrUpdateAdapter<NotificationSettings>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders: 1 to 7 set every column, and 8 and 9 select the row by peer_id and
        // peer_type. peer_accessHash is not part of the match, so updating a peer with a new
        // access hash overwrites the stored hash. OR ABORT makes a constraint violation stop this
        // statement and throw.
        return "UPDATE OR ABORT `notification_settings` SET `mute` = ?,`muteExpiresAt` = ?,`noSound` = ?,`peerTypeException` = ?,`peer_id` = ?,`peer_accessHash` = ?,`peer_type` = ? WHERE `peer_id` = ? AND `peer_type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationSettings value) {
        // Same 1/0 encoding of mute as in the insert adapter, so reads treat both write paths
        // alike.
        final int _tmp;
        _tmp = value.isMute() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        stmt.bindLong(2, value.getMuteExpiresAt());
        final int _tmp_1;
        _tmp_1 = value.isNoSound() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, __peerTypeExceptionConverter.toCode(value.getPeerTypeException()));
        // The SET part binds the seven columns exactly as the insert adapter does.
        final Peer _tmpPeer = value.getPeer();
        if (_tmpPeer != null) {
          stmt.bindLong(5, _tmpPeer.getId());
          stmt.bindLong(6, _tmpPeer.getAccessHash());
          stmt.bindLong(7, __peerTypeConverter.toCode(_tmpPeer.getType()));
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
        // Peer is read again to bind the WHERE key. If it is null, placeholders 8 and 9 are NULL,
        // and because peer_id = NULL is never true in SQL, no row is changed.
        final Peer _tmpPeer_1 = value.getPeer();
        if (_tmpPeer_1 != null) {
          stmt.bindLong(8, _tmpPeer_1.getId());
          stmt.bindLong(9, __peerTypeConverter.toCode(_tmpPeer_1.getType()));
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
      }
    };
    // Clears every row in notification_settings, whatever the peer.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notification_settings";
        return _query;
      }
    };
    // Deletes by the same pair of columns that the update adapter matches on.
    this.__preparedStmtOfDeleteByPeer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose id and type code both match are removed; peer_accessHash is not
        // compared.
        final String _query = "DELETE FROM notification_settings WHERE peer_id = ? AND peer_type = ?";
        return _query;
      }
    };
  }

  /**
   * Writes one settings row, replacing any row it conflicts with on a key.
   */
  @Override
  public void insert(final NotificationSettings settings) {
    // Each write runs in its own transaction. If the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationSettings.insert(settings);
      // Marks the transaction for commit; without this call, endTransaction would discard the
      // write.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path, so the transaction opened above is always closed on this thread.
      __db.endTransaction();
    }
  }

  /**
   * Changes the existing row for the settings' peer. Unlike insert, if no row matches peer_id and
   * peer_type, nothing is written and no row is created.
   */
  @Override
  public void update(final NotificationSettings settings) {
    __db.beginTransaction();
    try {
      // handle binds the settings through the update adapter and executes the UPDATE.
      __updateAdapterOfNotificationSettings.handle(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes all stored settings in one statement inside one transaction.
   */
  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction opens and released in finally after it
    // ends, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement stays held for the whole transaction.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Removes the stored settings for one peer id and type; a peer with no row is a no-op.
   */
  @Override
  public void deleteByPeer(final long peerId, final Peers.PeerType type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPeer.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, peerId);
      _argIndex = 2;
      // The type is encoded with the converter used when rows are written, so the code compared
      // here matches stored peer_type values.
      _stmt.bindLong(_argIndex, __peerTypeConverter.toCode(type));
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPeer.release(_stmt);
    }
  }

  /**
   * Looks up one peer's settings lazily. Arguments are bound when this method is called, but the
   * SELECT runs only when the Maybe is subscribed, and again on each new subscription.
   */
  @Override
  public Maybe<NotificationSettings> findByPeer(final long peerId, final Peers.PeerType type) {
    final String _sql = "SELECT * FROM notification_settings WHERE peer_id = ? AND peer_type = ?";
    // Acquires a query slot sized for two bound arguments; it is returned only in the callable's
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(type));
    // Maybe.fromCallable completes without a value when call returns null, so a peer with no
    // stored row gives an empty Maybe, not an error.
    return Maybe.fromCallable(new Callable<NotificationSettings>() {
      @Override
      public NotificationSettings call() throws Exception {
        // Runs the bound statement against __db on the subscribing thread.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so the mapping does not depend on the column order of
          // SELECT *. A column that is missing makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfMute = _cursor.getColumnIndexOrThrow("mute");
          final int _cursorIndexOfMuteExpiresAt = _cursor.getColumnIndexOrThrow("muteExpiresAt");
          final int _cursorIndexOfNoSound = _cursor.getColumnIndexOrThrow("noSound");
          final int _cursorIndexOfPeerTypeException = _cursor.getColumnIndexOrThrow("peerTypeException");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("peer_type");
          final NotificationSettings _result;
          // Only the first matching row is mapped; with no row the result is null.
          if (_cursor.moveToFirst()) {
            final boolean _tmpMute;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMute);
            _tmpMute = _tmp_1 != 0;
            final long _tmpMuteExpiresAt;
            _tmpMuteExpiresAt = _cursor.getLong(_cursorIndexOfMuteExpiresAt);
            final boolean _tmpNoSound;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNoSound);
            _tmpNoSound = _tmp_2 != 0;
            final NotificationSettings.PeerTypeException _tmpPeerTypeException;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPeerTypeException);
            // Decoded with the same converter type that encoded it in both adapters.
            _tmpPeerTypeException = __peerTypeExceptionConverter.fromInt(_tmp_3);
            final Peer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            final Peers.PeerType _tmpType;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __peerTypeConverter.fromInt(_tmp_4);
            // Rebuilds the Peer from its three flattened columns before the settings object is
            // built around it.
            _tmpPeer = new Peer(_tmpId,_tmpAccessHash,_tmpType);
            _result = new NotificationSettings(_tmpPeer,_tmpMute,_tmpNoSound,_tmpPeerTypeException,_tmpMuteExpiresAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a lookup or converter throws.
          _cursor.close();
        }
      }

      // Returns the query slot to its pool when this callable object is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same lookup as findByPeer, but as a stream. RxRoom re-runs the callable whenever
   * notification_settings is invalidated, so subscribers get a fresh result after each insert,
   * update or delete on that table.
   */
  @Override
  public Flowable<NotificationSettings> monitor(final long peerId, final Peers.PeerType type) {
    final String _sql = "SELECT * FROM notification_settings WHERE peer_id = ? AND peer_type = ?";
    // Bound once here; every re-query of the stream reuses these two argument values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(type));
    // Only notification_settings is observed, so changes to other tables do not trigger a
    // re-query.
    return RxRoom.createFlowable(__db, new String[]{"notification_settings"}, new Callable<NotificationSettings>() {
      @Override
      public NotificationSettings call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMute = _cursor.getColumnIndexOrThrow("mute");
          final int _cursorIndexOfMuteExpiresAt = _cursor.getColumnIndexOrThrow("muteExpiresAt");
          final int _cursorIndexOfNoSound = _cursor.getColumnIndexOrThrow("noSound");
          final int _cursorIndexOfPeerTypeException = _cursor.getColumnIndexOrThrow("peerTypeException");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("peer_id");
          final int _cursorIndexOfAccessHash = _cursor.getColumnIndexOrThrow("peer_accessHash");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("peer_type");
          final NotificationSettings _result;
          // As in findByPeer, only the first matching row is mapped, and no row gives null.
          if (_cursor.moveToFirst()) {
            final boolean _tmpMute;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMute);
            _tmpMute = _tmp_1 != 0;
            final long _tmpMuteExpiresAt;
            _tmpMuteExpiresAt = _cursor.getLong(_cursorIndexOfMuteExpiresAt);
            final boolean _tmpNoSound;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNoSound);
            _tmpNoSound = _tmp_2 != 0;
            final NotificationSettings.PeerTypeException _tmpPeerTypeException;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPeerTypeException);
            _tmpPeerTypeException = __peerTypeExceptionConverter.fromInt(_tmp_3);
            final Peer _tmpPeer;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccessHash;
            _tmpAccessHash = _cursor.getLong(_cursorIndexOfAccessHash);
            final Peers.PeerType _tmpType;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __peerTypeConverter.fromInt(_tmp_4);
            _tmpPeer = new Peer(_tmpId,_tmpAccessHash,_tmpType);
            _result = new NotificationSettings(_tmpPeer,_tmpMute,_tmpNoSound,_tmpPeerTypeException,_tmpMuteExpiresAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed after each re-query so that every emission leaves no cursor open.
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
   * Counts users that have a notification exception at time now. A joined row counts if it is
   * muted with no expiry (muteExpiresAt = 0) or an expiry still in the future, or if
   * peerTypeException is non-zero. With now = 1000, a muted row with muteExpiresAt = 500 is
   * skipped unless its peerTypeException is non-zero, while muteExpiresAt = 0 or 1500 is counted.
   */
  @Override
  public Flowable<Long> countUserNotificationExceptions(final long now) {
    // The join also needs a fixed peer_type code and a matching peer_id, so settings rows without
    // a user row are not counted. now is bound once, when this method is called, and every later
    // re-query compares expiries against that same value.
    final String _sql = "SELECT COUNT(*) FROM user u INNER JOIN `notification_settings` ns ON ns.peer_type = 1 AND ns.peer_id = u.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > ?)) OR ns.peerTypeException <> 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    // Watches both user and notification_settings, so a change to either table re-runs the count.
    return RxRoom.createFlowable(__db, new String[]{"user","notification_settings"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          // COUNT(*) always yields exactly one row, so the value read here is the count, 0 when
          // nothing matches.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
            return _result;
          }
          _result = null;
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
   * Streams the same user and settings pairs that countUserNotificationExceptions counts,
   * re-queried when user or notification_settings changes.
   */
  @Override
  public Flowable<List<NotificationException>> monitorUserNotificationExceptions(final long now) {
    // Every column is aliased with a user_ or notification_settings_ prefix, so the two tables'
    // same-named columns, such as peer_id and peer_accessHash, stay apart when indexes are looked
    // up below. The join condition matches countUserNotificationExceptions exactly.
    final String _sql = "SELECT  u.peer_id as user_peer_id, u.peer_accessHash as user_peer_accessHash, u.localName as user_localName, u.nickname as user_nickname, u.aliasName as user_aliasName, u.fullName as user_fullName, u.preferredLanguage as user_preferredLanguage, u.phone as user_phone, u.sex as user_sex, u.contact as user_contact, u.deleted as user_deleted, u.user_avatar_ as user_user_avatar_,    ns.peer_id as notification_settings_peer_id, ns.peer_type as notification_settings_peer_type,  ns.peer_accessHash as notification_settings_peer_accessHash,  ns.mute as notification_settings_mute,  ns.muteExpiresAt as notification_settings_muteExpiresAt,  ns.noSound as notification_settings_noSound,  ns.peerTypeException as notification_settings_peerTypeException FROM user u INNER JOIN `notification_settings` ns ON ns.peer_type = 1 AND ns.peer_id = u.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > ?)) OR ns.peerTypeException <> 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    return RxRoom.createFlowable(__db, new String[]{"user","notification_settings"}, new Callable<List<NotificationException>>() {
      @Override
      public List<NotificationException> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_peer_id");
          final int _cursorIndexOfUserAccessHash = _cursor.getColumnIndexOrThrow("user_peer_accessHash");
          final int _cursorIndexOfUserLocalName = _cursor.getColumnIndexOrThrow("user_localName");
          final int _cursorIndexOfUserNickname = _cursor.getColumnIndexOrThrow("user_nickname");
          final int _cursorIndexOfUserAliasName = _cursor.getColumnIndexOrThrow("user_aliasName");
          final int _cursorIndexOfUserFullName = _cursor.getColumnIndexOrThrow("user_fullName");
          final int _cursorIndexOfUserPreferredLanguage = _cursor.getColumnIndexOrThrow("user_preferredLanguage");
          final int _cursorIndexOfUserPhone = _cursor.getColumnIndexOrThrow("user_phone");
          final int _cursorIndexOfUserSex = _cursor.getColumnIndexOrThrow("user_sex");
          final int _cursorIndexOfUserContact = _cursor.getColumnIndexOrThrow("user_contact");
          final int _cursorIndexOfUserDeleted = _cursor.getColumnIndexOrThrow("user_deleted");
          final int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_user_avatar_");
          final int _cursorIndexOfNotificationSettingsId = _cursor.getColumnIndexOrThrow("notification_settings_peer_id");
          final int _cursorIndexOfNotificationSettingsType = _cursor.getColumnIndexOrThrow("notification_settings_peer_type");
          final int _cursorIndexOfNotificationSettingsAccessHash = _cursor.getColumnIndexOrThrow("notification_settings_peer_accessHash");
          final int _cursorIndexOfNotificationSettingsMute = _cursor.getColumnIndexOrThrow("notification_settings_mute");
          final int _cursorIndexOfNotificationSettingsMuteExpiresAt = _cursor.getColumnIndexOrThrow("notification_settings_muteExpiresAt");
          final int _cursorIndexOfNotificationSettingsNoSound = _cursor.getColumnIndexOrThrow("notification_settings_noSound");
          final int _cursorIndexOfNotificationSettingsPeerTypeException = _cursor.getColumnIndexOrThrow("notification_settings_peerTypeException");
          // Capacity is taken from the cursor's row count, and the loop appends one
          // NotificationException per row in cursor order; with no matches the list is empty, not
          // null.
          final List<NotificationException> _result = new ArrayList<NotificationException>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _tmpUser;
            // A User is built unless every selected user column is NULL, and in that case the
            // item's user is null. The join requires ns.peer_id = u.peer_id, which only holds when
            // u.peer_id is non-NULL, so matched rows take the building branch.
            if (! (_cursor.isNull(_cursorIndexOfUserLocalName) && _cursor.isNull(_cursorIndexOfUserNickname) && _cursor.isNull(_cursorIndexOfUserAliasName) && _cursor.isNull(_cursorIndexOfUserFullName) && _cursor.isNull(_cursorIndexOfUserPreferredLanguage) && _cursor.isNull(_cursorIndexOfUserPhone) && _cursor.isNull(_cursorIndexOfUserSex) && _cursor.isNull(_cursorIndexOfUserContact) && _cursor.isNull(_cursorIndexOfUserDeleted) && _cursor.isNull(_cursorIndexOfUserAvatar) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfUserAccessHash))) {
              final String _tmpNickname;
              _tmpNickname = _cursor.getString(_cursorIndexOfUserNickname);
              final String _tmpAliasName;
              _tmpAliasName = _cursor.getString(_cursorIndexOfUserAliasName);
              final String _tmpFullName;
              _tmpFullName = _cursor.getString(_cursorIndexOfUserFullName);
              final Langs.Language _tmpPreferredLanguage;
              final int _tmpLanguageCode;
              _tmpLanguageCode = _cursor.getInt(_cursorIndexOfUserPreferredLanguage);
              // preferredLanguage is stored as an integer code and decoded by the language
              // converter.
              _tmpPreferredLanguage = __languageConverter.fromInt(_tmpLanguageCode);
              final long _tmpPhone;
              _tmpPhone = _cursor.getLong(_cursorIndexOfUserPhone);
              final Users.Sex _tmpSex;
              final int _tmpSexCode;
              _tmpSexCode = _cursor.getInt(_cursorIndexOfUserSex);
              // Sex is decoded from its stored integer code by the sex converter.
              _tmpSex = __sexTypeConverter.fromInt(_tmpSexCode);
              final boolean _tmpContact;
              _tmpContact = _cursor.getInt(_cursorIndexOfUserContact) != 0;
              final boolean _tmpDeleted;
              _tmpDeleted = _cursor.getInt(_cursorIndexOfUserDeleted) != 0;
              final Files.Avatar _tmpAvatar;
              // The avatar column is a blob that ProtoRoomConverters turns into a Files.Avatar.
              _tmpAvatar = ProtoRoomConverters.toAvatar(_cursor.getBlob(_cursorIndexOfUserAvatar));
              final long _tmpUserId;
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              final long _tmpUserAccessHash;
              _tmpUserAccessHash = _cursor.getLong(_cursorIndexOfUserAccessHash);
              final UserPeer _tmpUserPeer;
              _tmpUserPeer = new UserPeer(_tmpUserId,_tmpUserAccessHash);
              // Constructor arguments that the query does not select are passed as null. localName
              // is not passed to the constructor; it is set through its setter straight after.
              _tmpUser = new User(_tmpUserPeer,_tmpNickname,_tmpAliasName,_tmpFullName,_tmpPhone,_tmpSex,_tmpAvatar,_tmpPreferredLanguage,null,null,_tmpContact,null,null,_tmpDeleted);
              _tmpUser.setLocalName(_cursor.getString(_cursorIndexOfUserLocalName));
            } else {
              _tmpUser = null;
            }
            final NotificationSettings _tmpNotificationSettings;
            // The same all-NULL test is applied to the settings columns; when it holds, the item's
            // notificationSettings is null.
            if (! (_cursor.isNull(_cursorIndexOfNotificationSettingsMute) && _cursor.isNull(_cursorIndexOfNotificationSettingsMuteExpiresAt) && _cursor.isNull(_cursorIndexOfNotificationSettingsNoSound) && _cursor.isNull(_cursorIndexOfNotificationSettingsPeerTypeException) && _cursor.isNull(_cursorIndexOfNotificationSettingsId) && _cursor.isNull(_cursorIndexOfNotificationSettingsType) && _cursor.isNull(_cursorIndexOfNotificationSettingsAccessHash))) {
              final Peer _tmpPeer;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfNotificationSettingsId);
              final Peers.PeerType _tmpType;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfNotificationSettingsType);
              _tmpType = __peerTypeConverter.fromInt(_tmp);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfNotificationSettingsAccessHash);
              // The peer type comes from the stored row, so it carries the fixed code that the
              // join filtered on.
              _tmpPeer = new Peer(_tmpId,_tmpAccessHash,_tmpType);
              final boolean _tmpMute;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationSettingsMute);
              _tmpMute = _tmp_1 != 0;
              final long _tmpMuteExpiresAt;
              _tmpMuteExpiresAt = _cursor.getLong(_cursorIndexOfNotificationSettingsMuteExpiresAt);
              final boolean _tmpNoSound;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfNotificationSettingsNoSound);
              _tmpNoSound = _tmp_2 != 0;
              final NotificationSettings.PeerTypeException _tmpPeerTypeException;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfNotificationSettingsPeerTypeException);
              _tmpPeerTypeException = __peerTypeExceptionConverter.fromInt(_tmp_3);
              // Built with the same argument order that findByPeer uses.
              _tmpNotificationSettings = new NotificationSettings(_tmpPeer,_tmpMute,_tmpNoSound,_tmpPeerTypeException,_tmpMuteExpiresAt);
            } else {
              _tmpNotificationSettings = null;
            }
            NotificationException _item;
            // Only user and notificationSettings are assigned on this item; group and channel keep
            // whatever NotificationException starts with.
            _item = new NotificationException();
            _item.user = _tmpUser;
            _item.notificationSettings = _tmpNotificationSettings;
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
   * Counts groups with a notification exception at time now, using the same mute and
   * peerTypeException test as the user count. It also requires grp.deleted = 0, so any group whose
   * deleted column is not 0 is left out.
   */
  @Override
  public Flowable<Long> countGroupNotificationExceptions(final long now) {
    // The join uses its own fixed peer_type code and matches grp.peer_id, so only settings rows
    // tied to a group row are counted.
    final String _sql = "SELECT COUNT(*) FROM groups grp INNER JOIN `notification_settings` ns ON ns.peer_type = 3 AND ns.peer_id = grp.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > ?)) OR ns.peerTypeException <> 0) AND grp.deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    // Re-counts when either groups or notification_settings changes.
    return RxRoom.createFlowable(__db, new String[]{"groups","notification_settings"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          // COUNT(*) returns one row, so this branch is where the count is read.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
            return _result;
          }
          _result = null;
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
   * Lists the non-deleted groups that countGroupNotificationExceptions counts, each paired with
   * its settings row.
   */
  @Override
  public Flowable<List<NotificationException>> monitorGroupNotificationExceptions(final long now) {
    // Group columns carry a group_ prefix and settings columns a notification_settings_ prefix, so
    // the two peer_id and peer_accessHash columns resolve to different cursor indexes.
    final String _sql = "SELECT   grp.peer_id as group_peer_id,  grp.peer_accessHash as group_peer_accessHash,  grp.randomId as group_randomId,  grp.createDate as group_createDate,  grp.title as group_title,   grp.group_avatar as group_group_avatar,   grp.deleted as group_deleted,    ns.peer_id as notification_settings_peer_id, ns.peer_type as notification_settings_peer_type,  ns.peer_accessHash as notification_settings_peer_accessHash,  ns.mute as notification_settings_mute,  ns.muteExpiresAt as notification_settings_muteExpiresAt,  ns.noSound as notification_settings_noSound,  ns.peerTypeException as notification_settings_peerTypeException FROM groups grp INNER JOIN `notification_settings` ns ON ns.peer_type = 3 AND ns.peer_id = grp.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > ?)) OR ns.peerTypeException <> 0) AND grp.deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    return RxRoom.createFlowable(__db, new String[]{"groups","notification_settings"}, new Callable<List<NotificationException>>() {
      @Override
      public List<NotificationException> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_peer_id");
          final int _cursorIndexOfGroupAccessHash = _cursor.getColumnIndexOrThrow("group_peer_accessHash");
          final int _cursorIndexOfGroupRandomId = _cursor.getColumnIndexOrThrow("group_randomId");
          final int _cursorIndexOfGroupCreateDate = _cursor.getColumnIndexOrThrow("group_createDate");
          final int _cursorIndexOfGroupTitle = _cursor.getColumnIndexOrThrow("group_title");
          final int _cursorIndexOfGroupAvatar = _cursor.getColumnIndexOrThrow("group_group_avatar");
          final int _cursorIndexOfGroupDeleted = _cursor.getColumnIndexOrThrow("group_deleted");
          final int _cursorIndexOfNotificationSettingsId = _cursor.getColumnIndexOrThrow("notification_settings_peer_id");
          final int _cursorIndexOfNotificationSettingsType = _cursor.getColumnIndexOrThrow("notification_settings_peer_type");
          final int _cursorIndexOfNotificationSettingsAccessHash = _cursor.getColumnIndexOrThrow("notification_settings_peer_accessHash");
          final int _cursorIndexOfNotificationSettingsMute = _cursor.getColumnIndexOrThrow("notification_settings_mute");
          final int _cursorIndexOfNotificationSettingsMuteExpiresAt = _cursor.getColumnIndexOrThrow("notification_settings_muteExpiresAt");
          final int _cursorIndexOfNotificationSettingsNoSound = _cursor.getColumnIndexOrThrow("notification_settings_noSound");
          final int _cursorIndexOfNotificationSettingsPeerTypeException = _cursor.getColumnIndexOrThrow("notification_settings_peerTypeException");
          // One item is added per joined row, in cursor order; with no matches the list is empty.
          final List<NotificationException> _result = new ArrayList<NotificationException>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Group _tmpGroup;
            // A Group is built unless every selected group column is NULL; the join on grp.peer_id
            // means matched rows carry a non-NULL group id.
            if (! (_cursor.isNull(_cursorIndexOfGroupRandomId) && _cursor.isNull(_cursorIndexOfGroupCreateDate) && _cursor.isNull(_cursorIndexOfGroupTitle) && _cursor.isNull(_cursorIndexOfGroupAvatar) && _cursor.isNull(_cursorIndexOfGroupDeleted) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfGroupAccessHash))) {
              final GroupPeer _tmpPeer;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfGroupId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfGroupAccessHash);
              // The group's peer is rebuilt from its id and access hash as a GroupPeer.
              _tmpPeer = new GroupPeer(_tmpId,_tmpAccessHash);
              final long _tmpRandomId;
              _tmpRandomId = _cursor.getLong(_cursorIndexOfGroupRandomId);
              final long _tmpCreateDate;
              _tmpCreateDate = _cursor.getLong(_cursorIndexOfGroupCreateDate);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfGroupTitle);
              final Files.Avatar _tmpAvatar;
              _tmpAvatar = ProtoRoomConverters.toAvatar(_cursor.getBlob(_cursorIndexOfGroupAvatar));
              final boolean _tmpDeleted;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfGroupDeleted);
              _tmpDeleted = _tmp != 0;
              // The fifth constructor argument is not selected by this query and is passed as
              // null.
              _tmpGroup = new Group(_tmpPeer,_tmpRandomId,_tmpCreateDate,_tmpTitle,null,_tmpAvatar,_tmpDeleted);
            } else {
              _tmpGroup = null;
            }
            final NotificationSettings _tmpNotificationSettings;
            // The settings object is decoded the same way as in the user list.
            if (! (_cursor.isNull(_cursorIndexOfNotificationSettingsMute) && _cursor.isNull(_cursorIndexOfNotificationSettingsMuteExpiresAt) && _cursor.isNull(_cursorIndexOfNotificationSettingsNoSound) && _cursor.isNull(_cursorIndexOfNotificationSettingsPeerTypeException) && _cursor.isNull(_cursorIndexOfNotificationSettingsId) && _cursor.isNull(_cursorIndexOfNotificationSettingsType) && _cursor.isNull(_cursorIndexOfNotificationSettingsAccessHash))) {
              final Peer _tmpPeer_1;
              final long _tmpId_1;
              _tmpId_1 = _cursor.getLong(_cursorIndexOfNotificationSettingsId);
              final Peers.PeerType _tmpType;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationSettingsType);
              _tmpType = __peerTypeConverter.fromInt(_tmp_1);
              final long _tmpAccessHash_1;
              _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfNotificationSettingsAccessHash);
              _tmpPeer_1 = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType);
              final boolean _tmpMute;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfNotificationSettingsMute);
              _tmpMute = _tmp_2 != 0;
              final long _tmpMuteExpiresAt;
              _tmpMuteExpiresAt = _cursor.getLong(_cursorIndexOfNotificationSettingsMuteExpiresAt);
              final boolean _tmpNoSound;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfNotificationSettingsNoSound);
              _tmpNoSound = _tmp_3 != 0;
              final NotificationSettings.PeerTypeException _tmpPeerTypeException;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfNotificationSettingsPeerTypeException);
              _tmpPeerTypeException = __peerTypeExceptionConverter.fromInt(_tmp_4);
              _tmpNotificationSettings = new NotificationSettings(_tmpPeer_1,_tmpMute,_tmpNoSound,_tmpPeerTypeException,_tmpMuteExpiresAt);
            } else {
              _tmpNotificationSettings = null;
            }
            NotificationException _item;
            _item = new NotificationException();
            // Only group and notificationSettings are assigned on this item.
            _item.group = _tmpGroup;
            _item.notificationSettings = _tmpNotificationSettings;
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
   * Counts non-deleted channels with a notification exception at time now, with the same mute,
   * expiry and peerTypeException test as the user and group counts.
   */
  @Override
  public Flowable<Long> countChannelNotificationExceptions(final long now) {
    // c.deleted = 0 is part of the join condition, so a deleted channel's settings row is not
    // counted even if it is muted.
    final String _sql = "SELECT COUNT(*) FROM channel c INNER JOIN `notification_settings` ns ON ns.peer_type = 2 AND ns.peer_id = c.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > ?)) OR ns.peerTypeException <> 0) AND c.deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    // Re-counts when either channel or notification_settings changes.
    return RxRoom.createFlowable(__db, new String[]{"channel","notification_settings"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
            return _result;
          }
          _result = null;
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
   * Lists the channels that countChannelNotificationExceptions counts, each paired with its
   * settings row.
   */
  @Override
  public Flowable<List<NotificationException>> monitorChannelNotificationExceptions(
      final long now) {
    // channel_postsCount is the literal 0, so every Channel built here has a posts count of 0
    // whatever is stored. Other columns use a channel_ or notification_settings_ prefix so
    // same-named columns stay apart.
    final String _sql = "SELECT  c.peer_id as channel_peer_id, c.randomId as channel_randomId, c.createDate as channel_createDate, c.peer_accessHash as channel_peer_accessHash, c.title as channel_title, c.subsCount as channel_subsCount, 0 as channel_postsCount, c.deleted as channel_deleted,  c.channel_avatar_ as channel_channel_avatar_,    ns.peer_id as notification_settings_peer_id, ns.peer_type as notification_settings_peer_type,  ns.peer_accessHash as notification_settings_peer_accessHash,  ns.mute as notification_settings_mute,  ns.muteExpiresAt as notification_settings_muteExpiresAt,  ns.noSound as notification_settings_noSound,  ns.peerTypeException as notification_settings_peerTypeException FROM channel c INNER JOIN `notification_settings` ns ON ns.peer_type = 2 AND ns.peer_id = c.peer_id AND ((ns.mute = 1 AND (ns.muteExpiresAt = 0 OR ns.muteExpiresAt > ?)) OR ns.peerTypeException <> 0) AND c.deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    return RxRoom.createFlowable(__db, new String[]{"channel","notification_settings"}, new Callable<List<NotificationException>>() {
      @Override
      public List<NotificationException> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channel_peer_id");
          final int _cursorIndexOfChannelRandomId = _cursor.getColumnIndexOrThrow("channel_randomId");
          final int _cursorIndexOfChannelCreateDate = _cursor.getColumnIndexOrThrow("channel_createDate");
          final int _cursorIndexOfChannelAccessHash = _cursor.getColumnIndexOrThrow("channel_peer_accessHash");
          final int _cursorIndexOfChannelTitle = _cursor.getColumnIndexOrThrow("channel_title");
          final int _cursorIndexOfChannelSubscriberCount = _cursor.getColumnIndexOrThrow("channel_subsCount");
          final int _cursorIndexOfChannelPostsCount = _cursor.getColumnIndexOrThrow("channel_postsCount");
          final int _cursorIndexOfChannelDeleted = _cursor.getColumnIndexOrThrow("channel_deleted");
          final int _cursorIndexOfChannelAvatar = _cursor.getColumnIndexOrThrow("channel_channel_avatar_");
          final int _cursorIndexOfNotificationSettingsId = _cursor.getColumnIndexOrThrow("notification_settings_peer_id");
          final int _cursorIndexOfNotificationSettingsType = _cursor.getColumnIndexOrThrow("notification_settings_peer_type");
          final int _cursorIndexOfNotificationSettingsAccessHash = _cursor.getColumnIndexOrThrow("notification_settings_peer_accessHash");
          final int _cursorIndexOfNotificationSettingsMute = _cursor.getColumnIndexOrThrow("notification_settings_mute");
          final int _cursorIndexOfNotificationSettingsMuteExpiresAt = _cursor.getColumnIndexOrThrow("notification_settings_muteExpiresAt");
          final int _cursorIndexOfNotificationSettingsNoSound = _cursor.getColumnIndexOrThrow("notification_settings_noSound");
          final int _cursorIndexOfNotificationSettingsPeerTypeException = _cursor.getColumnIndexOrThrow("notification_settings_peerTypeException");
          // Sized from the row count; one item per joined row is appended in cursor order.
          final List<NotificationException> _result = new ArrayList<NotificationException>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Channel _tmpChannel;
            // channel_postsCount is the constant 0 and is never NULL, so this all-NULL test never
            // holds, and each row gets a Channel.
            if (! (_cursor.isNull(_cursorIndexOfChannelRandomId) && _cursor.isNull(_cursorIndexOfChannelCreateDate) && _cursor.isNull(_cursorIndexOfChannelTitle) && _cursor.isNull(_cursorIndexOfChannelSubscriberCount) && _cursor.isNull(_cursorIndexOfChannelPostsCount) && _cursor.isNull(_cursorIndexOfChannelDeleted) && _cursor.isNull(_cursorIndexOfChannelAvatar) && _cursor.isNull(_cursorIndexOfChannelId) && _cursor.isNull(_cursorIndexOfChannelAccessHash))) {
              final ChannelPeer _tmpPeer;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfChannelId);
              final long _tmpAccessHash;
              _tmpAccessHash = _cursor.getLong(_cursorIndexOfChannelAccessHash);
              // The channel's peer is rebuilt from its id and access hash as a ChannelPeer.
              _tmpPeer = new ChannelPeer(_tmpId,_tmpAccessHash);
              final long _tmpRandomId;
              _tmpRandomId = _cursor.getLong(_cursorIndexOfChannelRandomId);
              final long _tmpCreateDate;
              _tmpCreateDate = _cursor.getLong(_cursorIndexOfChannelCreateDate);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfChannelTitle);
              final int _tmpSubscriberCount;
              _tmpSubscriberCount = _cursor.getInt(_cursorIndexOfChannelSubscriberCount);
              final int _tmpPostsCount;
              _tmpPostsCount = _cursor.getInt(_cursorIndexOfChannelPostsCount);
              final boolean _tmpDeleted;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfChannelDeleted);
              _tmpDeleted = _tmp != 0;
              final Files.Avatar _tmpAvatar;
              _tmpAvatar = ProtoRoomConverters.toAvatar(_cursor.getBlob(_cursorIndexOfChannelAvatar));
              // Arguments that the query does not select are passed as null; the subscriber count
              // and the constant posts count are passed as read.
              _tmpChannel = new Channel(_tmpPeer,_tmpRandomId,_tmpCreateDate,null,_tmpTitle,null,_tmpAvatar,_tmpSubscriberCount,_tmpPostsCount,_tmpDeleted);
            } else {
              _tmpChannel = null;
            }
            final NotificationSettings _tmpNotificationSettings;
            // The settings columns are checked and decoded as in the user and group lists.
            if (! (_cursor.isNull(_cursorIndexOfNotificationSettingsMute) && _cursor.isNull(_cursorIndexOfNotificationSettingsMuteExpiresAt) && _cursor.isNull(_cursorIndexOfNotificationSettingsNoSound) && _cursor.isNull(_cursorIndexOfNotificationSettingsPeerTypeException) && _cursor.isNull(_cursorIndexOfNotificationSettingsId) && _cursor.isNull(_cursorIndexOfNotificationSettingsType) && _cursor.isNull(_cursorIndexOfNotificationSettingsAccessHash))) {
              final Peer _tmpPeer_1;
              final long _tmpId_1;
              _tmpId_1 = _cursor.getLong(_cursorIndexOfNotificationSettingsId);
              final Peers.PeerType _tmpType;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationSettingsType);
              _tmpType = __peerTypeConverter.fromInt(_tmp_1);
              final long _tmpAccessHash_1;
              _tmpAccessHash_1 = _cursor.getLong(_cursorIndexOfNotificationSettingsAccessHash);
              _tmpPeer_1 = new Peer(_tmpId_1,_tmpAccessHash_1,_tmpType);
              final boolean _tmpMute;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfNotificationSettingsMute);
              _tmpMute = _tmp_2 != 0;
              final long _tmpMuteExpiresAt;
              _tmpMuteExpiresAt = _cursor.getLong(_cursorIndexOfNotificationSettingsMuteExpiresAt);
              final boolean _tmpNoSound;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfNotificationSettingsNoSound);
              _tmpNoSound = _tmp_3 != 0;
              final NotificationSettings.PeerTypeException _tmpPeerTypeException;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfNotificationSettingsPeerTypeException);
              _tmpPeerTypeException = __peerTypeExceptionConverter.fromInt(_tmp_4);
              _tmpNotificationSettings = new NotificationSettings(_tmpPeer_1,_tmpMute,_tmpNoSound,_tmpPeerTypeException,_tmpMuteExpiresAt);
            } else {
              _tmpNotificationSettings = null;
            }
            NotificationException _item;
            _item = new NotificationException();
            // Only channel and notificationSettings are assigned on this item.
            _item.channel = _tmpChannel;
            _item.notificationSettings = _tmpNotificationSettings;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every path, including when a converter throws mid-row, so a failed re-query
          // leaves no cursor open.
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
