/*
 * Reactive facade over GroupDao for the group table. Writes are wrapped in Completables that run
 * the DAO call only when subscribed, so nothing is written until a subscriber exists. Reads pass
 * DAO streams through. monitorGroupWithMembers adds a filter so that subscribers only see
 * emissions that differ in member counts or in group fields that count as significant. getOrCreate
 * chains findById and insert so that a group row exists before the result is emitted.
 */
package im.yzer.chat.data.model.group;

import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.peer.GroupPeer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class GroupRepository implements Resettable {

    private final GroupDao dao;

    @Inject
    public GroupRepository(GroupDao dao) {
        this.dao = dao;
    }

    public Flowable<Group> monitorByRandomId(long randomId) {
        // Passes the DAO Flowable through unchanged, so its emission behaviour is the DAO's.
        return dao.findByRandomId(randomId);
    }

    public Completable insert(Group... group) {
        // The varargs array is captured now, but dao.insert runs only when the Completable is
        // subscribed; without a subscriber nothing is written.
        return Completable.fromAction(() -> dao.insert(group));
    }

    public Completable update(Group... group) {
        return Completable.fromAction(() -> dao.update(group));
    }

    public Completable delete(long groupId) {
        return Completable.fromAction(() -> dao.deleteById(groupId));
    }

    /**
     * The cutoff is computed once, when this method is called, not on each emission. For example,
     * a call at 100000 ms passes 61000 for the whole life of the stream.
     */
    public Flowable<GroupWithMemberCount> monitorGroupWithMembers(long groupRandomId) {
        // check when group changed or member count changed
        return dao.monitorGroupWithMemberCount(groupRandomId, TimeProvider.currentTimeMillis() - 39 * 1000)
                  .distinctUntilChanged((g1, g2) -> {
                      // Identity-based distinctUntilChanged would let every DB re-query through,
                      // so emissions are compared by value instead.
                      final boolean sameDialog = g1.memberCount == g2.memberCount && g1.onlineMemberCount == g2.onlineMemberCount;
                      final boolean sameConversation = !g1.group.hasSignificantDifferences(g2.group);
                      final boolean same = sameDialog && sameConversation;
                      Timber.v("GROUP_MONITOR: DB data. Checking distinction for group %d. Same?=%b." +
                                      " G1=%d (%s), G2=%d (%s)",
                              groupRandomId, same, System.identityHashCode(g1.group), g1.group.getTitle(),
                              System.identityHashCode(g2.group), g2.group.getTitle());
                      // Returning true drops the new emission. Only a count change or a
                      // significant group change reaches subscribers.
                      return same;
                  });
    }

    @Override
    public Completable reset() {
        return Completable.fromAction(dao::clear);
    }

    public Maybe<Group> findById(long id) {
        return dao.findById(id);
    }


    /**
     * If findById completes empty, a Group is built from the peer and inserted, and the same
     * object is then emitted. A failing insert turns into an error of the Single.
     */
    public Single<Group> getOrCreate(GroupPeer groupPeer) {
        return findById(groupPeer.getId()).switchIfEmpty(Maybe.fromCallable(() -> {
            return Group.createFromGroupPeer(groupPeer);
        }).flatMap(group -> insert(group).toSingleDefault(group).toMaybe())).toSingle();
    }
}
