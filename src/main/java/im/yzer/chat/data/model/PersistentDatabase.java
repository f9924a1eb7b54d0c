/*
 * Defines the app's Room database: the entity tables it holds, the converters used to store fields
 * of non-column types, one DAO accessor per entity, and hand-written SQL migrations that step an
 * existing file from schema version 9 up to version 36. Callers get one process-wide instance from
 * getPersistentDatabase, which builds it on first use and registers every migration so Room can
 * upgrade an older file one version at a time. Room runs the needed migrations in ascending order,
 * so each one assumes the schema left by the one before it. Most migrations only add columns,
 * tables or indexes. A few rebuild a table by creating a copy with the new schema, moving the
 * rows, dropping the old table and renaming the copy, and 14→15 also fills a new column by parsing
 * each stored message.
 */
package im.yzer.chat.data.model;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.protobuf.InvalidProtocolBufferException;

import im.yzer.chat.data.local.cache.FileCacheEntry;
import im.yzer.chat.data.local.cache.FileCacheEntryDao;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallDao;
import im.yzer.chat.data.model.call.CallFSMState;
import im.yzer.chat.data.model.call.CallFSMStateDao;
import im.yzer.chat.data.model.call.settings.CallSettings;
import im.yzer.chat.data.model.call.settings.CallSettingsDao;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.channel.ChannelDao;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriber;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberDao;
import im.yzer.chat.data.model.config.ConfigParam;
import im.yzer.chat.data.model.config.ConfigParamDao;
import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.dialog.DialogDao;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.group.GroupDao;
import im.yzer.chat.data.model.group.member.GroupMember;
import im.yzer.chat.data.model.group.member.GroupMemberDao;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageDao;
import im.yzer.chat.data.model.message.MessageMediaType;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.notification.NotificationSettings;
import im.yzer.chat.data.model.notification.NotificationSettingsDao;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsDao;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.privacy.BannedPeer;
import im.yzer.chat.data.model.privacy.BannedPeerDao;
import im.yzer.chat.data.model.privacy.MyPrivacySettings;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsDao;
import im.yzer.chat.data.model.session.AuthSession;
import im.yzer.chat.data.model.session.AuthSessionDao;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.translate.TranslateSettingsDao;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserDao;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettings;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsDao;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Converters registered at database level apply to every entity and DAO listed here. Raising the
 * version number needs a matching Migration added to the builder below. After migrating, Room
 * checks the resulting schema against these entities and refuses to open the database if they
 * differ.
 */
@TypeConverters({ProtoRoomConverters.class, Peer.PeerTypeConverter.class, NotificationSettings.PeerTypeExceptionConverter.class})
@Database(entities = {
        User.class,
        Channel.class,
        ChannelSubscriber.class,
        Group.class,
        GroupMember.class,
        AuthSession.class,
        Dialog.class,
        Message.class,
        FileCacheEntry.class,
        TranslateSettings.class,
        ConfigParam.class,
        NotificationSettings.class,
        Call.class,
        CallFSMState.class,
        MyPrivacySettings.class,
        BannedPeer.class,
        UserPrivacySettings.class,
        PeerTypeNotificationSettings.class,
        CallSettings.class,
}, version = 36)
public abstract class PersistentDatabase extends RoomDatabase {

    // Shared singleton, assigned only inside the synchronized getter and never cleared in this
    // class.
    private static PersistentDatabase INSTANCE = null;

    // Synchronized on the class so two threads calling at once cannot each build an instance. The
    // context is only used on the first call; later calls return the existing instance and ignore
    // it.
    public static synchronized PersistentDatabase getPersistentDatabase(Context context) {
        if (INSTANCE == null) {
            // Uses the application context so the long-lived singleton does not keep the caller's
            // own context alive. Room picks the chain of migrations from the stored version up to
            // 36. A stored version below 9 has no path, and with no destructive fallback
            // configured, opening fails.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                    PersistentDatabase.class, "YzerDB")
                    .addMigrations(
                            MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13,
                            MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17,
                            MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21,
                            MIGRATION_21_22, MIGRATION_22_23, MIGRATION_23_24, MIGRATION_24_25,
                            MIGRATION_25_26, MIGRATION_26_27, MIGRATION_27_28, MIGRATION_28_29,
                            MIGRATION_29_30, MIGRATION_30_31, MIGRATION_31_32, MIGRATION_32_33,
                            MIGRATION_33_34, MIGRATION_34_35, MIGRATION_35_36
                    )
                    .build();
        }

        return INSTANCE;
    }

