/*
 * Carries out each DialogDao method with plain SQLite calls through the RoomDatabase. Writes run
 * in their own transaction, using one INSERT OR REPLACE adapter or one of two reusable DELETE
 * statements. Reads bind their arguments into a pooled RoomSQLiteQuery when the method is called,
 * then query inside a Callable each time the returned Rx source is subscribed or, for Flowables,
 * each time a watched table changes. bindRef and readRef move each MessageRef as a date and rid
 * column pair, and the row converters return null for an entity whose LEFT JOIN found no row.
 */
package im.yzer.chat.data.model.dialog;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.EntityLoadStatus;
import im.yzer.chat.data.model.EntityRemoteStatus;
import im.yzer.chat.data.model.ProtoRoomConverters;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.dialog.forward.ForwardDialog;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageMediaType;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageStatus;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.MessageTranslation;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of DialogDao. Joined rows are read through the __entityCursorConverter
 * methods, which take the column prefix of the embedded entity.
 */
@SuppressWarnings("unchecked")
public final class DialogDao_Impl implements DialogDao {
  /**
   * All statements, queries and Flowable change notifications go through this database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; insert reuses it for every Dialog.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDialog;

  /**
   * Shared statements are acquired for one call and released in finally, so later calls can reuse
   * the compiled SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Converter instances are created once per DAO and shared by every bind and read below.
   */
  private final Peer.PeerTypeConverter __peerTypeConverter = new Peer.PeerTypeConverter();

  private final User.SexTypeConverter __sexTypeConverter = new User.SexTypeConverter();

  private final User.LanguageConverter __userLanguageConverter = new User.LanguageConverter();

  private final TranslateSettings.LanguageConverter __translateLanguageConverter = new TranslateSettings.LanguageConverter();

