/*
 * Keeps one chat client connected to a host and port read from auth preferences, and publishes its
 * progress as a stream of ConnectState values. connect() enables reconnecting and starts an
 * attempt. Failures, disconnects and Android connectivity broadcasts all feed into
 * scheduleReconnect, which posts a delayed retry on a Handler with backoff. After a socket error
 * or timeout the port rotates through a fixed list, and the host changes after a full round of
 * ports or when the address cannot be resolved. Most methods that change state are synchronized on
 * the manager, and the state subject is the single source that every guard reads.
 */
package im.yzer.chat.api.client;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.Nullable;

import chat.yzer.client.DefaultYzerClient;
import chat.yzer.client.YzerClient;
import chat.yzer.client.exception.YzerConnectionTimeoutException;
import chat.yzer.client.internal.transport.retry.BoundedExponentialBackoff;
import chat.yzer.client.internal.transport.retry.SleepingRetryPolicy;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.runtime.YzerClientCallback;
import chat.yzer.client.runtime.YzerTimeProvider;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.analytics.AnalyticsModule;
import im.yzer.chat.analytics.ConnectAnalyticsEvent;
import im.yzer.chat.analytics.NoConnectAnalyticsEvent;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.util.CrashlyticsUtils;
import im.yzer.chat.util.NetworkState;
import im.yzer.chat.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.IOException;
import java.net.SocketException;
import java.nio.channels.UnresolvedAddressException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

import timber.log.Timber;

public class YzerClientManager extends Resettable.RxBase {

    /**
     * Static, so attempt numbers keep increasing across instances; each number tags the log lines
     * of one connect call.
     */
    private static final AtomicLong connectionAttemptCounter = new AtomicLong();
    /**
     * Rotation order for port fallback; handleFailedToConnect steps through it by index and wraps
     * back to the start.
     */
    private static final List<Integer> PORTS = Arrays.asList(443, 123, 80);
    private static final List<String> FALLBACK_PRODUCTION_HOSTS = Arrays.asList(
            "fallback.endpoint.example"
    );
    /**
     * How long a host that connected after a fallback stays stored as the temporary endpoint in
     * auth preferences.
     */
    private static final long FALLBACK_VALID_DURATION = TimeUnit.HOURS.toMillis(6);
    private final Context context;
    private final AuthKeyProvider authKeyProvider;
    private final Subject<YzerMessage> yzerMessageSubject;
    private final AnalyticsModule analyticsModule;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * manager, and reconnectRunnable runs on that thread.
     */
    private final Handler handler =
            new Handler();
    /**
     * Both bounds are given in nanoseconds because scheduleReconnect reads getSleepNano and
     * converts it back to milliseconds.
     */
    private SleepingRetryPolicy retryPolicy =
            new BoundedExponentialBackoff(
                    TimeUnit.MILLISECONDS.toNanos(100),
                    TimeUnit.SECONDS.toNanos(30),
                    100
            );
    private final Relay<Object> sessionEvictedEvents = PublishRelay.create();
    private final BehaviorSubject<YzerClientManager.ConnectState> yzerConnectStateSubject = BehaviorSubject.create();
    /**
     * Set by connect() and cleared by stopReconnecting(); while false, scheduleReconnect posts
     * nothing.
     */
    private boolean shouldReconnect = false;
    private final Runnable reconnectRunnable;
    private YzerClient yzerClient;
    private NetworkState networkState;
    private Prefs prefs;
    /**
     * host and port start from preferences and are then changed in place by the port and host
     * fallback logic.
     */
    private String host;
    private int port;
    /**
     * A separate lock guards the last connection data, so readers do not wait on the manager's
     * monitor.
     */
    private final Object lastSuccessfulDataLock = new Object();
    private YzerClient.ConnectionData lastSuccessfulConnectionData;

