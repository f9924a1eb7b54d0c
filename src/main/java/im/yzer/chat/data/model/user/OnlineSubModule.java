/*
 * Tracks the signed-in user's presence and keeps other users' online state fresh. Construction
 * starts a sweep that runs at once and then every 39 seconds, asking the user repository to update
 * onliners whose status is past that timeout. markMyselfOnlineAsync starts a 30-second heartbeat
 * to the server, and markMyselfOfflineAsync stops it and sends one offline report; the online flag
 * and the timer handle change together under a lock. The sweep, the heartbeat and the online
 * queries are all scheduled on one single-threaded scheduler.
 */
package im.yzer.chat.data.model.user;

import androidx.annotation.NonNull;

import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.util.FunctionUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class OnlineSubModule extends Resettable.RxBase {
    /**
     * The heartbeat period is 9000 ms shorter than ONLINE_TIMEOUT, leaving that margin for a
     * refresh to arrive before the timeout lapses.
     */
    public static final int ONLINE_INTERVAL = 30000; // in milliseconds
    public static final int ONLINE_TIMEOUT = 39000; // in milliseconds
    private final UserApi userApi;
    private final UserRepository userRepository;
    private final AuthPrefsAccess authPrefsAccess;

    private final AtomicBoolean online = new AtomicBoolean();
    private Disposable onlineTimerDisposable;

    private final Object lock = new Object();

    /**
     * One worker thread, named with the "OnlineUpdate" prefix at priority 5, handles the timer
     * ticks and query callbacks of this class one at a time.
     */
    private final Scheduler onlineUpdateScheduler = new SingleScheduler(
            new RxThreadFactory("OnlineUpdate", 5, true));

    @Inject
    public OnlineSubModule(UserApi userApi, UserRepository userRepository, Prefs prefs) {
        this.userApi = userApi;
        this.authPrefsAccess = prefs.getAuthPrefsAccess();
        this.userRepository = userRepository;

        // Periodically update users whose online status has expired
        this.disposables.add(Observable.interval(0, ONLINE_TIMEOUT, TimeUnit.MILLISECONDS, this.onlineUpdateScheduler)
                .observeOn(this.onlineUpdateScheduler)
                .subscribe(l -> userRepository.updateExpiredOnliners(ONLINE_TIMEOUT), Timber::e));
    }

    public boolean isOnline() {
        return this.online.get();
    }

    @NonNull
    private Disposable startOnlineTimer() {
        return Observable
                .interval(0, ONLINE_INTERVAL, TimeUnit.MILLISECONDS, this.onlineUpdateScheduler)
                .compose(this.disposables.bindObservable())
                .filter(l -> this.authPrefsAccess.getAuthSession().isPresent())
                .flatMapCompletable(l -> this.userApi.requestSetOnline(TimeProvider.currentTimeMillis())
                .doOnError(e -> Timber.e(e, "Couldn't send online request"))
                .onErrorComplete())
                .subscribe(() -> Timber.d("Online timer completed"), e -> Timber.e(e, "Online timer error"));
    }

    public void markMyselfOnlineImmediatelyAsync() {
        // Defer reads the clock when the request is subscribed on the scheduler thread, not when
        // this method is called; unlike the heartbeat, it sends regardless of the online flag or
        // the auth session.
        Completable
                .defer(() -> this.userApi.requestSetOnline(TimeProvider.currentTimeMillis()))
                .compose(this.disposables.bindCompletable())
                .subscribeOn(this.onlineUpdateScheduler)
                .subscribe(FunctionUtils.loggingCompletableObserver("online"));
    }

    public boolean getMeOnline() {
        return this.online.get();
    }

    public void markMyselfOnlineAsync() {
        synchronized (this.lock) {
            // compareAndSet makes repeat calls harmless: only the first call after going offline
            // starts a timer, so two heartbeats never run at once.
            if (this.online.compareAndSet(false, true)) {
                this.onlineTimerDisposable = startOnlineTimer();
            }
        }
    }

    public void markMyselfOfflineAsync() {
        synchronized (this.lock) {
            // Only a switch from online to offline disposes the heartbeat and sends the offline
            // report; a call while already offline does nothing.
            if (this.online.compareAndSet(true, false)) {
                this.onlineTimerDisposable.dispose();
                this.onlineTimerDisposable = null;

                if (this.authPrefsAccess.getAuthSession().isPresent()) {
                    this.disposables.add(this.userApi.requestSetOffline(TimeProvider.currentTimeMillis())
                            .subscribeOn(Schedulers.io())
                            .subscribe(() -> Timber.d("Offline status sent"),
                            e -> Timber.e(e, "Couldn't sent offline status")));
                }
            }
        }
    }

    public void markMyselfOnlineAsync(boolean online) {
        if (online) {
            this.markMyselfOnlineAsync();
        } else {
            this.markMyselfOfflineAsync();
        }
    }

    public void queryOnlineAsync(List<UserPeer> userPeers) {
        // One request covers all given peers. Each returned entry is written to the repository,
        // and any failed write ends the chain and is logged as a failure of the whole batch.
        this.disposables.add(Single.defer(() -> this.userApi.queryOnlineStatus(userPeers))
                .subscribeOn(this.onlineUpdateScheduler)
                .observeOn(this.onlineUpdateScheduler)
                .map(Map::entrySet)
                .flatMapObservable(Observable::fromIterable)
                .flatMapCompletable(entry -> this.userRepository.updateUserOnline(entry.getKey(), entry.getValue(), true))
                .subscribe(() -> Timber.d("User list online status was updated successfully"),
                        e -> Timber.e(e, "Couldn't query and update online users")));
    }
}