  public DialogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDialog = new EntityInsertionAdapter<Dialog>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row with the same peer_id, peer_accessHash and peer_type is replaced
        // whole, so every column takes this Dialog's value, NULLs included.
        return "INSERT OR REPLACE INTO `Dialog`(`unreadCount`,`favourite`,`localUnreadCount`,`archive`,`loadStatus`,`remoteStatus`,`peer_id`,`peer_accessHash`,`peer_type`,`last_message_date`,`last_message_rid`,`last_read_by_me_date`,`last_read_by_me_rid`,`last_read_by_peer_date`,`last_read_by_peer_rid`,`last_known_mention_date`,`last_known_mention_rid`,`local_last_read_by_me_date`,`local_last_read_by_me_rid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dialog value) {
        // Placeholder indexes follow the column list above: 1 to 6 counters, flags and statuses, 7
        // to 9 the peer key, then five date and rid pairs in slots 10 through 19.
        stmt.bindLong(1, value.getUnreadCount());
        // Booleans go in as 1 or 0; the reader turns any non-zero value back into true.
        stmt.bindLong(2, value.isFavourite() ? 1 : 0);
        stmt.bindLong(3, value.getLocalUnreadCount());
        stmt.bindLong(4, value.isArchive() ? 1 : 0);
        // A null status binds SQL NULL so the reader can restore null instead of decoding a code.
        if (value.getLoadStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, EntityLoadStatus.toCode(value.getLoadStatus()));
        }
        if (value.getRemoteStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, EntityRemoteStatus.toCode(value.getRemoteStatus()));
        }
        final Peer _tmpPeer = value.getPeer();
        // With no peer, all three key columns are bound NULL.
        if (_tmpPeer != null) {
          stmt.bindLong(7, _tmpPeer.getId());
          stmt.bindLong(8, _tmpPeer.getAccessHash());
          stmt.bindLong(9, __peerTypeConverter.toCode(_tmpPeer.getType()));
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
        // Each ref fills two slots, so they start two apart: 10 and 11, 12 and 13, 14 and 15, 16
        // and 17, 18 and 19, matching the date then rid columns of each prefix.
        bindRef(stmt, 10, value.getLastMessageRef());
        bindRef(stmt, 12, value.getLastReadByMeRef());
        bindRef(stmt, 14, value.getLastReadByPeerRef());
        bindRef(stmt, 16, value.getLastKnownMention());
        bindRef(stmt, 18, value.getLocalLastReadByMeRef());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dialog WHERE peer_id = ? AND peer_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dialog";
        return _query;
      }
    };
  }

  /**
   * Binds date at dateIndex and rid at dateIndex + 1; e.g. dateIndex 12 fills last_read_by_me_date
   * and last_read_by_me_rid. A null ref binds NULL to both, which readRef turns back into null.
   */
  private static void bindRef(SupportSQLiteStatement stmt, int dateIndex, MessageRef ref) {
    if (ref != null) {
      stmt.bindLong(dateIndex, ref.date);
      stmt.bindLong(dateIndex + 1, ref.rid);
    } else {
      stmt.bindNull(dateIndex);
      stmt.bindNull(dateIndex + 1);
    }
  }

  @Override
  public void insert(final Dialog... dialogs) {
    // One transaction covers the whole array, so if any row fails nothing from this call is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDialog.insert(dialogs);
      // Without this mark endTransaction rolls back; an exception from insert skips it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long id, final Peers.PeerType type) {
    // Acquired before the transaction and released only after it ends in finally, so the statement
    // goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _argIndex = 2;
      // The type is bound as its integer code, the same form insert writes to peer_type.
      _stmt.bindLong(_argIndex, __peerTypeConverter.toCode(type));
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clear() {
    // Deletes all rows inside a transaction, releasing the shared statement afterwards either way.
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
  public Maybe<Dialog> findByPeer(final long id, final Peers.PeerType type) {
    // Arguments are bound once here, so every subscription runs the same query with the same id
    // and type.
    final String _sql = "SELECT * FROM dialog WHERE peer_id = ? AND peer_type = ?";
    // Pooled query with two argument slots; finalize hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(type));
    // Maybe.fromCallable completes empty when call returns null, so a missing dialog gives no
    // value and no error.
    return Maybe.fromCallable(new Callable<Dialog>() {
      @Override
      public Dialog call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Dialog _result;
          // Only the first returned row becomes a Dialog; further rows are ignored.
          if(_cursor.moveToFirst()) {
            // Empty prefix because SELECT * yields the plain column names.
            _result = __entityCursorConverter_Dialog(_cursor, "");
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query only when the Callable is collected, since any new subscription
      // still needs the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Room's Flowable skips a null result, so nothing is emitted while the dialog does not exist.
   */
  @Override
  public Flowable<Dialog> monitorByPeer(final long id, final Peers.PeerType type) {
    // Bound once as in findByPeer; the same bound query is reused each time a dialog write
    // triggers a rerun.
    final String _sql = "SELECT * FROM dialog WHERE peer_id = ? AND peer_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __peerTypeConverter.toCode(type));
    // Reruns call after every write to the dialog table and emits each non-null result.
    return RxRoom.createFlowable(__db, new String[]{"dialog"}, new Callable<Dialog>() {
      @Override
      public Dialog call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Dialog _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_Dialog(_cursor, "");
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
  public Single<List<Dialog>> loadWithLocalUnread() {
    // Orders read marks by date, then rid: local (100, 5) against server (100, 3) is selected,
    // local (99, 9) against server (100, 1) is not, and any local mark with a NULL server date is
    // selected.
    final String _sql = "SELECT * FROM dialog WHERE local_last_read_by_me_date IS NOT NULL AND (last_read_by_me_date IS NULL OR local_last_read_by_me_date > last_read_by_me_date OR (local_last_read_by_me_date = last_read_by_me_date AND local_last_read_by_me_rid > last_read_by_me_rid))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Dialog>>() {
      @Override
      public List<Dialog> call() throws Exception {
        // Each subscription runs the query afresh; a later write does not update a list already
        // delivered.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Capacity taken from the row count; no matching dialogs gives an empty list.
          final List<Dialog> _result = new ArrayList<Dialog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Dialog(_cursor, ""));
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
  public Flowable<List<DialogExt>> monitorDialogExts(final long myId) {
    // ORDER BY draft.rid IS NULL yields 0 for a dialog with a joined draft row and 1 without, so
    // drafts come first: dialog A with a draft and last message date 10 lists before B with no
    // draft and date 50. Within each of the two groups the newer last_message_date, then the
    // higher last_message_rid, leads.
    final String _sql = "SELECT d.unreadCount as dialog_unreadCount, d.favourite as dialog_favourite, d.localUnreadCount as dialog_localUnreadCount, d.archive as dialog_archive, d.loadStatus as dialog_loadStatus, d.remoteStatus as dialog_remoteStatus, d.peer_id as dialog_peer_id, d.peer_accessHash as dialog_peer_accessHash, d.peer_type as dialog_peer_type, d.last_message_date as dialog_last_message_date, d.last_message_rid as dialog_last_message_rid, d.last_read_by_me_date as dialog_last_read_by_me_date, d.last_read_by_me_rid as dialog_last_read_by_me_rid, d.last_read_by_peer_date as dialog_last_read_by_peer_date, d.last_read_by_peer_rid as dialog_last_read_by_peer_rid, d.last_known_mention_date as dialog_last_known_mention_date, d.last_known_mention_rid as dialog_last_known_mention_rid, d.local_last_read_by_me_date as dialog_local_last_read_by_me_date, d.local_last_read_by_me_rid as dialog_local_last_read_by_me_rid, u.nickname as user_nickname, u.aliasName as user_aliasName, u.fullName as user_fullName, u.localName as user_localName, u.phone as user_phone, u.sex as user_sex, u.user_avatar_ as user_user_avatar_, u.about as user_about, u.timeZone as user_timeZone, u.lastSeenAt as user_lastSeenAt, u.online as user_online, u.contact as user_contact, u.searchable as user_searchable, u.preferredLanguage as user_preferredLanguage, u.email as user_email, u.profileTimestamp as user_profileTimestamp, u.deleted as user_deleted, u.peer_id as user_peer_id, u.peer_accessHash as user_peer_accessHash, g.randomId as group_randomId, g.createDate as group_createDate, g.title as group_title, g.about as group_about, g.deleted as group_deleted, g.group_avatar as group_group_avatar, g.peer_id as group_peer_id, g.peer_accessHash as group_peer_accessHash, m.type as message_type, m.status as message_status, m.mediaType as message_mediaType, m.bytes as message_bytes, m.additional_content as message_additional_content, m.edited as message_edited, m.loadedSeparately as message_loadedSeparately, m.date as message_date, m.rid as message_rid, m.sender_id as message_sender_id, m.sender_accessHash as message_sender_accessHash, m.dialog_peer_id as message_dialog_peer_id, m.dialog_peer_accessHash as message_dialog_peer_accessHash, m.dialog_peer_type as message_dialog_peer_type, m.reply_to_date as message_reply_to_date, m.reply_to_rid as message_reply_to_rid, m.language as message_language, m.translation as message_translation, draft.type as draft_type, draft.status as draft_status, draft.mediaType as draft_mediaType, draft.bytes as draft_bytes, draft.additional_content as draft_additional_content, draft.edited as draft_edited, draft.loadedSeparately as draft_loadedSeparately, draft.date as draft_date, draft.rid as draft_rid, draft.sender_id as draft_sender_id, draft.sender_accessHash as draft_sender_accessHash, draft.dialog_peer_id as draft_dialog_peer_id, draft.dialog_peer_accessHash as draft_dialog_peer_accessHash, draft.dialog_peer_type as draft_dialog_peer_type, draft.reply_to_date as draft_reply_to_date, draft.reply_to_rid as draft_reply_to_rid, draft.language as draft_language, draft.translation as draft_translation, ts.language as translate_language, ts.enabled as translate_enabled, ts.peer_id as translate_peer_id, ts.peer_accessHash as translate_peer_accessHash, ts.peer_type as translate_peer_type, gm.owner as group_is_owner FROM dialog d LEFT JOIN user u ON d.peer_type = 1 AND u.peer_id = d.peer_id LEFT JOIN groups g ON d.peer_type = 3 AND g.peer_id = d.peer_id LEFT JOIN group_member gm ON d.peer_type = 3 AND gm.group_id = d.peer_id AND gm.user_id = ? LEFT JOIN message m ON d.peer_id = m.dialog_peer_id AND d.peer_type = m.dialog_peer_type AND d.last_message_date = m.date AND d.last_message_rid = m.rid LEFT JOIN message draft ON d.peer_id = draft.dialog_peer_id AND d.peer_type = draft.dialog_peer_type AND draft.status = 4 LEFT JOIN translate_settings ts ON ts.peer_id = d.peer_id AND ts.peer_type = d.peer_type WHERE d.peer_type IN (1, 3) ORDER BY draft.rid IS NULL, d.last_message_date DESC, d.last_message_rid DESC";
    // One slot, for myId, used only by the group_member join.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, myId);
    // Reruns the query after a write to any of these six tables, so a change to a user, group,
    // membership, message or translation settings row refreshes the whole list.
    return RxRoom.createFlowable(__db, new String[]{"dialog","user","groups","group_member","message","translate_settings"}, new Callable<List<DialogExt>>() {
      @Override
      public List<DialogExt> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column position is the same for every row, so it is looked up once per run.
          final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("group_is_owner");
          final List<DialogExt> _result = new ArrayList<DialogExt>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DialogExt _item;
            // Each converter reads its own prefixed slice of the same row; user, group, last
            // message, draft and translation settings come back null when their LEFT JOIN matched
            // nothing.
            final Dialog _tmpDialog = __entityCursorConverter_Dialog(_cursor, "dialog_");
            final User _tmpUser = __entityCursorConverter_User(_cursor, "user_");
            final Group _tmpGroup = __entityCursorConverter_Group(_cursor, "group_");
            final Message _tmpLastMessage = __entityCursorConverter_Message(_cursor, "message_");
            final Message _tmpDraft = __entityCursorConverter_Message(_cursor, "draft_");
            final TranslateSettings _tmpTranslateSettings = __entityCursorConverter_TranslateSettings(_cursor, "translate_");
            final boolean _tmpOwner;
            // group_is_owner comes from the group_member row for myId; any non-zero value reads as
            // true.
            _tmpOwner = _cursor.getInt(_cursorIndexOfOwner) != 0;
            _item = new DialogExt(_tmpDialog,_tmpUser,_tmpGroup,_tmpLastMessage,_tmpDraft,_tmpTranslateSettings,_tmpOwner);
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
  public Single<List<ForwardDialog>> loadForwardDialogs(final long myId) {
    // Unlike monitorDialogExts this joins no message or draft rows, and its WHERE keeps all type 1
    // rows, type 3 rows whose group is not deleted, and type 2 rows whose channel is not deleted
    // and where the channel_subscriber row for myId has admin or owner set to 1.
    final String _sql = "SELECT d.unreadCount as dialog_unreadCount, d.favourite as dialog_favourite, d.localUnreadCount as dialog_localUnreadCount, d.archive as dialog_archive, d.loadStatus as dialog_loadStatus, d.remoteStatus as dialog_remoteStatus, d.peer_id as dialog_peer_id, d.peer_accessHash as dialog_peer_accessHash, d.peer_type as dialog_peer_type, d.last_message_date as dialog_last_message_date, d.last_message_rid as dialog_last_message_rid, d.last_read_by_me_date as dialog_last_read_by_me_date, d.last_read_by_me_rid as dialog_last_read_by_me_rid, d.last_read_by_peer_date as dialog_last_read_by_peer_date, d.last_read_by_peer_rid as dialog_last_read_by_peer_rid, d.last_known_mention_date as dialog_last_known_mention_date, d.last_known_mention_rid as dialog_last_known_mention_rid, d.local_last_read_by_me_date as dialog_local_last_read_by_me_date, d.local_last_read_by_me_rid as dialog_local_last_read_by_me_rid, u.nickname as user_nickname, u.aliasName as user_aliasName, u.fullName as user_fullName, u.localName as user_localName, u.phone as user_phone, u.sex as user_sex, u.user_avatar_ as user_user_avatar_, u.about as user_about, u.timeZone as user_timeZone, u.lastSeenAt as user_lastSeenAt, u.online as user_online, u.contact as user_contact, u.searchable as user_searchable, u.preferredLanguage as user_preferredLanguage, u.email as user_email, u.profileTimestamp as user_profileTimestamp, u.deleted as user_deleted, u.peer_id as user_peer_id, u.peer_accessHash as user_peer_accessHash, g.randomId as group_randomId, g.createDate as group_createDate, g.title as group_title, g.about as group_about, g.deleted as group_deleted, g.group_avatar as group_group_avatar, g.peer_id as group_peer_id, g.peer_accessHash as group_peer_accessHash, c.randomId as channel_randomId, c.createDate as channel_createDate, c.shortname as channel_shortname, c.title as channel_title, c.about as channel_about, c.channel_avatar_ as channel_channel_avatar_, c.subsCount as channel_subsCount, c.postsCount as channel_postsCount, c.deleted as channel_deleted, c.peer_id as channel_peer_id, c.peer_accessHash as channel_peer_accessHash FROM dialog d LEFT JOIN user u ON d.peer_type = 1 AND u.peer_id = d.peer_id LEFT JOIN groups g ON d.peer_type = 3 AND g.peer_id = d.peer_id LEFT JOIN channel c ON d.peer_type = 2 AND c.peer_id = d.peer_id LEFT JOIN channel_subscriber cs ON d.peer_type = 2 AND cs.channel_id = d.peer_id AND cs.user_id = ? WHERE d.peer_type = 1 OR (d.peer_type = 3 AND g.deleted = 0) OR (d.peer_type = 2 AND c.deleted = 0 AND (cs.admin = 1 OR cs.owner = 1)) ORDER BY d.last_message_date DESC, d.last_message_rid DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, myId);
    // Single, so one snapshot per subscription with no later updates.
    return Single.fromCallable(new Callable<List<ForwardDialog>>() {
      @Override
      public List<ForwardDialog> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<ForwardDialog> _result = new ArrayList<ForwardDialog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // Fields are set directly; the join conditions on peer_type leave at most one of user,
            // group or channel non-null for a row.
            final ForwardDialog _item = new ForwardDialog();
            _item.dialog = __entityCursorConverter_Dialog(_cursor, "dialog_");
            _item.user = __entityCursorConverter_User(_cursor, "user_");
            _item.group = __entityCursorConverter_Group(_cursor, "group_");
            _item.channel = __entityCursorConverter_Channel(_cursor, "channel_");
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
   * Null only when both columns are NULL; if just one is NULL a MessageRef is still built from
   * both getLong calls.
   */
  private static MessageRef readRef(Cursor cursor, int dateIndex, int ridIndex) {
    if (cursor.isNull(dateIndex) && cursor.isNull(ridIndex)) {
      return null;
    }
    return new MessageRef(cursor.getLong(dateIndex), cursor.getLong(ridIndex));
  }

  /**
   * Serves SELECT * rows with an empty prefix and aliased join rows with prefix dialog_;
   * getColumnIndexOrThrow throws if the query lacks any of these columns, which is why each alias
   * must equal the prefix plus the entity's column name.
   */
  private Dialog __entityCursorConverter_Dialog(Cursor cursor, String prefix) {
    final Dialog _entity = new Dialog();
    _entity.setUnreadCount(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "unreadCount")));
    _entity.setFavourite(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "favourite")) != 0);
    _entity.setLocalUnreadCount(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "localUnreadCount")));
    _entity.setArchive(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "archive")) != 0);
    final int _cursorIndexOfLoadStatus = cursor.getColumnIndexOrThrow(prefix + "loadStatus");
    // NULL stays null; any other integer goes through findByCode.
    _entity.setLoadStatus(cursor.isNull(_cursorIndexOfLoadStatus) ? null : EntityLoadStatus.findByCode(cursor.getInt(_cursorIndexOfLoadStatus)));
    final int _cursorIndexOfRemoteStatus = cursor.getColumnIndexOrThrow(prefix + "remoteStatus");
    _entity.setRemoteStatus(cursor.isNull(_cursorIndexOfRemoteStatus) ? null : EntityRemoteStatus.findByCode(cursor.getInt(_cursorIndexOfRemoteStatus)));
    final long _tmpId = cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "peer_id"));
    final long _tmpAccessHash = cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "peer_accessHash"));
    final Peers.PeerType _tmpType = __peerTypeConverter.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "peer_type")));
    _entity.setPeer(new Peer(_tmpId,_tmpAccessHash,_tmpType));
    // Each mark is read from its prefixed date and rid pair; readRef decides when it stays null.
    _entity.setLastMessageRef(readRef(cursor, cursor.getColumnIndexOrThrow(prefix + "last_message_date"), cursor.getColumnIndexOrThrow(prefix + "last_message_rid")));
    _entity.setLastReadByMeRef(readRef(cursor, cursor.getColumnIndexOrThrow(prefix + "last_read_by_me_date"), cursor.getColumnIndexOrThrow(prefix + "last_read_by_me_rid")));
    _entity.setLastReadByPeerRef(readRef(cursor, cursor.getColumnIndexOrThrow(prefix + "last_read_by_peer_date"), cursor.getColumnIndexOrThrow(prefix + "last_read_by_peer_rid")));
    _entity.setLastKnownMention(readRef(cursor, cursor.getColumnIndexOrThrow(prefix + "last_known_mention_date"), cursor.getColumnIndexOrThrow(prefix + "last_known_mention_rid")));
    _entity.setLocalLastReadByMeRef(readRef(cursor, cursor.getColumnIndexOrThrow(prefix + "local_last_read_by_me_date"), cursor.getColumnIndexOrThrow(prefix + "local_last_read_by_me_rid")));
    return _entity;
  }

  /**
   * A LEFT JOIN without a match leaves peer_id NULL; the user is then null.
   */
  private User __entityCursorConverter_User(Cursor cursor, String prefix) {
    final int _cursorIndexOfPeerId = cursor.getColumnIndexOrThrow(prefix + "peer_id");
    if (cursor.isNull(_cursorIndexOfPeerId)) {
      return null;
    }
    // The user columns selected carry no peer type, so UserPeer is built from id and access hash
    // alone.
    final UserPeer _tmpPeer = new UserPeer(cursor.getLong(_cursorIndexOfPeerId), cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "peer_accessHash")));
    final int _cursorIndexOfProfileTimestamp = cursor.getColumnIndexOrThrow(prefix + "profileTimestamp");
    // profileTimestamp is kept as a nullable Long, so NULL stays distinct from 0.
    final Long _tmpProfileTimestamp = cursor.isNull(_cursorIndexOfProfileTimestamp) ? null : cursor.getLong(_cursorIndexOfProfileTimestamp);
    final User _entity = new User(_tmpPeer,
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "nickname")),
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "aliasName")),
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "fullName")),
        cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "phone")),
        __sexTypeConverter.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "sex"))),
        ProtoRoomConverters.toAvatar(cursor.getBlob(cursor.getColumnIndexOrThrow(prefix + "user_avatar_"))),
        __userLanguageConverter.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "preferredLanguage"))),
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "about")),
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "timeZone")),
        cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "contact")) != 0,
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "email")),
        _tmpProfileTimestamp,
        cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "deleted")) != 0);
    // Fields outside the constructor are set afterwards from their own columns.
    _entity.setLocalName(cursor.getString(cursor.getColumnIndexOrThrow(prefix + "localName")));
    _entity.setLastSeenAt(cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "lastSeenAt")));
    _entity.setOnline(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "online")) != 0);
    _entity.setSearchable(cursor.getString(cursor.getColumnIndexOrThrow(prefix + "searchable")));
    return _entity;
  }

  private Group __entityCursorConverter_Group(Cursor cursor, String prefix) {
    // peer_id is NULL when the dialog is not type 3 or has no groups row, and then no Group is
    // built.
    final int _cursorIndexOfPeerId = cursor.getColumnIndexOrThrow(prefix + "peer_id");
    if (cursor.isNull(_cursorIndexOfPeerId)) {
      return null;
    }
    final GroupPeer _tmpPeer = new GroupPeer(cursor.getLong(_cursorIndexOfPeerId), cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "peer_accessHash")));
    return new Group(_tmpPeer,
        cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "randomId")),
        cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "createDate")),
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "title")),
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "about")),
        ProtoRoomConverters.toAvatar(cursor.getBlob(cursor.getColumnIndexOrThrow(prefix + "group_avatar"))),
        cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "deleted")) != 0);
  }

  private Channel __entityCursorConverter_Channel(Cursor cursor, String prefix) {
    // Same null rule for channels; only loadForwardDialogs selects channel_ columns.
    final int _cursorIndexOfPeerId = cursor.getColumnIndexOrThrow(prefix + "peer_id");
    if (cursor.isNull(_cursorIndexOfPeerId)) {
      return null;
    }
    final ChannelPeer _tmpPeer = new ChannelPeer(cursor.getLong(_cursorIndexOfPeerId), cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "peer_accessHash")));
    return new Channel(_tmpPeer,
        cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "randomId")),
        cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "createDate")),
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "shortname")),
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "title")),
        cursor.getString(cursor.getColumnIndexOrThrow(prefix + "about")),
        ProtoRoomConverters.toAvatar(cursor.getBlob(cursor.getColumnIndexOrThrow(prefix + "channel_avatar_"))),
        cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "subsCount")),
        cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "postsCount")),
        cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "deleted")) != 0);
  }

  /**
   * Reads the message columns the dialog list selects; stats are not selected there.
   */
  private Message __entityCursorConverter_Message(Cursor cursor, String prefix) {
    // rid decides presence: a LEFT JOIN miss on message or draft leaves it NULL and the Message is
    // null.
    final int _cursorIndexOfRid = cursor.getColumnIndexOrThrow(prefix + "rid");
    if (cursor.isNull(_cursorIndexOfRid)) {
      return null;
    }
    final Message _entity = new Message();
    _entity.setType(MessageType.findByCode(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "type"))));
    _entity.setStatus(MessageStatus.findByCode(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "status"))));
    _entity.setMediaType(MessageMediaType.findByCode(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "mediaType"))));
    _entity.setBytes(cursor.getBlob(cursor.getColumnIndexOrThrow(prefix + "bytes")));
    _entity.setAdditionalContent(cursor.getBlob(cursor.getColumnIndexOrThrow(prefix + "additional_content")));
    _entity.setEdited(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "edited")) != 0);
    _entity.setLoadedSeparately(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "loadedSeparately")) != 0);
    _entity.setReference(new MessageRef(cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "date")), cursor.getLong(_cursorIndexOfRid)));
    final int _cursorIndexOfSenderId = cursor.getColumnIndexOrThrow(prefix + "sender_id");
    final int _cursorIndexOfSenderAccessHash = cursor.getColumnIndexOrThrow(prefix + "sender_accessHash");
    // Sender is null only when both sender columns are NULL.
    if (cursor.isNull(_cursorIndexOfSenderId) && cursor.isNull(_cursorIndexOfSenderAccessHash)) {
      _entity.setSender(null);
    } else {
      _entity.setSender(new UserPeer(cursor.getLong(_cursorIndexOfSenderId), cursor.getLong(_cursorIndexOfSenderAccessHash)));
    }
    // The peer comes from the message's own dialog_peer columns, not from the dialog row.
    _entity.setPeer(new Peer(cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "dialog_peer_id")),
        cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "dialog_peer_accessHash")),
        __peerTypeConverter.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "dialog_peer_type")))));
    _entity.setReplyTo(readRef(cursor, cursor.getColumnIndexOrThrow(prefix + "reply_to_date"), cursor.getColumnIndexOrThrow(prefix + "reply_to_rid")));
    final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow(prefix + "language");
    final int _cursorIndexOfTranslation = cursor.getColumnIndexOrThrow(prefix + "translation");
    // A translation is built when either column is non-NULL; both NULL means the message has none.
    if (cursor.isNull(_cursorIndexOfLanguage) && cursor.isNull(_cursorIndexOfTranslation)) {
      _entity.setTranslation(null);
    } else {
      _entity.setTranslation(new MessageTranslation(ProtoRoomConverters.toLanguage(cursor.getInt(_cursorIndexOfLanguage)), cursor.getString(_cursorIndexOfTranslation)));
    }
    return _entity;
  }

  private TranslateSettings __entityCursorConverter_TranslateSettings(Cursor cursor, String prefix) {
    // NULL peer_id means no translate_settings row matched this dialog's peer id and type.
    final int _cursorIndexOfPeerId = cursor.getColumnIndexOrThrow(prefix + "peer_id");
    if (cursor.isNull(_cursorIndexOfPeerId)) {
      return null;
    }
    final Peer _tmpPeer = new Peer(cursor.getLong(_cursorIndexOfPeerId),
        cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "peer_accessHash")),
        __peerTypeConverter.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "peer_type"))));
    return new TranslateSettings(_tmpPeer,
        __translateLanguageConverter.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "language"))),
        cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "enabled")) != 0);
  }
}