    /**
     * The state subject gets its first value before the constructor returns, so getValue() is
     * non-null once construction is done. The state starts as WAITING_FOR_NETWORK even when the
     * network is up, so a caller must call connect() to begin.
     */
    @SuppressLint("CheckResult")
    public YzerClientManager(
            Context context, AuthKeyProvider authKeyProvider,
            Prefs prefs,
            Subject<YzerMessage> yzerMessageSubject,
            YzerTimeProvider timeProvider,
            AnalyticsModule analyticsModule
    ) {
        this.context = context;
        this.authKeyProvider = authKeyProvider;
        this.prefs = prefs;
        AuthPrefsAccess authAccess = prefs.getAuthPrefsAccess();
        host = authAccess.getEffectiveHost();
        port = authAccess.getEndpointPort();
        this.analyticsModule = analyticsModule;
        Timber.d("============================");
        Timber.d(host + ":" + port);
        setupYzerClient(this.authKeyProvider, timeProvider);
        this.yzerMessageSubject = yzerMessageSubject;
        networkState = NetworkUtil.getNetworkState(context);
        reconnectRunnable = this::internalConnect;

        // Connectivity broadcasts go through onNetworkStateChanged without forcing, so they only
        // reconnect on a real transition or while not connected.
        registerConnectivityReceiver(context);
        yzerConnectStateSubject.subscribe(s -> Timber.d("[CONSTATE] changed to %s", s));
        yzerConnectStateSubject.onNext(ConnectState.WAITING_FOR_NETWORK);
    }

    public Observable<Object> getSessionEvictedEvents() {
        return sessionEvictedEvents;
    }

    /**
     * Goes through the anti-flicker stream, so true arrives 300 ms late and a connect that drops
     * sooner never shows up as true.
     */
    public Observable<Boolean> monitorConnection() {
        return monitorConnectStateAntiFlicker()
                .map(state -> state == ConnectState.CONNECTED);
    }

    /**
     * Only the CONNECTED singleton counts; scheduled, in-progress and every other state return
     * false.
     */
    public boolean isConnected() {
        return yzerConnectStateSubject.getValue() == ConnectState.CONNECTED;
    }

