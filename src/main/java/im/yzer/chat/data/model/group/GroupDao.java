/*
 * Room access for the groups table: one-shot reads return Single or Maybe, Flowable queries
 * re-emit whenever their tables change, and writes are plain blocking calls.
 */
package im.yzer.chat.data.model.group;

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
public interface GroupDao {

    @Query("SELECT * FROM groups")
    Single<List<Group>> loadAll();

    /**
     * member_count counts every group_member row of the group; online_member_count keeps only
     * members whose user row has online=1 and lastSeenAt strictly above the passed cutoff, so a
     * cutoff of 1000 drops an online user last seen at 1000.
     */
    @Query("SELECT *, (SELECT COUNT(*) FROM group_member WHERE group_member.group_id = groups.peer_id) as member_count, " +
            "(SELECT COUNT(*) FROM group_member WHERE group_member.group_id = groups.peer_id    " +
            "AND group_member.user_id IN (SELECT peer_id FROM user WHERE online=1 AND lastSeenAt > :minLastSeenOnline)) " +
            "as online_member_count FROM groups WHERE peer_id = :id")
    Flowable<GroupWithMemberCount> monitorGroupWithMemberCount(long id, long minLastSeenOnline);

    /**
     * Completes empty when no group has this id.
     */
    @Query("SELECT * FROM groups WHERE peer_id = :id")
    Maybe<Group> findById(long id);

    /**
     * Emits nothing while no row matches.
     */
    @Query("SELECT * FROM groups WHERE randomId = :randomId")
    Flowable<Group> findByRandomId(long randomId);

    @Query("DELETE FROM groups")
    void clear();

    /**
     * REPLACE deletes a row with the same primary key and inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Group... group);

    @Update
    void update(Group... groups);

    @Query("DELETE FROM groups WHERE peer_id = :id")
    void deleteById(long id);

    @Query("SELECT * FROM groups WHERE peer_id = :id")
    Flowable<GroupWithMembers> monitorGroupWithMembers(long id);
}
