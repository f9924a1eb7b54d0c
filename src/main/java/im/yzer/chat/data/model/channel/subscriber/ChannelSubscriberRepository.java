/*
 * Keeps the local store of channel subscribers up to date by wrapping each dao write in a deferred
 * Completable, so nothing touches the database until a caller subscribes. Writes for the signed-in
 * user read that user from Prefs when they run. Reads either pass the dao's stream through or turn
 * a missing row into a fixed not-subscribed value, and reset wipes every stored subscriber.
 */
package im.yzer.chat.data.model.channel.subscriber;

import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelSubscriberRepository implements Resettable {
    private final ChannelSubscriberDao dao;
    private final Prefs prefs;

    @Inject
    public ChannelSubscriberRepository(ChannelSubscriberDao dao, Prefs prefs) {
        this.dao = dao;
        this.prefs = prefs;
    }

    /**
     * Replaces a channel's whole list: existing rows for the channel are deleted first so members
     * absent from the new list do not linger, then the new list is inserted.
     */
    public Completable updateSubscribers(ChannelPeer channelPeer, List<ChannelSubscriber> subscribers) {
        return Completable.fromAction(() -> {
            dao.deleteByChannel(channelPeer.getId());
            dao.insert(subscribers);
        });
    }

    public Completable addSubscriber(ChannelSubscriber subscriber) {
        return Completable.fromAction(() -> dao.insert(subscriber));
    }

    public Completable addSubscribers(List<ChannelSubscriber> subscribers) {
        return Completable.fromAction(() -> dao.insert(subscribers));
    }

    public Completable deleteSubscriber(ChannelPeer channelPeer, UserPeer userPeer) {
        return Completable.fromAction(() -> dao.deleteByChannelAndUser(channelPeer.getId(), userPeer.getId()));
    }

    public Completable deleteSubscribers(ChannelPeer channelPeer) {
        return Completable.fromAction(() -> dao.deleteByChannel(channelPeer.getId()));
    }

    public Completable deleteMySubscription(ChannelPeer channelPeer) {
        // The current user is looked up inside the action, so it is whichever user Prefs holds
        // when the Completable is subscribed, not when it is built.
        return Completable.fromAction(() -> dao.deleteByChannelAndUser(channelPeer.getId(), prefs.getAuthPrefsAccess().getCurrentUserPeer().get().getId()));
    }

    public Completable insertMySubscription(ChannelPeer channelPeer) {
        // Builds a new subscription for the current user, stamped with the current time and with
        // both flags false.
        return Completable.fromAction(() -> dao.insert(new ChannelSubscriber(prefs.getAuthPrefsAccess().getCurrentUserPeer().get(), channelPeer, TimeProvider.currentTimeMillis(), false, false)));
    }

    public Completable updateSubscription(ChannelSubscriber subscriber) {
        // Runs the same dao insert as addSubscriber; that insert decides what happens to an
        // existing row for this subscriber.
        return Completable.fromAction(() -> dao.insert(subscriber));
    }

    public Flowable<List<ChannelSubscriberExt>> monitorOwnerAndAdmins(long id) {
        return dao.monitorOwnerAndAdmins(id);
    }

    public Single<ChannelSubscriber> loadSubscriber(ChannelPeer channelPeer, UserPeer userPeer) {
        // When the dao finds no row, the result is NOT_SUBSCRIBED, so callers get a value instead
        // of an empty result.
        return dao.loadSubscriber(channelPeer.getId(), userPeer.getId())
                .switchIfEmpty(Single.fromCallable(() -> ChannelSubscriber.NOT_SUBSCRIBED));
    }

    @Override
    public Completable reset() {
        return Completable.fromAction(dao::clear);
    }

}
