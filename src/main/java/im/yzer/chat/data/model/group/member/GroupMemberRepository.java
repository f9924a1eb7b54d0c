/*
 * Repository over GroupMemberDao. Change streams are filtered so that they only emit when
 * something significant changes. Each write is wrapped in a Completable that runs on subscribe.
 * Membership of the signed-in user is read from Prefs at the moment the Completable runs. Because
 * the DAO inserts with REPLACE, adding and updating a member are the same operation. updateMembers
 * replaces a group's whole member set by deleting first and then inserting.
 */
package im.yzer.chat.data.model.group.member;

import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GroupMemberRepository implements Resettable {


    private final GroupMemberDao dao;
    private final Prefs prefs;

    @Inject
    public GroupMemberRepository(GroupMemberDao dao, Prefs prefs) {
        this.dao = dao;
        this.prefs = prefs;
    }

    public Flowable<List<GroupMemberExt>> monitorMembers(long groupId) {
        // Lists are compared position by position, so the same members in a different order count
        // as a change. Lists of different sizes always count as changed.
        return dao.monitorMembers(groupId).distinctUntilChanged((l1, l2) -> {
            if (l1.size() != l2.size()) {
                return false;
            } else {
                for (int i = 0; i < l1.size(); i++) {
                    GroupMemberExt e1 = l1.get(i);
                    GroupMemberExt e2 = l2.get(i);

                    // A member counts as changed when either its User or its GroupMember reports a
                    // significant difference. A change in date alone is not enough.
                    if (e1.user.hasSignificantDifferences(e2.user) ||
                            e1.groupMember.hasSignificantDifferences(e2.groupMember)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public Single<List<GroupMember>> loadNotOwners(long groupId) {
        return dao.loadNotOwners(groupId);
    }

    public Single<List<User>> loadNotMembers(long groupId) {
        return dao.loadNotMembers(groupId);
    }

    public Flowable<List<User>> monitorNotMembers(long groupId) {
        return dao.monitorNotMembers(groupId);
    }

    public Single<List<User>> loadGroupUsers(long groupId) {
        return dao.loadGroupUsers(groupId);
    }

    public Single<GroupMember> loadGroupMember(long groupId, long userId) {
        return dao.loadGroupMember(groupId, userId);
    }

    /**
     * Maps the zero-or-one-row result to a boolean and emits only when it flips. For example, rows
     * [], [m], [m] produce false, true.
     */
    public Flowable<Boolean> monitorIsMember(long groupId, long userId) {
        return dao.monitorGroupMembership(groupId, userId)
                .map(gm -> gm.size() > 0)
                .distinctUntilChanged(Boolean::equals);
    }

    /**
     * The delete must come before the insert so that members missing from the new list disappear.
     * Both calls run inside one action, but they are not wrapped in a transaction here.
     */
    public Completable updateMembers(GroupPeer groupPeer, List<GroupMember> members) {
        return Completable.fromAction(() -> {
            dao.deleteByGroup(groupPeer.getId());
            dao.insert(members);
        });
    }

    public Completable addMember(GroupMember member) {
        return Completable.fromAction(() -> {
            dao.insert(member);
        });
    }

    public Completable deleteMember(GroupPeer groupPeer, UserPeer userPeer) {
        return Completable.fromAction(() -> {
            dao.deleteByGroupAndUser(groupPeer.getId(), userPeer.getId());
        });
    }

    /**
     * The current user is looked up from Prefs each time the Completable runs, not when it is
     * built.
     */
    public Completable deleteMyMembership(GroupPeer groupPeer) {
        return Completable.fromAction(() -> {
            dao.deleteByGroupAndUser(groupPeer.getId(), prefs.getAuthPrefsAccess().getCurrentUserPeer().get().getId());
        });
    }

    public Completable cleanUpMembers(GroupPeer groupPeer) {
        return Completable.fromAction(() -> {
            dao.deleteByGroup(groupPeer.getId());
        });
    }

    /**
     * Writes the current user with date 0 and no admin or owner role. Under REPLACE this
     * overwrites an existing row for that user, which drops any roles it had.
     */
    public Completable insertMyMembership(GroupPeer groupPeer) {
        return Completable.fromAction(() -> {
            dao.insert(new GroupMember(prefs.getAuthPrefsAccess().getCurrentUserPeer().get(), groupPeer, 0, false, false));
        });
    }

    /**
     * Same DAO call as addMember; the REPLACE conflict strategy is what makes it an update.
     */
    public Completable updateMember(GroupMember member) {
        return Completable.fromAction(() -> {
            dao.insert(member);
        });
    }
    @Override
    public Completable reset() {
        return Completable.fromAction(dao::clear);
    }
}