    // Room generates the implementation of each abstract DAO getter; every DAO here pairs with an
    // entity in the annotation above.
    public abstract UserDao userDao();

    public abstract ChannelDao channelDao();

    public abstract ChannelSubscriberDao channelSubscriberDao();

    public abstract GroupDao groupDao();

    public abstract GroupMemberDao groupMemberDao();

    public abstract AuthSessionDao authSessionDao();

    public abstract DialogDao dialogDao();

    public abstract MessageDao messageDao();

    public abstract FileCacheEntryDao fileCacheEntryDao();

    public abstract TranslateSettingsDao translateSettingsDao();

    public abstract ConfigParamDao configParamDao();

    public abstract NotificationSettingsDao notificationSettingsDao();

    public abstract CallDao callDao();

    public abstract CallFSMStateDao callFSMStateDao();

    public abstract MyPrivacySettingsDao myPrivacySettingsDao();

    public abstract BannedPeerDao bannedPeerDao();

    public abstract UserPrivacySettingsDao userPrivacySettingsDao();

    public abstract PeerTypeNotificationSettingsDao peerTypeNotificationSettingsDao();

    public abstract CallSettingsDao callSettingsDao();

    // Each Migration turns version N into N+1 and must leave exactly the schema Room expects for
    // the entities at that version.
    static final Migration MIGRATION_9_10 = new Migration(9, 10) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // All columns are nullable at this stage; 13→14 rebuilds the table with NOT NULL
            // columns. The key is peer_id plus peer_type, so the access hash is not part of a
            // row's identity.
            database.execSQL("CREATE TABLE `notification_settings` (`mute` INTEGER, `noSound` INTEGER, `peer_id` INTEGER, `peer_accessHash` INTEGER, `peer_type` INTEGER, PRIMARY KEY(`peer_id`, `peer_type`))");
        }
    };

    static final Migration MIGRATION_10_11 = new Migration(10, 11) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing messages get NULL in the new BLOB column.
            database.execSQL("ALTER TABLE `Message` ADD COLUMN `additional_content` BLOB");
        }
    };

    static final Migration MIGRATION_11_12 = new Migration(11, 12) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // All three counters are nullable, so rows stored before this version hold NULL in
            // them.
            database.execSQL("ALTER TABLE `Message` ADD COLUMN `likesCount` INTEGER");
            database.execSQL("ALTER TABLE `Message` ADD COLUMN `liked` INTEGER");
            database.execSQL("ALTER TABLE `Message` ADD COLUMN `statsSynced` INTEGER");
        }
    };

    static final Migration MIGRATION_12_13 = new Migration(12, 13) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A call is identified by its id together with the caller's id; the callee columns may
            // be NULL.
            database.execSQL("CREATE TABLE `Call` (`id` INTEGER, `date` INTEGER, `duration` INTEGER, `timeout` INTEGER, `answered` INTEGER, `caller_id` INTEGER, `caller_accessHash` INTEGER, `callee_id` INTEGER, `callee_accessHash` INTEGER, PRIMARY KEY(`id`, `caller_id`))");
        }
    };

    // ALTER TABLE in SQLite cannot add NOT NULL to existing columns or change a primary key, so
    // every listed table is rebuilt. A _tmp table is created with the target schema, then the loop
    // copies the rows, drops the original and renames the copy.
    static final Migration MIGRATION_13_14 = new Migration(13, 14) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // tables that are recreated with the new schema
            List<String> entaities_to_migrate = Arrays.asList("User", "Channel", "channel_subscriber", "groups", "group_member", "auth_session", "Dialog", "Message", "FileCacheEntry", "translate_settings", "config_param", "notification_settings", "Call");

            // create _tmp tables for everything to migrate
            database.execSQL("CREATE TABLE IF NOT EXISTS `User_tmp` (`nickname` TEXT, `fullName` TEXT, `phone` INTEGER NOT NULL, `sex` INTEGER, `user_avatar_` BLOB, `about` TEXT, `timeZone` TEXT, `lastSeenAt` INTEGER NOT NULL, `online` INTEGER NOT NULL, `contact` INTEGER NOT NULL, `searchable` TEXT, `preferredLanguage` INTEGER, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`))");
            // Each _tmp table must list its columns in the same order as the table it replaces,
            // because the copy uses SELECT * and matches columns by position. A count mismatch
            // fails, and an order mismatch moves values into the wrong columns. A column that
            // becomes NOT NULL here makes the copy fail if any existing row holds NULL in it.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Channel_tmp` (`randomId` INTEGER NOT NULL, `createDate` INTEGER NOT NULL, `shortname` TEXT, `title` TEXT, `about` TEXT, `channel_avatar_` BLOB, `subsCount` INTEGER NOT NULL, `postsCount` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `channel_subscriber_tmp` (`date` INTEGER NOT NULL, `admin` INTEGER NOT NULL, `owner` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `user_accessHash` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channel_accessHash` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `channel_id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `groups_tmp` (`randomId` INTEGER NOT NULL, `createDate` INTEGER NOT NULL, `title` TEXT, `about` TEXT, `deleted` INTEGER NOT NULL, `group_avatar` BLOB, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `group_member_tmp` (`date` INTEGER NOT NULL, `admin` INTEGER NOT NULL, `owner` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `user_accessHash` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_accessHash` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `group_id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `auth_session_tmp` (`id` INTEGER NOT NULL, `appId` INTEGER NOT NULL, `appTitle` TEXT, `deviceHash` BLOB, `deviceTitle` TEXT, `authTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Dialog's key covers id, access hash and type, so the same peer id with a different
            // type is a separate dialog.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Dialog_tmp` (`unreadCount` INTEGER NOT NULL, `favourite` INTEGER NOT NULL, `archive` INTEGER NOT NULL, `loadStatus` INTEGER, `remoteStatus` INTEGER, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, `last_message_date` INTEGER, `last_message_rid` INTEGER, `last_read_by_me_date` INTEGER, `last_read_by_me_rid` INTEGER, `last_read_by_peer_date` INTEGER, `last_read_by_peer_rid` INTEGER, PRIMARY KEY(`peer_id`, `peer_accessHash`, `peer_type`))");
            // Messages are still keyed on date and rid alone here; 14→15 widens the key to include
            // the dialog peer.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Message_tmp` (`type` INTEGER, `status` INTEGER, `bytes` BLOB, `additional_content` BLOB, `date` INTEGER NOT NULL, `rid` INTEGER NOT NULL, `sender_id` INTEGER, `sender_accessHash` INTEGER, `dialog_peer_id` INTEGER, `dialog_peer_accessHash` INTEGER, `dialog_peer_type` INTEGER, `language` INTEGER, `translation` TEXT, `readCount` INTEGER, `forwardCount` INTEGER, `readSent` INTEGER, `likesCount` INTEGER, `liked` INTEGER, `statsSynced` INTEGER, PRIMARY KEY(`date`, `rid`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `FileCacheEntry_tmp` (`fileId` INTEGER NOT NULL, `localUri` TEXT, `size` INTEGER NOT NULL, `lastUsedDate` INTEGER NOT NULL, PRIMARY KEY(`fileId`))");
            // Translate settings, like notification settings, are keyed on peer id and type,
            // leaving the access hash outside the key.
            database.execSQL("CREATE TABLE IF NOT EXISTS `translate_settings_tmp` (`language` INTEGER, `enabled` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_type`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `config_param_tmp` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `notification_settings_tmp` (`mute` INTEGER NOT NULL, `noSound` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_type`))");
            // Same column order as the Call table created in 12→13, with only the callee columns
            // left nullable.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Call_tmp` (`id` INTEGER NOT NULL, `date` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `timeout` INTEGER NOT NULL, `answered` INTEGER NOT NULL, `caller_id` INTEGER NOT NULL, `caller_accessHash` INTEGER NOT NULL, `callee_id` INTEGER, `callee_accessHash` INTEGER, PRIMARY KEY(`id`, `caller_id`))");

            // fill _tmp tables and rename them
            for (String entity_name : entaities_to_migrate) {
                // Example for "Dialog": this runs INSERT INTO `Dialog_tmp` SELECT * FROM `Dialog`,
                // then DROP TABLE `Dialog`, then ALTER TABLE `Dialog_tmp` RENAME TO `Dialog`. The
                // drop must come before the rename because the target name is still taken until
                // then.
                database.execSQL(String.format("INSERT INTO `%s_tmp` SELECT * FROM `%s`", entity_name, entity_name));
                database.execSQL(String.format("DROP TABLE `%s`", entity_name));
                database.execSQL(String.format("ALTER TABLE `%s_tmp` RENAME TO `%s`", entity_name, entity_name));
            }
        }
    };

    // Adds the dialog peer to Message's primary key so messages from different dialogs with equal
    // date and rid can coexist. It then adds mediaType and computes it for every stored message
    // from its type and content.
    static final Migration MIGRATION_14_15 = new Migration(14, 15) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Timestamps are taken only for the timing log at the end.
            long migration_timestamp = System.currentTimeMillis();
            // first recreate message table with _not_ null constraints on dialog peer type and id
            database.execSQL("CREATE TABLE IF NOT EXISTS `Message_tmp` (`type` INTEGER, `status` INTEGER, `bytes` BLOB, `additional_content` BLOB, `date` INTEGER NOT NULL, `rid` INTEGER NOT NULL, `sender_id` INTEGER, `sender_accessHash` INTEGER, `dialog_peer_id` INTEGER NOT NULL, `dialog_peer_accessHash` INTEGER NOT NULL, `dialog_peer_type` INTEGER NOT NULL, `language` INTEGER, `translation` TEXT, `readCount` INTEGER, `forwardCount` INTEGER, `readSent` INTEGER, `likesCount` INTEGER, `liked` INTEGER, `statsSynced` INTEGER, PRIMARY KEY(`date`, `rid`, `dialog_peer_id`, `dialog_peer_type`))");
            // Rows with no dialog peer type or id are removed for good before the copy, because
            // the new table declares both columns NOT NULL and part of the key.
            database.execSQL("DELETE FROM `Message` WHERE dialog_peer_type IS NULL OR dialog_peer_id IS NULL");
            // Positional copy; Message_tmp keeps the column order of Message as rebuilt in 13→14.
            database.execSQL("INSERT INTO `Message_tmp` SELECT * FROM `Message`");
            database.execSQL("DROP TABLE `Message`");
            database.execSQL("ALTER TABLE `Message_tmp` RENAME TO `Message`");
            // add new field for message media type
            database.execSQL("ALTER TABLE `Message` ADD COLUMN `mediaType` INTEGER");
            // Marks the end of the copy phase for the timing log.
            long message_copy_time = System.currentTimeMillis();
            // set values for new field
            database.beginTransaction();
            // Counts the rows visited so the log can report how many messages were processed.
            long message_count = 0;
            Cursor c = null;
            try {
                // Selects only the four key columns, which are needed to target the update, plus
                // the type and bytes needed to derive the media type.
                c = database.query("SELECT `date`, `rid`, `dialog_peer_id`, `dialog_peer_type`, `type`, `bytes` FROM `Message`");
                // Compiled once and rebound for each row. The WHERE clause names the whole primary
                // key, so each execution should touch exactly one row.
                SupportSQLiteStatement update = database.compileStatement("UPDATE `Message` SET `mediaType` = ? WHERE `date` = ? AND `rid` = ? AND `dialog_peer_id` = ? AND `dialog_peer_type` = ?");
                // Column positions are looked up once by name rather than on every row.
                int date_col_idx = c.getColumnIndex("date");
                int rid_col_idx = c.getColumnIndex("rid");
                int dialog_peer_id_col_idx = c.getColumnIndex("dialog_peer_id");
                int dialog_peer_type_col_idx = c.getColumnIndex("dialog_peer_type");
                int type_col_idx = c.getColumnIndex("type");
                int bytes_col_idx = c.getColumnIndex("bytes");
                // On an empty table moveToFirst returns false, the loop is skipped, and the
                // transaction is still marked successful.
                if (c.moveToFirst()) {
                    do {
                        message_count++;
                        long date = c.getLong(date_col_idx);
                        long rid = c.getLong(rid_col_idx);
                        long dialog_peer_id = c.getLong(dialog_peer_id_col_idx);
                        int dialog_peer_type = c.getInt(dialog_peer_type_col_idx);
                        byte[] bytes;
                        int raw_message_type;
                        MessageType message_type;
                        raw_message_type = c.getInt(type_col_idx);
                        bytes = c.getBlob(bytes_col_idx);
                        // The stored integer code selects a MessageType, which decodes the bytes;
                        // the decoded content then determines the MessageMediaType. A decode
                        // failure surfaces as InvalidProtocolBufferException, handled below.
                        message_type = MessageType.findByCode(raw_message_type);
                        MessageMediaType mediaType = MessageMediaType.findByMessageContent(message_type.parseContent(bytes));
                        // Clears the previous row's values before binding this row's.
                        update.clearBindings();
                        // Bind positions 1 to 5 follow the order of the placeholders: media type
                        // code, date, rid, dialog peer id, dialog peer type.
                        update.bindLong(1, mediaType.getCode());
                        update.bindLong(2, date);
                        update.bindLong(3, rid);
                        update.bindLong(4, dialog_peer_id);
                        update.bindLong(5, dialog_peer_type);
                        // Returns how many rows the update changed.
                        int update_count = update.executeUpdateDelete();
                        // Any count other than one is only logged; the loop carries on with the
                        // next row.
                        if (update_count != 1) {
                            // The arguments are the update count, then the media type code and the
                            // four key values of the row.
                            Timber.e("Migration error (updated == %d) at row %d %d %d %d %d", update_count, mediaType.getCode(), date, rid, dialog_peer_id, dialog_peer_type);
                        }
                    } while (c.moveToNext());
                }
                // Reached only if every row was processed. If an exception leaves the loop early,
                // this call is skipped and endTransaction rolls back all the media type updates.
                database.setTransactionSuccessful();
            } catch (InvalidProtocolBufferException e) {
                // message content could not be parsed
                throw new RuntimeException(e);
            } finally {
                // Commits if the transaction was marked successful and rolls back otherwise. It
                // runs on every exit path, including after the RuntimeException thrown above,
                // which then still propagates out of migrate.
                database.endTransaction();
                // The cursor is null if the query itself threw, so it is closed only when it
                // exists.
                if (c != null) c.close();
            }
            long setting_mediatypes_time = System.currentTimeMillis();
            // Example: with a start time of 1000, a copy finished at 1300 and updates finished at
            // 1800, this logs a table copy of 300 ms and a media type step of 500 ms.
            Timber.d("MIGRATION_14_15: messages count %d; table copy %d ms; set media type %d ms.", message_count, (message_copy_time - migration_timestamp), (setting_mediatypes_time - message_copy_time));

        }
    };

    // NOT NULL columns added with ALTER TABLE need a default in SQLite, so existing messages get 0
    // here.
    static final Migration MIGRATION_15_16 = new Migration(15, 16) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Message` ADD COLUMN `edited` INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_16_17 = new Migration(16, 17) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Replies point to another message by its rid and date pair; existing rows hold NULL
            // in both.
            database.execSQL("ALTER TABLE `Message` ADD COLUMN `reply_to_rid` INTEGER");
            database.execSQL("ALTER TABLE `Message` ADD COLUMN `reply_to_date` INTEGER");
        }
    };

    static final Migration MIGRATION_17_18 = new Migration(17, 18) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nullable; existing users get NULL.
            database.execSQL("ALTER TABLE `User` ADD COLUMN `localName` TEXT");
        }
    };

    static final Migration MIGRATION_18_19 = new Migration(18, 19) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL with default 0, so every existing message starts with 0.
            database.execSQL("ALTER TABLE `Message` ADD COLUMN `loadedSeparately` INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_19_20 = new Migration(19, 20) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Like Dialog's other message references, the mention is stored as a date and rid
            // pair, both NULL until set.
            database.execSQL("ALTER TABLE `Dialog` ADD COLUMN `last_known_mention_date` INTEGER");
            database.execSQL("ALTER TABLE `Dialog` ADD COLUMN `last_known_mention_rid` INTEGER");
        }
    };

    static final Migration MIGRATION_20_21 = new Migration(20, 21) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Keyed on callId and caller_id, matching the way Call keys a call by id and caller.
            database.execSQL("CREATE TABLE IF NOT EXISTS `call_fsm_state` (`callId` INTEGER NOT NULL, `state` TEXT, `created` INTEGER NOT NULL, `updated` INTEGER NOT NULL, `caller_id` INTEGER NOT NULL, `caller_accessHash` INTEGER NOT NULL, PRIMARY KEY(`callId`, `caller_id`))");
        }
    };

    static final Migration MIGRATION_21_22 = new Migration(21, 22) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A unique index allows at most one User row per peer_id, although the primary key
            // alone would allow the same peer_id with different access hashes. Creating the index
            // fails if such rows already exist.
            database.execSQL("CREATE UNIQUE INDEX index_User_peer_id ON `User` ('peer_id') ");
        }
    };

    static final Migration MIGRATION_22_23 = new Migration(22, 23) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nullable TEXT; existing users get NULL.
            database.execSQL("ALTER TABLE `User` ADD COLUMN `email` TEXT");
        }
    };

    static final Migration MIGRATION_23_24 = new Migration(23, 24) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // One row type per settings owner with an AUTOINCREMENT id, and each privacy setting
            // held as a separate BLOB.
            database.execSQL("CREATE TABLE IF NOT EXISTS `MyPrivacySettings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bytesCalls` BLOB, `bytesSearch` BLOB, `bytesMessage` BLOB, `bytesStatus` BLOB, `bytesInvite` BLOB, `bytesProfile` BLOB, `bytesBlockedUsers` BLOB)");
        }
    };

    static final Migration MIGRATION_24_25 = new Migration(24, 25) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Banned peers use all three peer columns as the key, so one row exists per distinct
            // id, hash and type.
            database.execSQL("CREATE TABLE IF NOT EXISTS `BannedPeer` (`peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`, `peer_type`))");
            // Drops bytesBlockedUsers by moving the old table aside under a temporary name,
            // recreating it without that column, copying the remaining columns by name and
            // dropping the old copy.
            database.execSQL("ALTER TABLE `MyPrivacySettings` RENAME TO `MyPrivacySettings_tmp`");
            database.execSQL("CREATE TABLE IF NOT EXISTS `MyPrivacySettings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bytesCalls` BLOB, `bytesSearch` BLOB, `bytesMessage` BLOB, `bytesStatus` BLOB, `bytesInvite` BLOB, `bytesProfile` BLOB)");
            // The id column is not copied, so rows get fresh AUTOINCREMENT ids instead of their
            // old ones.
            database.execSQL("INSERT INTO `MyPrivacySettings` (`bytesCalls`, `bytesSearch`, `bytesMessage`, `bytesStatus`, `bytesInvite`, `bytesProfile`) SELECT `bytesCalls`, `bytesSearch`, `bytesMessage`, `bytesStatus`, `bytesInvite`, `bytesProfile` FROM `MyPrivacySettings_tmp`");
            database.execSQL("DROP TABLE `MyPrivacySettings_tmp`");
        }
    };

    static final Migration MIGRATION_25_26 = new Migration(25, 26) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Per-user flags keyed on peer id and access hash, the same key shape User uses.
            database.execSQL("CREATE TABLE IF NOT EXISTS `UserPrivacySettings` (`banned` INTEGER NOT NULL, `callsAllowed` INTEGER NOT NULL, `messagesAllowed` INTEGER NOT NULL, `groupInviteAllowed` INTEGER NOT NULL, `channelInviteAllowed` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_accessHash`))");
        }
    };

    static final Migration MIGRATION_26_27 = new Migration(26, 27) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Both timestamps are nullable, so existing rows hold NULL until written.
            database.execSQL("ALTER TABLE `User` ADD COLUMN `profileTimestamp` INTEGER");
            database.execSQL("ALTER TABLE `UserPrivacySettings` ADD COLUMN `loadedTimestamp` INTEGER");
        }
    };

    static final Migration MIGRATION_27_28 = new Migration(27, 28) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Holds one row per peer type. Existing per-peer notification rows get
            // peerTypeException 0 through the column default.
            database.execSQL("CREATE TABLE IF NOT EXISTS `peer_type_notification_settings` (`peerType` INTEGER, `enabled` INTEGER NOT NULL, `messagePreview` INTEGER NOT NULL, `customSound` TEXT, PRIMARY KEY(`peerType`))");
            database.execSQL("ALTER TABLE `notification_settings` ADD COLUMN `peerTypeException` INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_28_29 = new Migration(28, 29) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing users get 0 through the default.
            database.execSQL("ALTER TABLE `User` ADD COLUMN `deleted` INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_29_30 = new Migration(29, 30) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Default 1, so existing per-type rows get 1 in the new column, unlike the 0 defaults
            // used elsewhere.
            database.execSQL("ALTER TABLE `peer_type_notification_settings` ADD COLUMN `outgoingSoundEnabled` INTEGER NOT NULL DEFAULT 1");
        }
    };

    static final Migration MIGRATION_30_31 = new Migration(30, 31) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing notification rows get 0 in muteExpiresAt.
            database.execSQL("ALTER TABLE `notification_settings` ADD COLUMN `muteExpiresAt` INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Plain CREATE TABLE without IF NOT EXISTS, so it fails if call_settings already
            // exists. The key is peer id and type.
            database.execSQL("CREATE TABLE `call_settings` (`reduceTraffic` INTEGER NOT NULL, `peer_id` INTEGER NOT NULL, `peer_accessHash` INTEGER NOT NULL, `peer_type` INTEGER NOT NULL, PRIMARY KEY(`peer_id`, `peer_type`))");
        }
    };

    static final Migration MIGRATION_32_33 = new Migration(32, 33) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // New nullable BLOB; existing settings rows get NULL.
            database.execSQL("ALTER TABLE `MyPrivacySettings` ADD COLUMN `bytesMessageRead` BLOB");
        }
    };

    static final Migration MIGRATION_33_34 = new Migration(33, 34) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The index columns include the whole primary key (date, rid, dialog peer id and
            // type), so uniqueness cannot fail on data the key already admits. Leading with dialog
            // type and id lets SQLite serve lookups that fix those two and range over
            // loadedSeparately, date and rid.
            database.execSQL("CREATE UNIQUE INDEX `idx_message_dialog_select` ON `Message` (`dialog_peer_type`, `dialog_peer_id`, `loadedSeparately`, `date`, `rid`)");
        }
    };

    static final Migration MIGRATION_34_35 = new Migration(34, 35) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Nullable TEXT; existing users get NULL.
            database.execSQL("ALTER TABLE `User` ADD COLUMN `aliasName` TEXT");
        }
    };

    static final Migration MIGRATION_35_36 = new Migration(35, 36) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A local read marker stored as a date and rid pair, both NULL for existing dialogs.
            database.execSQL("ALTER TABLE `Dialog` ADD COLUMN `local_last_read_by_me_date` INTEGER");
            database.execSQL("ALTER TABLE `Dialog` ADD COLUMN `local_last_read_by_me_rid` INTEGER");
            // NOT NULL with default 0, so every existing dialog starts with a local unread count
            // of 0.
            database.execSQL("ALTER TABLE `Dialog` ADD COLUMN `localUnreadCount` INTEGER NOT NULL DEFAULT 0");
        }
    };
}
