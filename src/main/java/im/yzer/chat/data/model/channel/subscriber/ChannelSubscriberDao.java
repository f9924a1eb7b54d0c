/*
 * Room data-access contract for the channel_subscriber table: bulk and varargs upserts, deletes by
 * channel, by channel and user, or of all rows, a one-shot lookup of a single membership, and two
 * observable queries. The observable queries re-emit whenever their source tables change, so
 * callers can bind the subscriber count or the owner and admin list without polling.
 */
package im.yzer.chat.data.model.channel.subscriber;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface ChannelSubscriberDao {

    /**
     * REPLACE means a row with the same user and channel ids is overwritten, so re-inserting an
     * existing membership updates its date and flags instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ChannelSubscriber> channelSubscribers);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChannelSubscriber... channelSubscribers);

    @Query("DELETE FROM channel_subscriber WHERE channel_id = :channelId")
    void deleteByChannel(long channelId);

    @Query("DELETE FROM channel_subscriber WHERE channel_id = :channelId AND user_id = :userId")
    void deleteByChannelAndUser(long channelId, long userId);

    @Query("DELETE FROM channel_subscriber")
    void clear();

    /**
     * The composite key allows at most one match. With none, the Maybe completes empty instead of
     * emitting a value.
     */
    @Query("SELECT * FROM channel_subscriber WHERE channel_id = :channelId AND user_id = :userId")
    Maybe<ChannelSubscriber> loadSubscriber(long channelId, long userId);

    @Query("SELECT COUNT(*) FROM channel_subscriber WHERE channel_id = :channelId")
    Flowable<Long> countSubscribers(long channelId);

    /**
     * Every column is aliased with the channel_subscriber_ or user_ prefix so that it lands in the
     * matching embedded field of ChannelSubscriberExt. The inner join drops subscribers that have
     * no User row, and the WHERE clause keeps only owners and admins of the given channel.
     */
    @Query("SELECT  cs.user_id as channel_subscriber_user_id,  cs.user_accessHash as channel_subscriber_user_accessHash," +
            "  cs.channel_id as channel_subscriber_channel_id,  cs.channel_accessHash as channel_subscriber_channel_accessHash," +
            "  cs.admin as channel_subscriber_admin,  cs.owner as channel_subscriber_owner,  cs.date as channel_subscriber_date," +
            "  user.peer_id as user_peer_id, user.peer_accessHash as user_peer_accessHash, user.localName as user_localName, user.nickname as user_nickname, user.aliasName as user_aliasName, user.fullName as user_fullName, user.preferredLanguage as user_preferredLanguage, user.phone as user_phone, user.sex as user_sex, user.contact as user_contact, user.deleted as user_deleted, user.user_avatar_ as user_user_avatar_, user.online as user_online, user.lastSeenAt as user_lastSeenAt" +
            " FROM channel_subscriber cs INNER JOIN User user ON cs.user_id = user.peer_id WHERE cs.channel_id = :channelId AND (cs.admin = 1 OR cs.owner = 1)")
    Flowable<List<ChannelSubscriberExt>> monitorOwnerAndAdmins(long channelId);
}
