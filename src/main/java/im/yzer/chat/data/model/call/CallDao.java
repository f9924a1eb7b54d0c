/*
 * Room data access for stored calls: plain loads, inserts and updates, deletes keyed by call id
 * together with caller id, and RxJava queries. The Flowable queries re-emit whenever the tables
 * they read change.
 */
package im.yzer.chat.data.model.call;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface CallDao {

    @Query("SELECT * FROM `Call` ORDER BY date DESC")
    List<Call> loadCalls();

    /**
     * Joins each call with the other party's user row, meaning the user whose peer_id is not myId
     * and matches the caller or the callee. Example: with caller 5, callee 9 and myId 9, the call
     * joins user 5 with incoming = 1. Calls with no matching user row are dropped by the inner
     * join, and the limit applies after sorting newest first.
     */
    @Query(
            "SELECT " +
            " c.id as call_id," +
            " c.date as call_date," +
            " c.duration as call_duration," +
            " c.timeout as call_timeout," +
            " c.answered as call_answered," +
            " c.callee_id as call_callee_id," +
            " c.callee_accessHash as call_callee_accessHash," +
            " c.caller_id as call_caller_id," +
            " c.caller_accessHash as call_caller_accessHash," +
            "   " +
            " u.peer_id as user_peer_id," +
            " u.peer_accessHash as user_peer_accessHash," +
            " u.nickname as user_nickname," +
            " u.aliasName as user_aliasName," +
            " u.fullName as user_fullName," +
            " u.localName as user_localName," +
            " u.preferredLanguage as user_preferredLanguage," +
            " u.phone as user_phone," +
            " u.sex as user_sex," +
            " u.contact as user_contact," +
            " u.deleted as user_deleted," +
            " u.user_avatar_ as user_user_avatar_, " +
            " (c.callee_id == :myId) as incoming" +
            "   " +
            " FROM `Call` c" +
            " INNER JOIN user u ON u.peer_id <> :myId AND (c.caller_id = u.peer_id OR c.callee_id = u.peer_id)" +
            " ORDER BY c.date DESC" +
            " LIMIT :limit")
    Flowable<List<CallExt>> loadCallsExt(long myId, int limit);

    /**
     * A row that conflicts on a unique key is overwritten instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Call... calls);

    @Update
    void update(Call... calls);

    @Query("DELETE FROM `Call`")
    void clear();

    /**
     * The Single fails instead of emitting when no call matches both id and caller.
     */
    @Query("SELECT * FROM `Call` WHERE id = :callId AND caller_id = :callerId")
    Single<Call> findByIdAndCaller(long callId, long callerId);

    @Query("DELETE FROM `Call` WHERE id = :callId AND caller_id = :callerId")
    void delete(long callId, long callerId);

    /**
     * Counts calls where myId was the callee, answered is 0 and the date is strictly after since;
     * the count re-emits on changes to the table.
     */
    @Query("SELECT count(*) FROM `Call` WHERE callee_id = :myId AND answered = 0 AND date > :since")
    Flowable<Long> monitorMissedCallCountSince(long myId, long since);

    /**
     * Sorted ascending, this returns the oldest call; the Maybe completes empty when the table is
     * empty.
     */
    @Query("SELECT * FROM `Call`  ORDER BY date ASC LIMIT 1")
    Maybe<Call> loadEarliestCall();
}
