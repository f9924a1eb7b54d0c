/*
 * Defines the SQLite schema for this app's Room database: nineteen entity tables plus Room's own
 * bookkeeping table, and it hands out one lazily built object per DAO interface. On first open,
 * createOpenHelper wires a RoomOpenHelper delegate. createAllTables builds a fresh file. After an
 * upgrade, validateMigration compares every table against its expected TableInfo. onOpen stores
 * the connection and prepares the invalidation tracker before any registered callbacks run. The
 * identity hash written into room_master_table must equal the one passed to RoomOpenHelper, or
 * opening fails. clearAllTables empties every table in one transaction. Each DAO getter uses
 * double-checked locking on this instance, so one DAO object serves all threads.
 */
package im.yzer.chat.data.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import im.yzer.chat.data.local.cache.FileCacheEntryDao;
import im.yzer.chat.data.local.cache.FileCacheEntryDao_Impl;
import im.yzer.chat.data.model.call.CallDao;
import im.yzer.chat.data.model.call.CallDao_Impl;
import im.yzer.chat.data.model.call.CallFSMStateDao;
import im.yzer.chat.data.model.call.CallFSMStateDao_Impl;
import im.yzer.chat.data.model.call.settings.CallSettingsDao;
import im.yzer.chat.data.model.call.settings.CallSettingsDao_Impl;
import im.yzer.chat.data.model.channel.ChannelDao;
import im.yzer.chat.data.model.channel.ChannelDao_Impl;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberDao;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberDao_Impl;
import im.yzer.chat.data.model.config.ConfigParamDao;
import im.yzer.chat.data.model.config.ConfigParamDao_Impl;
import im.yzer.chat.data.model.dialog.DialogDao;
import im.yzer.chat.data.model.dialog.DialogDao_Impl;
import im.yzer.chat.data.model.group.GroupDao;
import im.yzer.chat.data.model.group.GroupDao_Impl;
import im.yzer.chat.data.model.group.member.GroupMemberDao;
import im.yzer.chat.data.model.group.member.GroupMemberDao_Impl;
import im.yzer.chat.data.model.message.MessageDao;
import im.yzer.chat.data.model.message.MessageDao_Impl;
import im.yzer.chat.data.model.notification.NotificationSettingsDao;
import im.yzer.chat.data.model.notification.NotificationSettingsDao_Impl;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsDao;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsDao_Impl;
import im.yzer.chat.data.model.privacy.BannedPeerDao;
import im.yzer.chat.data.model.privacy.BannedPeerDao_Impl;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsDao;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsDao_Impl;
import im.yzer.chat.data.model.session.AuthSessionDao;
import im.yzer.chat.data.model.session.AuthSessionDao_Impl;
import im.yzer.chat.data.model.translate.TranslateSettingsDao;
import im.yzer.chat.data.model.translate.TranslateSettingsDao_Impl;
import im.yzer.chat.data.model.user.UserDao;
import im.yzer.chat.data.model.user.UserDao_Impl;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsDao;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Each volatile field below caches one DAO implementation. It stays null until its getter first
 * runs, and is then written once under the lock on this database object. Nothing in this class
 * resets these fields, so the same instance is returned for the life of the database object.
 */
@SuppressWarnings("unchecked")
public final class PersistentDatabase_Impl extends PersistentDatabase {
  /**
   * The field is volatile so the getter can read it without locking: a thread that sees a non-null
   * value also sees a fully constructed UserDao_Impl, which plain double-checked locking on a
   * non-volatile field would not guarantee.
   */
  private volatile UserDao _userDao;

  private volatile MyPrivacySettingsDao _myPrivacySettingsDao;

  private volatile BannedPeerDao _bannedPeerDao;

  private volatile ChannelDao _channelDao;

  private volatile ChannelSubscriberDao _channelSubscriberDao;

  private volatile GroupDao _groupDao;

  private volatile GroupMemberDao _groupMemberDao;

  private volatile AuthSessionDao _authSessionDao;

  private volatile DialogDao _dialogDao;

  private volatile MessageDao _messageDao;

  private volatile FileCacheEntryDao _fileCacheEntryDao;

  private volatile TranslateSettingsDao _translateSettingsDao;

  private volatile NotificationSettingsDao _notificationSettingsDao;

  private volatile ConfigParamDao _configParamDao;

  private volatile CallDao _callDao;

  private volatile CallFSMStateDao _callFSMStateDao;

  private volatile UserPrivacySettingsDao _userPrivacySettingsDao;

  private volatile PeerTypeNotificationSettingsDao _peerTypeNotificationSettingsDao;

  /**
   * This is the last of nineteen cached DAO fields, and each one has a matching getter below. A
   * new DAO needs both a field and a getter written in the same pattern, or callers would get a
   * fresh instance on every call.
   */
  private volatile CallSettingsDao _callSettingsDao;