    private void registerConnectivityReceiver(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkState newNetworkState = NetworkUtil.getNetworkState(context);
                onNetworkStateChanged(newNetworkState, false);
            }
        }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private void setupYzerClient(AuthKeyProvider authKeyProvider, YzerTimeProvider
            timeProvider) {
        // A single worker thread means the client's work runs one task at a time, in submission
        // order.
        ExecutorService executorService = Executors.newSingleThreadExecutor(new BasicThreadFactory
                .Builder()
                .namingPattern("YzerClientWorkerThread-%d").build());

        try {
            yzerClient = new DefaultYzerClient(authKeyProvider, executorService,
                    new Callback(), timeProvider);
        } catch (IOException e) {
            Timber.e(e);
            // A client that cannot be built is treated as fatal, and the constructor fails with
            // it.
            throw new RuntimeException(e);
        }
    }

    private synchronized void onNetworkStateChanged(NetworkState newNetworkState, boolean forceReconnect) {
        NetworkState oldNetworkState = networkState;
        networkState = newNetworkState;

        Timber.i(
                "Network state changed... new=%s (%b), prev=%s (%b)",
                newNetworkState, newNetworkState.isConnected(),
                oldNetworkState, oldNetworkState.isConnected()
        );

        // Reconnect when the network is up and one of three holds: the call forces it, the network
        // was down before, or the client is not connected. The backoff is reset first, so the
        // first retry uses the shortest delay.
        if (newNetworkState.isConnected() && (forceReconnect || !oldNetworkState.isConnected() || !isConnected())) {
            resetRetryAttempts();
            Timber.d("Schedule reconnect on network state changed");

            // scheduleReconnect returns early while a retry is scheduled, so the state drops to
            // NOT_CONNECTED first. Its own removeCallbacks then swaps the old delay for the new
            // one.
            if (yzerConnectStateSubject.getValue().isConnectScheduled()) {
                yzerConnectStateSubject.onNext(ConnectState.NOT_CONNECTED);
            }
            scheduleReconnect();
        } else if (oldNetworkState.isConnected() && !newNetworkState.isConnected()) {
            Timber.d("Connection lost, closing client...");
            yzerClient.close();

            yzerConnectStateSubject.onNext(ConnectState.WAITING_FOR_NETWORK);
        }
    }

    /**
     * switchMap holds CONNECTED for 300 ms and drops it if any newer state arrives in that window.
     * Other states pass at once, for example CONNECTED followed 100 ms later by NOT_CONNECTED
     * emits only NOT_CONNECTED.
     */
    public Observable<ConnectState> monitorConnectStateAntiFlicker() {
        return yzerConnectStateSubject
                .switchMap(
                    s -> s == ConnectState.CONNECTED
                            ? Observable.just(s).delay(300, TimeUnit.MILLISECONDS)
                            : Observable.just(s)
                );
    }

    /**
     * Null only before the first state is emitted, which the constructor already does.
     */
    @Nullable
    public ConnectState getConnectState() {
        return yzerConnectStateSubject.getValue();
    }

    public void resetRetryAttempts() {
        retryPolicy.begin();
    }

    /**
     * Does nothing while connected or when the system still reports no network. Otherwise it
     * forces the reconnect path even when the network state did not change.
     */
    public synchronized void recheckNetworkAndReconnect() {
        if (ConnectState.CONNECTED != yzerConnectStateSubject.getValue()) {
            NetworkState newNetworkState = NetworkUtil.getNetworkState(context);
            if (newNetworkState.isConnected()) {
                Timber.w("Forcefully changing network state to %s. Try to reconnect", newNetworkState);
                onNetworkStateChanged(newNetworkState, true);
            } else {
                Timber.w("Rechecking network, but new NW state isn't connected");
            }
        }
    }

    /**
     * Sets the flag first, so that a failure during this attempt can schedule further retries.
     */
    public synchronized void connect() {
        Timber.d("Request to connect. Switch on shouldReconnect");
        shouldReconnect = true;
        internalConnect();
    }

    public YzerClient.ConnectionData getLastSuccessfulConnectionData() {
        synchronized (lastSuccessfulDataLock) {
            return lastSuccessfulConnectionData;
        }
    }

    /**
     * The guards make repeated calls harmless. Without network it only cancels a pending retry,
     * and while connected or already connecting it returns. Only then is a new attempt number
     * taken and CONNECT_IN_PROGRESS emitted.
     */
    private synchronized void internalConnect() {
        if (!networkState.isConnected()) {
            Timber.w("Network not available");
            yzerConnectStateSubject.onNext(ConnectState.WAITING_FOR_NETWORK);
            handler.removeCallbacks(reconnectRunnable);
            return;
        } else if (yzerConnectStateSubject.getValue() == ConnectState.CONNECTED) {
            Timber.w("Yzer Client already connected");
            return;
        } else if (yzerConnectStateSubject.getValue() == ConnectState.CONNECT_IN_PROGRESS) {
            Timber.w("Yzer Client is already connecting");
            return;
        }

        long connectionAttempt = connectionAttemptCounter.incrementAndGet();

        Timber.w("[%d] Connecting Yzer Client to %s:%s...", connectionAttempt, host, port);
        yzerConnectStateSubject.onNext(ConnectState.CONNECT_IN_PROGRESS);

        // The subscription is kept in the inherited disposables so it can be released together
        // with the manager's other subscriptions.
        disposables.add(
                connectDisposable(connectionAttempt, new AtomicLong(System.currentTimeMillis()))
        );
    }


    private Disposable connectDisposable(long connectionAttempt, AtomicLong startTime) {
        // Both handlers run on the main thread. Success only records data and logs, because
        // CONNECTED is emitted by Callback.onConnected and not here.
        return yzerClient.connect(connectionAttempt, host, port)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(connectionData -> {
                    AuthPrefsAccess authAccess = prefs.getAuthPrefsAccess();
                    String endpointHost = authAccess.getEndpointHost();
                    // A successful connect to a host other than the configured endpoint host means
                    // a fallback worked, so that host is kept for FALLBACK_VALID_DURATION.
                    if (!endpointHost.equals(host)) {
                        Timber.d("[%d] Connected. Updating temporary endpoint to %s", connectionAttempt, host);
                        authAccess.setTemporaryEndpointFallbackHost(host, FALLBACK_VALID_DURATION);
                    }

                    synchronized (lastSuccessfulDataLock) {
                        this.lastSuccessfulConnectionData = connectionData;
                    }
                })
                .subscribe(
                        connectionData -> {
                            // Time from internalConnect to the success, for example a start at
                            // 1000 and a success at 1450 gives 450 ms.
                            long duration = System.currentTimeMillis() - startTime.get();

                            Timber.i("[%d] Client socket connected in %d ms", connectionAttempt, duration);
                            analyticsModule.log(new ConnectAnalyticsEvent(host, port, duration));
                        },
                        e -> {
                            // NOT_CONNECTED is set before handleFailedToConnect so that
                            // scheduleReconnect's guards do not still see CONNECT_IN_PROGRESS and
                            // return.
                            yzerConnectStateSubject.onNext(ConnectState.NOT_CONNECTED);
                            long duration = System.currentTimeMillis() - startTime.get();

                            Timber.w(e, "[%d] Socket connection error in %d ms", connectionAttempt, duration);
                            analyticsModule.log(new NoConnectAnalyticsEvent(host, port, duration));

                            handleFailedToConnect(e);
                        }
                );
    }

    /**
     * Socket errors and timeouts move to the next port. Unresolved addresses move to the next
     * host, other errors keep host and port, and every case then schedules a retry.
     */
    private void handleFailedToConnect(Throwable e) {
        if (e instanceof SocketException || e instanceof YzerConnectionTimeoutException) {
            // A port outside PORTS, for example one taken from preferences, is left as it is.
            if (PORTS.contains(port)) {
                int lastConnectedIndex = PORTS.indexOf(port);
                int currentPortIndex = lastConnectedIndex + 1;
                // Wraps past the end, for example 443 goes to 123 and 80 goes back to 443.
                if (currentPortIndex > PORTS.size() - 1)
                    currentPortIndex = 0;
                port = PORTS.get(currentPortIndex);
                Timber.d("Fallback to another port: from %d to %d", PORTS.get(lastConnectedIndex), port);
                // Only when the failing port was the last in the list, so the host changes after
                // each full round of ports and never for the staging host.
                if (lastConnectedIndex == PORTS.size() - 1 && !host.equals("staging.endpoint.example")) {
                    switchToNextFallbackHost();
                }
            }
        } else if (e instanceof UnresolvedAddressException
                && !host.equals("staging.endpoint.example")) {
            switchToNextFallbackHost();
        }
        scheduleReconnect();
    }

    private void switchToNextFallbackHost() {
        // indexOf gives -1 for a host not in the list, so (−1 + 1) % size picks the first fallback
        // host. With one entry every call lands on index 0.
        int indexOfHost = FALLBACK_PRODUCTION_HOSTS.indexOf(host);
        int nextHostIndex = (indexOfHost + 1) % FALLBACK_PRODUCTION_HOSTS.size();
        host = FALLBACK_PRODUCTION_HOSTS.get(nextHostIndex);
        // Each new host starts again from the first port.
        port = PORTS.get(0);
        Timber.d("Switching to host %s:%s", host, port);
    }

    /**
     * Cancels a pending retry and sets NOT_CONNECTED, so the next scheduleReconnect is not
     * rejected as already scheduled. Nothing happens unless a retry is scheduled.
     */
    private synchronized void forceRescheduleReconnect() {
        Timber.d("Rescheduling reconnect...");
        if (yzerConnectStateSubject.getValue().isConnectScheduled()) {
            handler.removeCallbacks(reconnectRunnable);
            yzerConnectStateSubject.onNext(ConnectState.NOT_CONNECTED);
        }
    }

    public YzerClient client() {
        return yzerClient;
    }

    /**
     * Cancels a pending retry and blocks future ones, but leaves the published state unchanged.
     */
    public synchronized void stopReconnecting() {
        Timber.d("Stop reconnecting");
        handler.removeCallbacks(reconnectRunnable);
        shouldReconnect = false;
    }

    /**
     * Returns without change while connected, connecting or already scheduled. Otherwise it posts
     * one delayed internalConnect and publishes a ConnectScheduledState with the delay.
     */
    private synchronized void scheduleReconnect() {
        if (yzerConnectStateSubject.getValue() == ConnectState.CONNECTED) {
            Timber.i("Request to schedule reconnect, but already connected");
            return;
        } else if (yzerConnectStateSubject.getValue() == ConnectState.CONNECT_IN_PROGRESS) {
            Timber.i("Request to schedule reconnect, but connect is already in progress");
            return;
        } else if (yzerConnectStateSubject.getValue().isConnectScheduled()) {
            Timber.i("Request to schedule reconnect, but connect is already scheduled");
            return;
        }

        if (shouldReconnect && retryPolicy.allowRetry()) {

            long sleepMs = TimeUnit.NANOSECONDS.toMillis(retryPolicy.getSleepNano());

            Timber.i("Scheduled reconnect in %d ms", sleepMs);
            // Removing first keeps at most one pending reconnectRunnable on the handler.
            handler.removeCallbacks(reconnectRunnable);
            handler.postDelayed(reconnectRunnable, sleepMs);
            yzerConnectStateSubject.onNext(new ConnectScheduledState(sleepMs));
        } else {
            // With reconnecting switched off the state stays as it was, so MAX_ATTEMPTS only means
            // the retry policy refused another attempt.
            if (!shouldReconnect) {
                Timber.i("Should reconnect is false");
                return;
            }

            Timber.i("Max reconnect attempts reached. No further reconnects.");
            yzerConnectStateSubject.onNext(ConnectState.MAX_ATTEMPTS);
        }
    }

    public void onAfterLogout() {
        yzerClient.reset();
    }

    /**
     * Compared by identity with ==, so each plain state is one shared instance and the constructor
     * stays private.
     */
    public static class ConnectState {

        public static final ConnectState WAITING_FOR_NETWORK = new ConnectState(false, "WAITING_FOR_NETWORK");
        public static final ConnectState NOT_CONNECTED = new ConnectState(false, "NOT_CONNECTED");
        public static final ConnectState CONNECT_IN_PROGRESS = new ConnectState(false, "CONNECT_IN_PROGRESS");
        public static final ConnectState CONNECTED = new ConnectState(true, "CONNECTED");
        public static final ConnectState MAX_ATTEMPTS = new ConnectState(false, "MAX_ATTEMPTS");

        private final boolean connected;
        private final String name;

        private ConnectState(boolean connected, String name) {
            this.connected = connected;
            this.name = name;
        }

        public boolean isConnected() {
            return connected;
        }

        @Override
        public String toString() {
            return "ConnectState{" +
                    "'" + name + '\'' +
                    '}';
        }

        public boolean isConnectScheduled() {
            return false;
        }
    }

    /**
     * A new instance is made on every schedule, so == cannot match it and callers test
     * isConnectScheduled() instead.
     */
    public static class ConnectScheduledState extends ConnectState {

        private final long delayMillis;

        public ConnectScheduledState(long delayMillis) {
            super(false, "CONNECT_SCHEDULED");
            this.delayMillis = delayMillis;
        }

        public long getDelayMillis() {
            return delayMillis;
        }

        @Override
        public boolean isConnectScheduled() {
            return true;
        }
    }

    /**
     * Runs on whichever thread the client uses for callbacks, so the methods that change state
     * lock the manager first.
     */
    private class Callback implements YzerClientCallback {
        @Override
        public void onSessionEvicted(boolean clearData) {
            Timber.i("Session should be evicted from now: cleanData -> %b", clearData);
            // Each eviction emits a fresh object; the clearData flag is only logged.
            sessionEvictedEvents.accept(new Object());
        }

        @Override
        public void onError(Throwable throwable) {
            Timber.e(throwable, "Client receive error");
        }

        @Override
        public void onMessage(YzerMessage message) {
            Timber.v("Client receive message: %s", message);
            yzerMessageSubject.onNext(message);
        }

        @Override
        public void onConnected() {
            Timber.i("Client connected");

            CrashlyticsUtils.setDhPrime(authKeyProvider.getDebugDhPrime());

            // Marks the retry policy successful and emits CONNECTED under the manager's lock, so
            // no synchronized method sees one without the other.
            synchronized (YzerClientManager.this) {
                retryPolicy.success();

                yzerConnectStateSubject.onNext(ConnectState.CONNECTED);
            }
        }

        @Override
        public void onDisconnected() {
            synchronized (YzerClientManager.this) {
                Timber.i("Client disconnected");

                // With the network up, a disconnect retries unless a retry is already pending.
                // With the network down, the connectivity receiver starts the next attempt.
                if (networkState.isConnected()) {
                    // If a retry is already scheduled, the state and the pending retry are left as
                    // they are.
                    if (!yzerConnectStateSubject.getValue().isConnectScheduled()) {
                        // normal disconnect
                        yzerConnectStateSubject.onNext(ConnectState.NOT_CONNECTED);
                        scheduleReconnect();
                    }
                } else {
                    yzerConnectStateSubject.onNext(ConnectState.WAITING_FOR_NETWORK);
                }
            }
        }
    }
}
