/*
 * Tracks which users are typing in which dialogs and reports our own typing to the server.
 * Incoming start events are stored per peer in a concurrent multiset map and expire by timer.
 * Every add or remove pushes the peer through the changes relay, and the monitor methods react by
 * rebuilding a DialogTypingState from the map and the user repository. Outgoing start and stop
 * calls run on the io scheduler, bound to the disposables from the base class, and are skipped for
 * channels.
 */
package im.yzer.chat.data.model.dialog.typing;

import android.annotation.SuppressLint;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.util.ConcurrentMultiSetMap;
import im.yzer.chat.util.Tuple;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class TypingSubModule extends Resettable.RxBase {

    /**
     * Per-peer set of typing events, read as a snapshot by getDialogTypingStateViewModelByPeer.
     */
    private final ConcurrentMultiSetMap<Peer, UserTyping> typingStates = new ConcurrentMultiSetMap<>();
    /**
     * Emits a peer after each change to its typing set. A publish relay keeps no past values, so a
     * subscriber sees only changes made after it subscribes.
     */
    private final Relay<Peer> changes = PublishRelay.create();

    private final DialogApi dialogApi;
    private final DialogRepository dialogRepository;
    private final UserRepository userRepository;

    @Inject
    public TypingSubModule(DialogApi dialogApi, DialogRepository dialogRepository, UserRepository userRepository) {
        this.dialogApi = dialogApi;
        this.dialogRepository = dialogRepository;
        this.userRepository = userRepository;
    }

    @SuppressLint("CheckResult")
    public void startTypingAsync(Peer peer) {

        if (!isTypingAllowed(peer)) {
            return;
        }

        // defer postpones the API call until subscription, which happens on the io scheduler, so
        // the network work stays off the caller's thread; failures are only logged.
        Completable.defer(() -> dialogApi.startTypingNow(peer))
                .subscribeOn(Schedulers.io())
                .compose(disposables.bindCompletable())
                .subscribe(
                        () -> Timber.d("Start typing for peer %s", peer),
                        e -> Timber.e(e, "Couldn't start typing for peer %s", peer)
                );
    }


    @SuppressLint("CheckResult")
    public void stopTypingAsync(Peer peer) {

        if (!isTypingAllowed(peer)) {
            return;
        }

        Completable.defer(() -> dialogApi.stopTypingNow(peer))
                .subscribeOn(Schedulers.io())
                .compose(disposables.bindCompletable())
                .subscribe(
                        () -> Timber.d("We stopped typing for peer %s", peer),
                        e -> Timber.e(e, "We couldn't stop typing for peer %s", peer)
                );
    }

    /**
     * Channels get no typing calls, so both outgoing methods return early for them.
     */
    private boolean isTypingAllowed(Peer peer) {
        return peer.getType() != Peers.PeerType.CHANNEL;
    }

    /**
     * Handles a remote start-typing event, doing nothing until the returned Completable is
     * subscribed. The event is dropped if already expired, or if the same user in the same dialog
     * already has a stored event with a later timestamp, since UserTyping equality ignores when;
     * e.g. with stored when 2000, an incoming 1500 is dropped and an incoming 2500 is kept.
     */
    public Completable notifyStartTyping(Peer peer, UserPeer who, long timestamp) {

        return Single
                .just(new UserTyping(peer, who, timestamp))
                .filter(userTyping -> userTyping.isAlive(TimeProvider.currentTimeMillis()))
                .filter(userTyping -> Stream.of(typingStates.values(peer))
                        .noneMatch(t -> t.equals(userTyping) && t.when > userTyping.when)
                )
                .doOnSuccess(userTyping -> addTypingState(peer, userTyping))
                .doOnSuccess(userTyping -> {

                    // Time left before expiry, e.g. when 1000 and now 3000 give 1000 + 5000 - 3000
                    // = 3000 ms. It can reach zero or below if the clock passed the deadline since
                    // the alive check, and then the entry is removed at once.
                    long remaining = userTyping.getRemaining(TimeProvider.currentTimeMillis());

                    Timber.d("Removal in %d ms of %s", remaining, userTyping);

                    if (remaining <= 0) {

                        removeSameTypingState(peer, userTyping);

                    } else {

                        // The timer fires on RxJava's computation scheduler by default and then
                        // calls removeSameTypingState with this same event.
                        Single.timer(remaining, TimeUnit.MILLISECONDS)
                                .subscribe(ignored -> {
                                    removeSameTypingState(peer, userTyping);
                                });
                    }
                })
                .ignoreElement();
    }


    /**
     * Handles a remote stop-typing event by removing the entry for that user in that peer; the
     * timestamp passed in takes no part in UserTyping equality. A change is signalled even if
     * nothing was stored.
     */
    public Completable notifyStopTyping(Peer peer, UserPeer who, long timestamp) {

        return Completable
                .fromAction(() -> {

                    typingStates.remove(peer, new UserTyping(peer, who, timestamp));

                    changes.accept(peer);
                });
    }

    private boolean removeSameTypingState(Peer peer, UserTyping typing) {

        // The change is signalled whether or not anything was removed.
        boolean removed = typingStates.removeSame(peer, typing);

        changes.accept(peer);

        return removed;
    }

    private void addTypingState(Peer peer, UserTyping typing) {

        Timber.d("Add typing state for %s", peer);
        typingStates.add(peer, typing);
        changes.accept(peer);
    }

    /**
     * Turns every changed peer into a fresh snapshot for that peer. flatMapSingle may run lookups
     * concurrently, so snapshots can arrive out of order, and LATEST keeps only the newest pending
     * one when the consumer is slow.
     */
    public Flowable<DialogTypingState> monitorDialogTypingStateChanges() {

        return changes
                .flatMapSingle(this::getDialogTypingStateViewModelByPeer)
                .toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Emits a snapshot for one peer first, then a new one after each change to that peer. The
     * first snapshot reads the map when this method is called, while each later one reads it when
     * its change arrives.
     */
    public Observable<DialogTypingState> monitorDialogTypingState(Peer peer) {

        return getDialogTypingStateViewModelByPeer(peer)
                .toObservable()
                .mergeWith(changes
                        .filter(peer::equals)
                        .flatMapSingle(it -> getDialogTypingStateViewModelByPeer(peer))
                );
    }

    public Single<DialogTypingState> getDialogTypingStateViewModelByPeer(Peer peer) {
        // values(peer) is read when this method is called, not on subscription. A typer absent
        // from the user repository is left out of the state. flatMapMaybe
        // does not keep the input order.
        return Flowable.just(typingStates.values(peer))
                .flatMap(typings ->
                        Flowable.fromIterable(typings)
                                .flatMapMaybe(userTyping -> userRepository
                                        .findById(userTyping.who.getId())
                                        .filter(Optional::isPresent)
                                        .map(Optional::get)
                                        .map(user -> new Tuple<>(user, userTyping))
                                ))
                .toList()
                .map(typings -> new DialogTypingState(typings, peer));
    }
}
