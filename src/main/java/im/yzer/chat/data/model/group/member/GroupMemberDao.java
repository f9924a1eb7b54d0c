/*
 * Room DAO for the group_member table and its joins with User. Inserts use REPLACE, so writing an
 * existing user/group pair overwrites that row; GroupMemberRepository relies on this for both
 * adding and updating. Queries returning Flowable re-emit whenever Room sees the involved tables
 * change. Those returning Single run once.
 */
package im.yzer.chat.data.model.group.member;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import im.yzer.chat.data.model.user.User;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface GroupMemberDao {

    /**
     * Under REPLACE, a row whose user_id and group_id already exist is overwritten, so this one
     * call serves as both add and update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GroupMember... member);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<GroupMember> members);

    @Query("DELETE FROM group_member")
    void clear();

    @Query("DELETE FROM group_member WHERE group_id = :groupId")
    void deleteByGroup(long groupId);

    /**
     * Deletes at most one row, because user_id and group_id together form the primary key.
     */
    @Query("DELETE FROM group_member WHERE group_id = :groupId AND user_id = :userId")
    void deleteByGroupAndUser(long groupId, long userId);

    /**
     * Lists every User row with no membership in the group; a group with no members yields every
     * user.
     */
    @Query("SELECT * FROM User WHERE User.peer_id NOT IN (SELECT group_member.user_id FROM group_member WHERE group_id = :groupId)")
    Flowable<List<User>> monitorNotMembers(long groupId);

    @Query("SELECT * FROM User WHERE User.peer_id NOT IN (SELECT group_member.user_id FROM group_member WHERE group_id = :groupId)")
    Single<List<User>> loadNotMembers(long groupId);

    /**
     * Each alias carries the group_member_ or user_ prefix that GroupMemberExt declares on its
     * embedded fields. A column added to GroupMember or User must be aliased here as well, or Room
     * cannot map it.
     */
    @Query("SELECT " +
            " gm.user_id as group_member_user_id, " +
            " gm.user_accessHash as group_member_user_accessHash, " +
            " gm.group_id as group_member_group_id, " +
            " gm.group_accessHash as group_member_group_accessHash, " +
            " gm.admin as group_member_admin, " +
            " gm.owner as group_member_owner, " +
            " gm.date as group_member_date, " +
            " user.peer_id as user_peer_id," +
            " user.peer_accessHash as user_peer_accessHash," +
            " user.localName as user_localName," +
            " user.aliasName as user_aliasName," +
            " user.nickname as user_nickname," +
            " user.fullName as user_fullName," +
            " user.preferredLanguage as user_preferredLanguage," +
            " user.phone as user_phone," +
            " user.sex as user_sex," +
            " user.contact as user_contact," +
            " user.deleted as user_deleted," +
            " user.user_avatar_ as user_user_avatar_," +
            " user.online as user_online," +
            " user.lastSeenAt as user_lastSeenAt" +

            " FROM group_member gm INNER JOIN User user ON gm.user_id = user.peer_id WHERE group_id = :groupId")
    Flowable<List<GroupMemberExt>> monitorMembers(long groupId);

    /**
     * The boolean owner column is compared with 0, so this returns admins and plain members but no
     * owner.
     */
    @Query("SELECT * FROM group_member WHERE group_id = :groupId AND owner = 0")
    Single<List<GroupMember>> loadNotOwners(long groupId);

    /**
     * Room's Single signals an error when no row matches, rather than emitting null.
     */
    @Query("SELECT * FROM group_member WHERE group_id = :groupId AND user_id = :userId")
    Single<GroupMember> loadGroupMember(long groupId, long userId);

    @Query("SELECT * FROM user WHERE peer_id in (SELECT user_id FROM group_member WHERE group_id = :groupId)")
    Single<List<User>> loadGroupUsers(long groupId);

    /**
     * Returns a list so that a missing membership gives an empty list instead of an error. The key
     * allows at most one row.
     */
    @Query("SELECT * FROM group_member WHERE group_id = :groupId AND user_id = :userId")
    Flowable<List<GroupMember>> monitorGroupMembership(long groupId, long userId);
}