  /**
   * Room calls this once when the database is built. The returned helper opens the file on first
   * use, and the RoomOpenHelper callback then decides whether to create the schema, run migrations
   * and validate, or just check the identity hash.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 36 is handed to the delegate. If the stored version is lower, Room runs the
    // registered migrations and then validateMigration. If no path exists and destructive
    // migration was allowed, it runs dropAllTables followed by createAllTables. The two strings
    // after the delegate are the identity hash checked against room_master_table and a legacy hash
    // that RoomOpenHelper also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(36) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // User rows are keyed by the pair (peer_id, peer_accessHash), but the unique index that
        // follows also allows only one row per peer_id. So inserting peer_id 7 with hash 1 and
        // then peer_id 7 with hash 2 breaks the index even though the two primary keys differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`nickname` TEXT, `aliasName` TEXT, `fullName` TEXT, `localName` TEXT, `phone` INTEGER NOT NULL, `sex` INTEGER, `user_avatar_` BLOB, `about` TEXT, `timeZone` TEXT, `lastSeenAt` INTEGER NOT NULL, `online` INTEGER NOT NULL, `contact` INTEGER NOT NULL, `searchable` TEXT, `preferredLanguage` INTEGER, `email` TEXT, `profileTimestamp` INTEGER, `deleted` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`))");
        // Unlike the table statements, the index statements carry no IF NOT EXISTS, so this method
        // expects a database that does not already hold these indexes.
        _db.execSQL("CREATE UNIQUE INDEX `index_User_peer_id` ON `User` (`peer_id`)");
        // Channel has the same composite key as User but no extra index. Two rows with one peer_id
        // and different access hashes can therefore coexist here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Channel` (`randomId` INTEGER NOT NULL, `createDate` INTEGER NOT NULL, `shortname` TEXT, `title` TEXT, `about` TEXT, `channel_avatar_` BLOB, `subsCount` INTEGER NOT NULL, `postsCount` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`))");
        // This table is keyed by (user_id, channel_id) only. The access-hash columns are stored
        // but play no part in uniqueness, so a second row for the same user and channel collides
        // whatever hashes it carries.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_subscriber` (`date` INTEGER NOT NULL, `admin` INTEGER NOT NULL, `owner` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `user_accessHash` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channel_accessHash` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `channel_id`))");
        // The groups and group_member tables mirror Channel and channel_subscriber. A group is
        // keyed by (peer_id, peer_accessHash) with no peer_id index, and a membership is keyed by
        // (user_id, group_id).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`randomId` INTEGER NOT NULL, `createDate` INTEGER NOT NULL, `title` TEXT, `about` TEXT, `deleted` INTEGER NOT NULL, `group_avatar` BLOB, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_member` (`date` INTEGER NOT NULL, `admin` INTEGER NOT NULL, `owner` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `user_accessHash` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_accessHash` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `group_id`))");
        // Sessions are keyed by id alone. appId and authTime must be present, while appTitle,
        // deviceHash and deviceTitle may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auth_session` (`id` INTEGER NOT NULL, `appId` INTEGER NOT NULL, `appTitle` TEXT, `deviceHash` BLOB, `deviceTitle` TEXT, `authTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // A dialog is identified by all three peer columns together. Each message pointer (last
        // message, last read by me, last read by the peer, last known mention, local last read) is
        // stored as a nullable date plus rid pair. Date and rid are the same two fields that,
        // together with the dialog's peer id and type, make up a Message key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Dialog` (`unreadCount` INTEGER NOT NULL, `favourite` INTEGER NOT NULL, `localUnreadCount` INTEGER NOT NULL, `archive` INTEGER NOT NULL, `loadStatus` INTEGER, `remoteStatus` INTEGER, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, `last_message_date` INTEGER, `last_message_rid` INTEGER, `last_read_by_me_date` INTEGER, `last_read_by_me_rid` INTEGER, `last_read_by_peer_date` INTEGER, `last_read_by_peer_rid` INTEGER, `last_known_mention_date` INTEGER, `last_known_mention_rid` INTEGER, `local_last_read_by_me_date` INTEGER, `local_last_read_by_me_rid` INTEGER, PRIMARY KEY(`peer_id`, `peer_accessHash`, `peer_type`))");
        // The Message key is (date, rid, dialog_peer_id, dialog_peer_type). dialog_peer_accessHash
        // is required but outside the key, so the same message stored again with a different
        // access hash collides with the existing row instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`type` INTEGER, `status` INTEGER, `mediaType` INTEGER, `bytes` BLOB, `additional_content` BLOB, `edited` INTEGER NOT NULL, `loadedSeparately` INTEGER NOT NULL, `date` INTEGER NOT NULL, `rid` INTEGER NOT NULL, `sender_id` INTEGER, `sender_accessHash` INTEGER, `dialog_peer_id` INTEGER NOT NULL, `dialog_peer_accessHash` INTEGER NOT NULL, `dialog_peer_type` INTEGER NOT NULL, `reply_to_date` INTEGER, `reply_to_rid` INTEGER, `language` INTEGER, `translation` TEXT, `readCount` INTEGER, `forwardCount` INTEGER, `readSent` INTEGER, `likesCount` INTEGER, `liked` INTEGER, `statsSynced` INTEGER, PRIMARY KEY(`date`, `rid`, `dialog_peer_id`, `dialog_peer_type`))");
        // The index column order (type, id, loadedSeparately, date, rid) lets a query that fixes
        // the dialog and the loadedSeparately flag read rows already sorted by date and then rid.
        // The index holds every key column plus loadedSeparately, and all of them are NOT NULL, so
        // any two rows that pass the primary key also pass this unique index.
        _db.execSQL("CREATE UNIQUE INDEX `idx_message_dialog_select` ON `Message` (`dialog_peer_type`, `dialog_peer_id`, `loadedSeparately`, `date`, `rid`)");
        // Cache entries are keyed by fileId. size and lastUsedDate are required integers, and
        // localUri may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileCacheEntry` (`fileId` INTEGER NOT NULL, `localUri` TEXT, `size` INTEGER NOT NULL, `lastUsedDate` INTEGER NOT NULL, PRIMARY KEY(`fileId`))");
        // This per-peer settings table is keyed by (peer_id, peer_type) without the access hash,
        // as are notification_settings and call_settings. Dialog and BannedPeer, by contrast, put
        // the hash in their keys. Two rows for one peer id and type are therefore impossible here
        // even when their hashes differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `translate_settings` (`language` INTEGER, `enabled` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_type`))");
        // This is a plain key/value store. key is a NOT NULL text primary key, so each key holds
        // at most one value, and that value may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `config_param` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        // All seven columns are NOT NULL, so every row must carry the mute flag, muteExpiresAt,
        // noSound, peerTypeException and the full peer triple.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_settings` (`mute` INTEGER NOT NULL, `muteExpiresAt` INTEGER NOT NULL, `noSound` INTEGER NOT NULL, `peerTypeException` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_type`))");
        // Calls are keyed by (id, caller_id). The caller columns are required, while both callee
        // columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Call` (`id` INTEGER NOT NULL, `date` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `timeout` INTEGER NOT NULL, `answered` INTEGER NOT NULL, `caller_id` INTEGER NOT NULL, `caller_accessHash` INTEGER NOT NULL, `callee_id` INTEGER, `callee_accessHash` INTEGER, PRIMARY KEY(`id`, `caller_id`))");
        // This table uses the same key shape as Call, under the name callId, so there is at most
        // one state row per call id and caller. state is nullable text, and created and updated
        // are required integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `call_fsm_state` (`callId` INTEGER NOT NULL, `state` TEXT, `created` INTEGER NOT NULL, `updated` INTEGER NOT NULL, `caller_id` INTEGER NOT NULL, `caller_accessHash` INTEGER NOT NULL, PRIMARY KEY(`callId`, `caller_id`))");
        // This is the only table declared with AUTOINCREMENT. SQLite then never reuses an id, even
        // after the highest row is deleted, and keeps the counter in its sqlite_sequence table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MyPrivacySettings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bytesCalls` BLOB, `bytesSearch` BLOB, `bytesMessage` BLOB, `bytesStatus` BLOB, `bytesInvite` BLOB, `bytesProfile` BLOB, `bytesMessageRead` BLOB)");
        // The table has no columns besides its three-part key, so a row's presence alone records
        // the banned peer. The same peer id with a different type or hash is a separate row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BannedPeer` (`peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`, `peer_type`))");
        // This table is keyed like User by (peer_id, peer_accessHash) but without User's peer_id
        // unique index. loadedTimestamp is its only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserPrivacySettings` (`banned` INTEGER NOT NULL, `callsAllowed` INTEGER NOT NULL, `messagesAllowed` INTEGER NOT NULL, `groupInviteAllowed` INTEGER NOT NULL, `channelInviteAllowed` INTEGER NOT NULL, `loadedTimestamp` INTEGER, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`))");
        // There is one row per peer type. The key column peerType is declared without NOT NULL,
        // and validateMigration expects exactly that nullable flag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `peer_type_notification_settings` (`peerType` INTEGER, `enabled` INTEGER NOT NULL, `outgoingSoundEnabled` INTEGER NOT NULL, `messagePreview` INTEGER NOT NULL, `customSound` TEXT, PRIMARY KEY(`peerType`))");
        // This table has the same (peer_id, peer_type) key as translate_settings, and
        // reduceTraffic is its only setting column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `call_settings` (`reduceTraffic` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_type`))");
        // This is Room's bookkeeping table. On every open, RoomOpenHelper reads the row with id 42
        // and compares its identity_hash with the hash given to its constructor, then throws if
        // neither that hash nor the legacy one matches. That stops a file built for another schema
        // from being used unnoticed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42 even if the table already existed. The
        // literal here must equal the first hash argument passed to RoomOpenHelper, and both must
        // change together when the schema changes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5d17e892e38d85224425384d66d9e3ce\")");
      }

      // This drops the nineteen entity tables but leaves room_master_table, whose row
      // createAllTables then overwrites. SQLite removes a table's indexes along with it, so the
      // two unique indexes need no separate DROP.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `Channel`");
        _db.execSQL("DROP TABLE IF EXISTS `channel_subscriber`");
        _db.execSQL("DROP TABLE IF EXISTS `groups`");
        _db.execSQL("DROP TABLE IF EXISTS `group_member`");
        _db.execSQL("DROP TABLE IF EXISTS `auth_session`");
        _db.execSQL("DROP TABLE IF EXISTS `Dialog`");
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `FileCacheEntry`");
        _db.execSQL("DROP TABLE IF EXISTS `translate_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `config_param`");
        _db.execSQL("DROP TABLE IF EXISTS `notification_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `Call`");
        _db.execSQL("DROP TABLE IF EXISTS `call_fsm_state`");
        _db.execSQL("DROP TABLE IF EXISTS `MyPrivacySettings`");
        _db.execSQL("DROP TABLE IF EXISTS `BannedPeer`");
        _db.execSQL("DROP TABLE IF EXISTS `UserPrivacySettings`");
        _db.execSQL("DROP TABLE IF EXISTS `peer_type_notification_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `call_settings`");
      }

      // This runs after createAllTables on a new file and forwards to every callback registered on
      // the database builder, in list order. mCallbacks may be null, so it is checked first.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once before the loop, so a callback added to the list while the loop
          // runs is not visited.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // This runs on every open, after any create or migration step, and before callers get the
      // database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the connection first lets base-class methods that read mDatabase, such as
        // isOpen, see it before the tracker and the callbacks run.
        mDatabase = _db;
        // This prepares Room's change-tracking state on this connection, so that writes to the
        // tables named in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, 19 here. TableInfo.Column takes the name, the
        // type affinity, the notNull flag and the primary-key position, where 0 means the column
        // is outside the key and 1, 2 and so on give its place in PRIMARY KEY(...).
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(19);
        _columnsUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUser.put("aliasName", new TableInfo.Column("aliasName", "TEXT", false, 0));
        _columnsUser.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
        _columnsUser.put("localName", new TableInfo.Column("localName", "TEXT", false, 0));
        _columnsUser.put("phone", new TableInfo.Column("phone", "INTEGER", true, 0));
        _columnsUser.put("sex", new TableInfo.Column("sex", "INTEGER", false, 0));
        _columnsUser.put("user_avatar_", new TableInfo.Column("user_avatar_", "BLOB", false, 0));
        _columnsUser.put("about", new TableInfo.Column("about", "TEXT", false, 0));
        _columnsUser.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0));
        _columnsUser.put("lastSeenAt", new TableInfo.Column("lastSeenAt", "INTEGER", true, 0));
        _columnsUser.put("online", new TableInfo.Column("online", "INTEGER", true, 0));
        _columnsUser.put("contact", new TableInfo.Column("contact", "INTEGER", true, 0));
        _columnsUser.put("searchable", new TableInfo.Column("searchable", "TEXT", false, 0));
        _columnsUser.put("preferredLanguage", new TableInfo.Column("preferredLanguage", "INTEGER", false, 0));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUser.put("profileTimestamp", new TableInfo.Column("profileTimestamp", "INTEGER", false, 0));
        _columnsUser.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
        // Positions 1 and 2 on peer_id and peer_accessHash mirror PRIMARY KEY(`peer_id`,
        // `peer_accessHash`) in createAllTables.
        _columnsUser.put("peer_id", new TableInfo.Column("peer_id", "INTEGER", true, 1));
        _columnsUser.put("peer_accessHash", new TableInfo.Column("peer_accessHash", "INTEGER", true, 2));
        // No table declares foreign keys, so every foreign-key set is empty, and a migration that
        // added one would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        // An index entry holds its name, unique flag and ordered column list, and must match the
        // CREATE UNIQUE INDEX for User in createAllTables.
        _indicesUser.add(new TableInfo.Index("index_User_peer_id", true, Arrays.asList("peer_id")));
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        // This reads the table as the migrated file actually has it. A table the migration forgot
        // to create reads back with no columns and so fails the comparison too.
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (!_infoUser.equals(_existingUser)) {
          // The message prints both renderings, so the differing column or index can be found by
          // comparing the Expected and Found parts.
          throw new IllegalStateException("Migration didn't properly handle User(im.yzer.chat.data.model.user.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Channel has 11 columns and no indexes. Unlike User, it carries no unique index on
        // peer_id.
        final HashMap<String, TableInfo.Column> _columnsChannel = new HashMap<String, TableInfo.Column>(11);
        _columnsChannel.put("randomId", new TableInfo.Column("randomId", "INTEGER", true, 0));
        _columnsChannel.put("createDate", new TableInfo.Column("createDate", "INTEGER", true, 0));
        _columnsChannel.put("shortname", new TableInfo.Column("shortname", "TEXT", false, 0));
        _columnsChannel.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsChannel.put("about", new TableInfo.Column("about", "TEXT", false, 0));
        _columnsChannel.put("channel_avatar_", new TableInfo.Column("channel_avatar_", "BLOB", false, 0));
        _columnsChannel.put("subsCount", new TableInfo.Column("subsCount", "INTEGER", true, 0));
        _columnsChannel.put("postsCount", new TableInfo.Column("postsCount", "INTEGER", true, 0));
        _columnsChannel.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
        _columnsChannel.put("peer_id", new TableInfo.Column("peer_id", "INTEGER", true, 1));
        _columnsChannel.put("peer_accessHash", new TableInfo.Column("peer_accessHash", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannel = new TableInfo("Channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
        final TableInfo _existingChannel = TableInfo.read(_db, "Channel");
        if (!_infoChannel.equals(_existingChannel)) {
          throw new IllegalStateException("Migration didn't properly handle Channel(im.yzer.chat.data.model.channel.Channel).\n"
                  + " Expected:\n" + _infoChannel + "\n"
                  + " Found:\n" + _existingChannel);
        }
        // Position 1 is on user_id and 2 on channel_id. Both access-hash columns have position 0
        // because they are outside the key.
        final HashMap<String, TableInfo.Column> _columnsChannelSubscriber = new HashMap<String, TableInfo.Column>(7);
        _columnsChannelSubscriber.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsChannelSubscriber.put("admin", new TableInfo.Column("admin", "INTEGER", true, 0));
        _columnsChannelSubscriber.put("owner", new TableInfo.Column("owner", "INTEGER", true, 0));
        _columnsChannelSubscriber.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        _columnsChannelSubscriber.put("user_accessHash", new TableInfo.Column("user_accessHash", "INTEGER", true, 0));
        _columnsChannelSubscriber.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 2));
        _columnsChannelSubscriber.put("channel_accessHash", new TableInfo.Column("channel_accessHash", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelSubscriber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelSubscriber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelSubscriber = new TableInfo("channel_subscriber", _columnsChannelSubscriber, _foreignKeysChannelSubscriber, _indicesChannelSubscriber);
        final TableInfo _existingChannelSubscriber = TableInfo.read(_db, "channel_subscriber");
        if (!_infoChannelSubscriber.equals(_existingChannelSubscriber)) {
          throw new IllegalStateException("Migration didn't properly handle channel_subscriber(im.yzer.chat.data.model.channel.subscriber.ChannelSubscriber).\n"
                  + " Expected:\n" + _infoChannelSubscriber + "\n"
                  + " Found:\n" + _existingChannelSubscriber);
        }
        // The groups table has eight columns, with the avatar in group_avatar as a nullable BLOB,
        // keyed by peer_id and then peer_accessHash.
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(8);
        _columnsGroups.put("randomId", new TableInfo.Column("randomId", "INTEGER", true, 0));
        _columnsGroups.put("createDate", new TableInfo.Column("createDate", "INTEGER", true, 0));
        _columnsGroups.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsGroups.put("about", new TableInfo.Column("about", "TEXT", false, 0));
        _columnsGroups.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
        _columnsGroups.put("group_avatar", new TableInfo.Column("group_avatar", "BLOB", false, 0));
        _columnsGroups.put("peer_id", new TableInfo.Column("peer_id", "INTEGER", true, 1));
        _columnsGroups.put("peer_accessHash", new TableInfo.Column("peer_accessHash", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        final TableInfo _existingGroups = TableInfo.read(_db, "groups");
        if (!_infoGroups.equals(_existingGroups)) {
          throw new IllegalStateException("Migration didn't properly handle groups(im.yzer.chat.data.model.group.Group).\n"
                  + " Expected:\n" + _infoGroups + "\n"
                  + " Found:\n" + _existingGroups);
        }
        // These are the same seven columns as channel_subscriber, with group_id in place of
        // channel_id at key position 2.
        final HashMap<String, TableInfo.Column> _columnsGroupMember = new HashMap<String, TableInfo.Column>(7);
        _columnsGroupMember.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsGroupMember.put("admin", new TableInfo.Column("admin", "INTEGER", true, 0));
        _columnsGroupMember.put("owner", new TableInfo.Column("owner", "INTEGER", true, 0));
        _columnsGroupMember.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        _columnsGroupMember.put("user_accessHash", new TableInfo.Column("user_accessHash", "INTEGER", true, 0));
        _columnsGroupMember.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 2));
        _columnsGroupMember.put("group_accessHash", new TableInfo.Column("group_accessHash", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMember = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMember = new TableInfo("group_member", _columnsGroupMember, _foreignKeysGroupMember, _indicesGroupMember);
        final TableInfo _existingGroupMember = TableInfo.read(_db, "group_member");
        if (!_infoGroupMember.equals(_existingGroupMember)) {
          throw new IllegalStateException("Migration didn't properly handle group_member(im.yzer.chat.data.model.group.member.GroupMember).\n"
                  + " Expected:\n" + _infoGroupMember + "\n"
                  + " Found:\n" + _existingGroupMember);
        }
        // Only id is keyed, at position 1, and there are no indexes.
        final HashMap<String, TableInfo.Column> _columnsAuthSession = new HashMap<String, TableInfo.Column>(6);
        _columnsAuthSession.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAuthSession.put("appId", new TableInfo.Column("appId", "INTEGER", true, 0));
        _columnsAuthSession.put("appTitle", new TableInfo.Column("appTitle", "TEXT", false, 0));
        _columnsAuthSession.put("deviceHash", new TableInfo.Column("deviceHash", "BLOB", false, 0));
        _columnsAuthSession.put("deviceTitle", new TableInfo.Column("deviceTitle", "TEXT", false, 0));
        _columnsAuthSession.put("authTime", new TableInfo.Column("authTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthSession = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthSession = new TableInfo("auth_session", _columnsAuthSession, _foreignKeysAuthSession, _indicesAuthSession);
        final TableInfo _existingAuthSession = TableInfo.read(_db, "auth_session");
        if (!_infoAuthSession.equals(_existingAuthSession)) {
          throw new IllegalStateException("Migration didn't properly handle auth_session(im.yzer.chat.data.model.session.AuthSession).\n"
                  + " Expected:\n" + _infoAuthSession + "\n"
                  + " Found:\n" + _existingAuthSession);
        }
        // Dialog has nineteen columns. The three peer columns take key positions 1 to 3 in the
        // order peer_id, peer_accessHash, peer_type, and every date and rid pointer column is
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsDialog = new HashMap<String, TableInfo.Column>(19);
        _columnsDialog.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0));
        _columnsDialog.put("favourite", new TableInfo.Column("favourite", "INTEGER", true, 0));
        _columnsDialog.put("localUnreadCount", new TableInfo.Column("localUnreadCount", "INTEGER", true, 0));
        _columnsDialog.put("archive", new TableInfo.Column("archive", "INTEGER", true, 0));
        _columnsDialog.put("loadStatus", new TableInfo.Column("loadStatus", "INTEGER", false, 0));
        _columnsDialog.put("remoteStatus", new TableInfo.Column("remoteStatus", "INTEGER", false, 0));
        _columnsDialog.put("peer_id", new TableInfo.Column("peer_id", "INTEGER", true, 1));
        _columnsDialog.put("peer_accessHash", new TableInfo.Column("peer_accessHash", "INTEGER", true, 2));
        _columnsDialog.put("peer_type", new TableInfo.Column("peer_type", "INTEGER", true, 3));
        _columnsDialog.put("last_message_date", new TableInfo.Column("last_message_date", "INTEGER", false, 0));
        _columnsDialog.put("last_message_rid", new TableInfo.Column("last_message_rid", "INTEGER", false, 0));
        _columnsDialog.put("last_read_by_me_date", new TableInfo.Column("last_read_by_me_date", "INTEGER", false, 0));
        _columnsDialog.put("last_read_by_me_rid", new TableInfo.Column("last_read_by_me_rid", "INTEGER", false, 0));
        _columnsDialog.put("last_read_by_peer_date", new TableInfo.Column("last_read_by_peer_date", "INTEGER", false, 0));
        _columnsDialog.put("last_read_by_peer_rid", new TableInfo.Column("last_read_by_peer_rid", "INTEGER", false, 0));
        _columnsDialog.put("last_known_mention_date", new TableInfo.Column("last_known_mention_date", "INTEGER", false, 0));
        _columnsDialog.put("last_known_mention_rid", new TableInfo.Column("last_known_mention_rid", "INTEGER", false, 0));
        _columnsDialog.put("local_last_read_by_me_date", new TableInfo.Column("local_last_read_by_me_date", "INTEGER", false, 0));
        _columnsDialog.put("local_last_read_by_me_rid", new TableInfo.Column("local_last_read_by_me_rid", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDialog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDialog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDialog = new TableInfo("Dialog", _columnsDialog, _foreignKeysDialog, _indicesDialog);
        final TableInfo _existingDialog = TableInfo.read(_db, "Dialog");
        if (!_infoDialog.equals(_existingDialog)) {
          throw new IllegalStateException("Migration didn't properly handle Dialog(im.yzer.chat.data.model.dialog.Dialog).\n"
                  + " Expected:\n" + _infoDialog + "\n"
                  + " Found:\n" + _existingDialog);
        }
        // Positions 1 to 4 go to date, rid, dialog_peer_id and dialog_peer_type.
        // dialog_peer_accessHash is NOT NULL but has position 0.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(24);
        _columnsMessage.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsMessage.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsMessage.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", false, 0));
        _columnsMessage.put("bytes", new TableInfo.Column("bytes", "BLOB", false, 0));
        _columnsMessage.put("additional_content", new TableInfo.Column("additional_content", "BLOB", false, 0));
        _columnsMessage.put("edited", new TableInfo.Column("edited", "INTEGER", true, 0));
        _columnsMessage.put("loadedSeparately", new TableInfo.Column("loadedSeparately", "INTEGER", true, 0));
        _columnsMessage.put("date", new TableInfo.Column("date", "INTEGER", true, 1));
        _columnsMessage.put("rid", new TableInfo.Column("rid", "INTEGER", true, 2));
        _columnsMessage.put("sender_id", new TableInfo.Column("sender_id", "INTEGER", false, 0));
        _columnsMessage.put("sender_accessHash", new TableInfo.Column("sender_accessHash", "INTEGER", false, 0));
        _columnsMessage.put("dialog_peer_id", new TableInfo.Column("dialog_peer_id", "INTEGER", true, 3));
        _columnsMessage.put("dialog_peer_accessHash", new TableInfo.Column("dialog_peer_accessHash", "INTEGER", true, 0));
        _columnsMessage.put("dialog_peer_type", new TableInfo.Column("dialog_peer_type", "INTEGER", true, 4));
        _columnsMessage.put("reply_to_date", new TableInfo.Column("reply_to_date", "INTEGER", false, 0));
        _columnsMessage.put("reply_to_rid", new TableInfo.Column("reply_to_rid", "INTEGER", false, 0));
        _columnsMessage.put("language", new TableInfo.Column("language", "INTEGER", false, 0));
        _columnsMessage.put("translation", new TableInfo.Column("translation", "TEXT", false, 0));
        _columnsMessage.put("readCount", new TableInfo.Column("readCount", "INTEGER", false, 0));
        _columnsMessage.put("forwardCount", new TableInfo.Column("forwardCount", "INTEGER", false, 0));
        _columnsMessage.put("readSent", new TableInfo.Column("readSent", "INTEGER", false, 0));
        _columnsMessage.put("likesCount", new TableInfo.Column("likesCount", "INTEGER", false, 0));
        _columnsMessage.put("liked", new TableInfo.Column("liked", "INTEGER", false, 0));
        _columnsMessage.put("statsSynced", new TableInfo.Column("statsSynced", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(1);
        // The column order in Arrays.asList must match the index definition exactly, because index
        // equality compares the ordered column list and not just the set.
        _indicesMessage.add(new TableInfo.Index("idx_message_dialog_select", true, Arrays.asList("dialog_peer_type","dialog_peer_id","loadedSeparately","date","rid")));
        final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "Message");
        if (!_infoMessage.equals(_existingMessage)) {
          throw new IllegalStateException("Migration didn't properly handle Message(im.yzer.chat.data.model.message.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // FileCacheEntry has four columns, with fileId alone at key position 1.
        final HashMap<String, TableInfo.Column> _columnsFileCacheEntry = new HashMap<String, TableInfo.Column>(4);
        _columnsFileCacheEntry.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 1));
        _columnsFileCacheEntry.put("localUri", new TableInfo.Column("localUri", "TEXT", false, 0));
        _columnsFileCacheEntry.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsFileCacheEntry.put("lastUsedDate", new TableInfo.Column("lastUsedDate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileCacheEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileCacheEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileCacheEntry = new TableInfo("FileCacheEntry", _columnsFileCacheEntry, _foreignKeysFileCacheEntry, _indicesFileCacheEntry);
        final TableInfo _existingFileCacheEntry = TableInfo.read(_db, "FileCacheEntry");
        if (!_infoFileCacheEntry.equals(_existingFileCacheEntry)) {
          throw new IllegalStateException("Migration didn't properly handle FileCacheEntry(im.yzer.chat.data.local.cache.FileCacheEntry).\n"
                  + " Expected:\n" + _infoFileCacheEntry + "\n"
                  + " Found:\n" + _existingFileCacheEntry);
        }
        // peer_id is at position 1 and peer_type at 2, while peer_accessHash sits at 0 even though
        // it is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTranslateSettings = new HashMap<String, TableInfo.Column>(5);
        _columnsTranslateSettings.put("language", new TableInfo.Column("language", "INTEGER", false, 0));
        _columnsTranslateSettings.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsTranslateSettings.put("peer_id", new TableInfo.Column("peer_id", "INTEGER", true, 1));
        _columnsTranslateSettings.put("peer_accessHash", new TableInfo.Column("peer_accessHash", "INTEGER", true, 0));
        _columnsTranslateSettings.put("peer_type", new TableInfo.Column("peer_type", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTranslateSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTranslateSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTranslateSettings = new TableInfo("translate_settings", _columnsTranslateSettings, _foreignKeysTranslateSettings, _indicesTranslateSettings);
        final TableInfo _existingTranslateSettings = TableInfo.read(_db, "translate_settings");
        if (!_infoTranslateSettings.equals(_existingTranslateSettings)) {
          throw new IllegalStateException("Migration didn't properly handle translate_settings(im.yzer.chat.data.model.translate.TranslateSettings).\n"
                  + " Expected:\n" + _infoTranslateSettings + "\n"
                  + " Found:\n" + _existingTranslateSettings);
        }
        // key is NOT NULL text at position 1, and value is the only other column.
        final HashMap<String, TableInfo.Column> _columnsConfigParam = new HashMap<String, TableInfo.Column>(2);
        _columnsConfigParam.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsConfigParam.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigParam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigParam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigParam = new TableInfo("config_param", _columnsConfigParam, _foreignKeysConfigParam, _indicesConfigParam);
        final TableInfo _existingConfigParam = TableInfo.read(_db, "config_param");
        if (!_infoConfigParam.equals(_existingConfigParam)) {
          throw new IllegalStateException("Migration didn't properly handle config_param(im.yzer.chat.data.model.config.ConfigParam).\n"
                  + " Expected:\n" + _infoConfigParam + "\n"
                  + " Found:\n" + _existingConfigParam);
        }
        // All seven columns are expected to be NOT NULL. The key positions are the same as in
        // translate_settings.
        final HashMap<String, TableInfo.Column> _columnsNotificationSettings = new HashMap<String, TableInfo.Column>(7);
        _columnsNotificationSettings.put("mute", new TableInfo.Column("mute", "INTEGER", true, 0));
        _columnsNotificationSettings.put("muteExpiresAt", new TableInfo.Column("muteExpiresAt", "INTEGER", true, 0));
        _columnsNotificationSettings.put("noSound", new TableInfo.Column("noSound", "INTEGER", true, 0));
        _columnsNotificationSettings.put("peerTypeException", new TableInfo.Column("peerTypeException", "INTEGER", true, 0));
        _columnsNotificationSettings.put("peer_id", new TableInfo.Column("peer_id", "INTEGER", true, 1));
        _columnsNotificationSettings.put("peer_accessHash", new TableInfo.Column("peer_accessHash", "INTEGER", true, 0));
        _columnsNotificationSettings.put("peer_type", new TableInfo.Column("peer_type", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationSettings = new TableInfo("notification_settings", _columnsNotificationSettings, _foreignKeysNotificationSettings, _indicesNotificationSettings);
        final TableInfo _existingNotificationSettings = TableInfo.read(_db, "notification_settings");
        if (!_infoNotificationSettings.equals(_existingNotificationSettings)) {
          throw new IllegalStateException("Migration didn't properly handle notification_settings(im.yzer.chat.data.model.notification.NotificationSettings).\n"
                  + " Expected:\n" + _infoNotificationSettings + "\n"
                  + " Found:\n" + _existingNotificationSettings);
        }
        // id is at position 1 and caller_id at 2. The callee columns are the only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsCall = new HashMap<String, TableInfo.Column>(9);
        _columnsCall.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCall.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsCall.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsCall.put("timeout", new TableInfo.Column("timeout", "INTEGER", true, 0));
        _columnsCall.put("answered", new TableInfo.Column("answered", "INTEGER", true, 0));
        _columnsCall.put("caller_id", new TableInfo.Column("caller_id", "INTEGER", true, 2));
        _columnsCall.put("caller_accessHash", new TableInfo.Column("caller_accessHash", "INTEGER", true, 0));
        _columnsCall.put("callee_id", new TableInfo.Column("callee_id", "INTEGER", false, 0));
        _columnsCall.put("callee_accessHash", new TableInfo.Column("callee_accessHash", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCall = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCall = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCall = new TableInfo("Call", _columnsCall, _foreignKeysCall, _indicesCall);
        final TableInfo _existingCall = TableInfo.read(_db, "Call");
        if (!_infoCall.equals(_existingCall)) {
          throw new IllegalStateException("Migration didn't properly handle Call(im.yzer.chat.data.model.call.Call).\n"
                  + " Expected:\n" + _infoCall + "\n"
                  + " Found:\n" + _existingCall);
        }
        // callId is at position 1 and caller_id at 2, matching the Call key shape.
        final HashMap<String, TableInfo.Column> _columnsCallFsmState = new HashMap<String, TableInfo.Column>(6);
        _columnsCallFsmState.put("callId", new TableInfo.Column("callId", "INTEGER", true, 1));
        _columnsCallFsmState.put("state", new TableInfo.Column("state", "TEXT", false, 0));
        _columnsCallFsmState.put("created", new TableInfo.Column("created", "INTEGER", true, 0));
        _columnsCallFsmState.put("updated", new TableInfo.Column("updated", "INTEGER", true, 0));
        _columnsCallFsmState.put("caller_id", new TableInfo.Column("caller_id", "INTEGER", true, 2));
        _columnsCallFsmState.put("caller_accessHash", new TableInfo.Column("caller_accessHash", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallFsmState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallFsmState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallFsmState = new TableInfo("call_fsm_state", _columnsCallFsmState, _foreignKeysCallFsmState, _indicesCallFsmState);
        final TableInfo _existingCallFsmState = TableInfo.read(_db, "call_fsm_state");
        if (!_infoCallFsmState.equals(_existingCallFsmState)) {
          throw new IllegalStateException("Migration didn't properly handle call_fsm_state(im.yzer.chat.data.model.call.CallFSMState).\n"
                  + " Expected:\n" + _infoCallFsmState + "\n"
                  + " Found:\n" + _existingCallFsmState);
        }
        // AUTOINCREMENT is not part of what TableInfo compares. Only id's type, its NOT NULL flag
        // and its position 1 are checked, so a migration that dropped AUTOINCREMENT would still
        // pass.
        final HashMap<String, TableInfo.Column> _columnsMyPrivacySettings = new HashMap<String, TableInfo.Column>(8);
        _columnsMyPrivacySettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMyPrivacySettings.put("bytesCalls", new TableInfo.Column("bytesCalls", "BLOB", false, 0));
        _columnsMyPrivacySettings.put("bytesSearch", new TableInfo.Column("bytesSearch", "BLOB", false, 0));
        _columnsMyPrivacySettings.put("bytesMessage", new TableInfo.Column("bytesMessage", "BLOB", false, 0));
        _columnsMyPrivacySettings.put("bytesStatus", new TableInfo.Column("bytesStatus", "BLOB", false, 0));
        _columnsMyPrivacySettings.put("bytesInvite", new TableInfo.Column("bytesInvite", "BLOB", false, 0));
        _columnsMyPrivacySettings.put("bytesProfile", new TableInfo.Column("bytesProfile", "BLOB", false, 0));
        _columnsMyPrivacySettings.put("bytesMessageRead", new TableInfo.Column("bytesMessageRead", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyPrivacySettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyPrivacySettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyPrivacySettings = new TableInfo("MyPrivacySettings", _columnsMyPrivacySettings, _foreignKeysMyPrivacySettings, _indicesMyPrivacySettings);
        final TableInfo _existingMyPrivacySettings = TableInfo.read(_db, "MyPrivacySettings");
        if (!_infoMyPrivacySettings.equals(_existingMyPrivacySettings)) {
          throw new IllegalStateException("Migration didn't properly handle MyPrivacySettings(im.yzer.chat.data.model.privacy.MyPrivacySettings).\n"
                  + " Expected:\n" + _infoMyPrivacySettings + "\n"
                  + " Found:\n" + _existingMyPrivacySettings);
        }
        // All three columns are keyed, at positions 1 to 3, in the same order as the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsBannedPeer = new HashMap<String, TableInfo.Column>(3);
        _columnsBannedPeer.put("peer_id", new TableInfo.Column("peer_id", "INTEGER", true, 1));
        _columnsBannedPeer.put("peer_accessHash", new TableInfo.Column("peer_accessHash", "INTEGER", true, 2));
        _columnsBannedPeer.put("peer_type", new TableInfo.Column("peer_type", "INTEGER", true, 3));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBannedPeer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBannedPeer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBannedPeer = new TableInfo("BannedPeer", _columnsBannedPeer, _foreignKeysBannedPeer, _indicesBannedPeer);
        final TableInfo _existingBannedPeer = TableInfo.read(_db, "BannedPeer");
        if (!_infoBannedPeer.equals(_existingBannedPeer)) {
          throw new IllegalStateException("Migration didn't properly handle BannedPeer(im.yzer.chat.data.model.privacy.BannedPeer).\n"
                  + " Expected:\n" + _infoBannedPeer + "\n"
                  + " Found:\n" + _existingBannedPeer);
        }
        // The five flag columns are required. The key is peer_id and then peer_accessHash, as in
        // User.
        final HashMap<String, TableInfo.Column> _columnsUserPrivacySettings = new HashMap<String, TableInfo.Column>(8);
        _columnsUserPrivacySettings.put("banned", new TableInfo.Column("banned", "INTEGER", true, 0));
        _columnsUserPrivacySettings.put("callsAllowed", new TableInfo.Column("callsAllowed", "INTEGER", true, 0));
        _columnsUserPrivacySettings.put("messagesAllowed", new TableInfo.Column("messagesAllowed", "INTEGER", true, 0));
        _columnsUserPrivacySettings.put("groupInviteAllowed", new TableInfo.Column("groupInviteAllowed", "INTEGER", true, 0));
        _columnsUserPrivacySettings.put("channelInviteAllowed", new TableInfo.Column("channelInviteAllowed", "INTEGER", true, 0));
        _columnsUserPrivacySettings.put("loadedTimestamp", new TableInfo.Column("loadedTimestamp", "INTEGER", false, 0));
        _columnsUserPrivacySettings.put("peer_id", new TableInfo.Column("peer_id", "INTEGER", true, 1));
        _columnsUserPrivacySettings.put("peer_accessHash", new TableInfo.Column("peer_accessHash", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPrivacySettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPrivacySettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserPrivacySettings = new TableInfo("UserPrivacySettings", _columnsUserPrivacySettings, _foreignKeysUserPrivacySettings, _indicesUserPrivacySettings);
        final TableInfo _existingUserPrivacySettings = TableInfo.read(_db, "UserPrivacySettings");
        if (!_infoUserPrivacySettings.equals(_existingUserPrivacySettings)) {
          throw new IllegalStateException("Migration didn't properly handle UserPrivacySettings(im.yzer.chat.data.model.user.privacy.UserPrivacySettings).\n"
                  + " Expected:\n" + _infoUserPrivacySettings + "\n"
                  + " Found:\n" + _existingUserPrivacySettings);
        }
        // peerType has notNull false yet position 1, matching its CREATE statement, which omits
        // NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPeerTypeNotificationSettings = new HashMap<String, TableInfo.Column>(5);
        _columnsPeerTypeNotificationSettings.put("peerType", new TableInfo.Column("peerType", "INTEGER", false, 1));
        _columnsPeerTypeNotificationSettings.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsPeerTypeNotificationSettings.put("outgoingSoundEnabled", new TableInfo.Column("outgoingSoundEnabled", "INTEGER", true, 0));
        _columnsPeerTypeNotificationSettings.put("messagePreview", new TableInfo.Column("messagePreview", "INTEGER", true, 0));
        _columnsPeerTypeNotificationSettings.put("customSound", new TableInfo.Column("customSound", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeerTypeNotificationSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeerTypeNotificationSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPeerTypeNotificationSettings = new TableInfo("peer_type_notification_settings", _columnsPeerTypeNotificationSettings, _foreignKeysPeerTypeNotificationSettings, _indicesPeerTypeNotificationSettings);
        final TableInfo _existingPeerTypeNotificationSettings = TableInfo.read(_db, "peer_type_notification_settings");
        if (!_infoPeerTypeNotificationSettings.equals(_existingPeerTypeNotificationSettings)) {
          throw new IllegalStateException("Migration didn't properly handle peer_type_notification_settings(im.yzer.chat.data.model.notification.PeerTypeNotificationSettings).\n"
                  + " Expected:\n" + _infoPeerTypeNotificationSettings + "\n"
                  + " Found:\n" + _existingPeerTypeNotificationSettings);
        }
        // This is the last table checked. The checks follow the order of createAllTables, so the
        // error reports the first table in that order that differs.
        final HashMap<String, TableInfo.Column> _columnsCallSettings = new HashMap<String, TableInfo.Column>(4);
        _columnsCallSettings.put("reduceTraffic", new TableInfo.Column("reduceTraffic", "INTEGER", true, 0));
        _columnsCallSettings.put("peer_id", new TableInfo.Column("peer_id", "INTEGER", true, 1));
        _columnsCallSettings.put("peer_accessHash", new TableInfo.Column("peer_accessHash", "INTEGER", true, 0));
        _columnsCallSettings.put("peer_type", new TableInfo.Column("peer_type", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallSettings = new TableInfo("call_settings", _columnsCallSettings, _foreignKeysCallSettings, _indicesCallSettings);
        final TableInfo _existingCallSettings = TableInfo.read(_db, "call_settings");
        if (!_infoCallSettings.equals(_existingCallSettings)) {
          throw new IllegalStateException("Migration didn't properly handle call_settings(im.yzer.chat.data.model.call.settings.CallSettings).\n"
                  + " Expected:\n" + _infoCallSettings + "\n"
                  + " Found:\n" + _existingCallSettings);
        }
      }
    }, "5d17e892e38d85224425384d66d9e3ce", "af8883ddb1ac4f47b443ae8fdeac45ff");
    // The helper configuration carries only the context, the file name and the callback built
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the Room configuration decides which SQLite implementation opens the
    // file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * This names all nineteen entity tables. Only tables listed here can report changes to
   * observers, and room_master_table is left out.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "User","Channel","channel_subscriber","groups","group_member","auth_session","Dialog","Message","FileCacheEntry","translate_settings","config_param","notification_settings","Call","call_fsm_state","MyPrivacySettings","BannedPeer","UserPrivacySettings","peer_type_notification_settings","call_settings");
  }

  /**
   * This deletes every row from all nineteen tables in one transaction and then reclaims disk
   * space.
   */
  @Override
  public void clearAllTables() {
    // This throws when called on the main thread unless main-thread queries were allowed, because
    // the deletes and VACUUM may take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Using the database's own beginTransaction, rather than the raw connection, keeps Room's
      // transaction and invalidation bookkeeping in step, so observers of the cleared tables are
      // told once the transaction ends.
      super.beginTransaction();
      // The order of the deletes does not matter, because no foreign keys link these tables.
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Channel`");
      _db.execSQL("DELETE FROM `channel_subscriber`");
      _db.execSQL("DELETE FROM `groups`");
      _db.execSQL("DELETE FROM `group_member`");
      _db.execSQL("DELETE FROM `auth_session`");
      _db.execSQL("DELETE FROM `Dialog`");
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `FileCacheEntry`");
      _db.execSQL("DELETE FROM `translate_settings`");
      _db.execSQL("DELETE FROM `config_param`");
      _db.execSQL("DELETE FROM `notification_settings`");
      _db.execSQL("DELETE FROM `Call`");
      _db.execSQL("DELETE FROM `call_fsm_state`");
      // DELETE leaves the AUTOINCREMENT counter for MyPrivacySettings in sqlite_sequence
      // untouched, so new rows continue numbering after the old highest id.
      _db.execSQL("DELETE FROM `MyPrivacySettings`");
      _db.execSQL("DELETE FROM `BannedPeer`");
      _db.execSQL("DELETE FROM `UserPrivacySettings`");
      _db.execSQL("DELETE FROM `peer_type_notification_settings`");
      _db.execSQL("DELETE FROM `call_settings`");
      // Only reaching this line commits. If any delete throws, it is skipped and the whole clear
      // is rolled back.
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction in every case, and it also runs the checkpoint and
      // VACUUM after a rolled-back clear.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file, so the following VACUUM
      // works on the file with the deletes applied. The cursor is closed at once because only the
      // side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
      // transaction, the nested one leaves a transaction active, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The unlocked read returns the cached DAO in the common case. Inside the lock, the second null
   * check stops two threads that both saw null from building two instances.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          // The DAO receives this database object, through which it reaches the open helper and
          // the invalidation tracker.
          _userDao = new UserDao_Impl(this);
        }
        // Returning from inside the lock reads the value just stored, never a stale null.
        return _userDao;
      }
    }
  }

  /**
   * This follows the same lazy pattern as userDao. All nineteen getters lock on this one object,
   * so building one DAO briefly blocks first calls to the others.
   */
  @Override
  public MyPrivacySettingsDao myPrivacySettingsDao() {
    if (_myPrivacySettingsDao != null) {
      return _myPrivacySettingsDao;
    } else {
      synchronized(this) {
        if(_myPrivacySettingsDao == null) {
          _myPrivacySettingsDao = new MyPrivacySettingsDao_Impl(this);
        }
        return _myPrivacySettingsDao;
      }
    }
  }

  @Override
  public BannedPeerDao bannedPeerDao() {
    if (_bannedPeerDao != null) {
      return _bannedPeerDao;
    } else {
      synchronized(this) {
        if(_bannedPeerDao == null) {
          _bannedPeerDao = new BannedPeerDao_Impl(this);
        }
        return _bannedPeerDao;
      }
    }
  }

  @Override
  public ChannelDao channelDao() {
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        if(_channelDao == null) {
          _channelDao = new ChannelDao_Impl(this);
        }
        return _channelDao;
      }
    }
  }

  @Override
  public ChannelSubscriberDao channelSubscriberDao() {
    if (_channelSubscriberDao != null) {
      return _channelSubscriberDao;
    } else {
      synchronized(this) {
        if(_channelSubscriberDao == null) {
          _channelSubscriberDao = new ChannelSubscriberDao_Impl(this);
        }
        return _channelSubscriberDao;
      }
    }
  }

  @Override
  public GroupDao groupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public GroupMemberDao groupMemberDao() {
    if (_groupMemberDao != null) {
      return _groupMemberDao;
    } else {
      synchronized(this) {
        if(_groupMemberDao == null) {
          _groupMemberDao = new GroupMemberDao_Impl(this);
        }
        return _groupMemberDao;
      }
    }
  }

  @Override
  public AuthSessionDao authSessionDao() {
    if (_authSessionDao != null) {
      return _authSessionDao;
    } else {
      synchronized(this) {
        if(_authSessionDao == null) {
          _authSessionDao = new AuthSessionDao_Impl(this);
        }
        return _authSessionDao;
      }
    }
  }

  @Override
  public DialogDao dialogDao() {
    if (_dialogDao != null) {
      return _dialogDao;
    } else {
      synchronized(this) {
        if(_dialogDao == null) {
          _dialogDao = new DialogDao_Impl(this);
        }
        return _dialogDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  /**
   * This DAO comes from the local.cache package instead of data.model but is cached and built the
   * same way.
   */
  @Override
  public FileCacheEntryDao fileCacheEntryDao() {
    if (_fileCacheEntryDao != null) {
      return _fileCacheEntryDao;
    } else {
      synchronized(this) {
        if(_fileCacheEntryDao == null) {
          _fileCacheEntryDao = new FileCacheEntryDao_Impl(this);
        }
        return _fileCacheEntryDao;
      }
    }
  }

  @Override
  public TranslateSettingsDao translateSettingsDao() {
    if (_translateSettingsDao != null) {
      return _translateSettingsDao;
    } else {
      synchronized(this) {
        if(_translateSettingsDao == null) {
          _translateSettingsDao = new TranslateSettingsDao_Impl(this);
        }
        return _translateSettingsDao;
      }
    }
  }

  @Override
  public NotificationSettingsDao notificationSettingsDao() {
    if (_notificationSettingsDao != null) {
      return _notificationSettingsDao;
    } else {
      synchronized(this) {
        if(_notificationSettingsDao == null) {
          _notificationSettingsDao = new NotificationSettingsDao_Impl(this);
        }
        return _notificationSettingsDao;
      }
    }
  }

  @Override
  public ConfigParamDao configParamDao() {
    if (_configParamDao != null) {
      return _configParamDao;
    } else {
      synchronized(this) {
        if(_configParamDao == null) {
          _configParamDao = new ConfigParamDao_Impl(this);
        }
        return _configParamDao;
      }
    }
  }

  @Override
  public CallDao callDao() {
    if (_callDao != null) {
      return _callDao;
    } else {
      synchronized(this) {
        if(_callDao == null) {
          _callDao = new CallDao_Impl(this);
        }
        return _callDao;
      }
    }
  }

  @Override
  public CallFSMStateDao callFSMStateDao() {
    if (_callFSMStateDao != null) {
      return _callFSMStateDao;
    } else {
      synchronized(this) {
        if(_callFSMStateDao == null) {
          _callFSMStateDao = new CallFSMStateDao_Impl(this);
        }
        return _callFSMStateDao;
      }
    }
  }

  @Override
  public UserPrivacySettingsDao userPrivacySettingsDao() {
    if (_userPrivacySettingsDao != null) {
      return _userPrivacySettingsDao;
    } else {
      synchronized(this) {
        if(_userPrivacySettingsDao == null) {
          _userPrivacySettingsDao = new UserPrivacySettingsDao_Impl(this);
        }
        return _userPrivacySettingsDao;
      }
    }
  }

  @Override
  public PeerTypeNotificationSettingsDao peerTypeNotificationSettingsDao() {
    if (_peerTypeNotificationSettingsDao != null) {
      return _peerTypeNotificationSettingsDao;
    } else {
      synchronized(this) {
        if(_peerTypeNotificationSettingsDao == null) {
          _peerTypeNotificationSettingsDao = new PeerTypeNotificationSettingsDao_Impl(this);
        }
        return _peerTypeNotificationSettingsDao;
      }
    }
  }

  /**
   * This is the last getter. No method here clears a cached DAO, so the instance built on first
   * call lives as long as this database object.
   */
  @Override
  public CallSettingsDao callSettingsDao() {
    if (_callSettingsDao != null) {
      return _callSettingsDao;
    } else {
      synchronized(this) {
        if(_callSettingsDao == null) {
          _callSettingsDao = new CallSettingsDao_Impl(this);
        }
        return _callSettingsDao;
      }
    }
  }
}
