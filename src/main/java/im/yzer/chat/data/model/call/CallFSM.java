/*
 * Runs the lifecycle of one call. It keeps the current call snapshot in callData, and every change
 * in this class builds a new snapshot and pushes it to callDataRelay. User actions such as mute,
 * video, camera and audio route go to webRtcCall and the audio manager. Signaling input such as
 * candidates, session descriptions and keep-alives arrives through the public on* methods and is
 * checked against callRef. Rx subscriptions send locally produced candidates, session
 * descriptions, stats and signaling state to callApi or to subclass hooks. Timers end the call
 * through terminateCall when keep-alives or ICE connectivity lapse. webRtcCall is never assigned
 * here, so subclasses must set it before calling the methods that use it.
 */
package im.yzer.chat.data.model.call;

import android.content.Context;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.client.exception.ApiException;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.api.signaling.CallApi;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import timber.log.Timber;

/**
 * Finite-state machine which control the state of a Call and it's state publication
 */
public abstract class CallFSM {
    /**
     * Time between keep-alive requests, 5000 ms. keepAliveTimeout, 15000 ms, is how long the call
     * survives without a renewed keep-alive or an ICE connection, and a failed keep-alive request
     * is retried after half of it, 7500 ms.
     */
    protected long keepAlivePeriod = TimeUnit.SECONDS.toMillis(5);
    protected long keepAliveTimeout = TimeUnit.SECONDS.toMillis(15);

    protected final Context context;
    protected final Scheduler callScheduler;
    protected final CallRepository callRepository;
    protected final CallFSMStateRepository callFSMStateRepository;
    protected final CallApi callApi;
    protected final CallRingSubmodule ringingSubModule;
    /**
     * Server errors meaning the call already reached a final state. handleApiException turns these
     * into a local termination instead of a stream error.
     */
    private final static List<Common.ErrorType> CALL_ERROR_TYPES = Arrays.asList(
            Common.ErrorType.CALL_ALREADY_ANSWERED,
            Common.ErrorType.CALL_ALREADY_REJECTED,
            Common.ErrorType.CALL_ALREADY_CANCELED,
            Common.ErrorType.CALL_ALREADY_ENDED,
            Common.ErrorType.CALL_NOT_FOUND,
            Common.ErrorType.CALL_ALREADY_BUSY
    );

    /**
     * Held apart from compositeDisposable and disposed one by one in dispose.
     */
    protected Disposable statsSubscription;
    protected Disposable signalingStateSubscription;
    protected Disposable candidatesSubscription;
    protected Disposable sessionDescriptionSubscription;
    protected Disposable keepAliveSubscription;

    /**
     * Replaced rather than edited, so readers on other threads see either the old or the new
     * snapshot.
     */
    protected volatile ActiveCallData callData;
    protected final Call.Ref callRef;
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected final Relay<Optional<ActiveCallData>> callDataRelay;
    protected WebRtcCall webRtcCall;
    protected final CallAudioManager callAudioManager;
    /**
     * Last ICE state handled, null until the first one arrives. The not-connected warning uses it
     * to choose its delay.
     */
    private PeerConnection.IceConnectionState iceConnectionState;
    private Disposable iceConnectionStateSubscription;
    private Disposable keepAliveTimeoutSubscription;
    private Disposable iceNotConnectedTimeoutSubscription;
    private Disposable iceNotConnectedWarnSubscription;

    /**
     * Makes dispose run its teardown only once and makes getActiveCallData return empty
     * afterwards.
     */
    private boolean disposed;

    protected AnalyticsManager analyticsManager;

    public CallFSM(Context context, Scheduler callScheduler,
                   CallRepository callRepository,
                   CallFSMStateRepository callFSMStateRepository,
                   CallApi callApi,
                   CallRingSubmodule ringingSubModule,
                   Relay<Optional<ActiveCallData>> callDataRelay,
                   ActiveCallData activeCallData,
                   AnalyticsManager analyticsManager) {
        this.context = context;
        this.callScheduler = callScheduler;
        this.callRepository = callRepository;
        this.callFSMStateRepository = callFSMStateRepository;
        this.callApi = callApi;
        this.ringingSubModule = ringingSubModule;
        this.callData = activeCallData;
        this.callRef = activeCallData.callRef;
        this.callDataRelay = callDataRelay;
        this.analyticsManager = analyticsManager;

        // Built from the initial snapshot's video flag and direction, so it is configured before
        // any route event is observed.
        callAudioManager = new CallAudioManager(
                context,
                activeCallData.isVideo(),
                activeCallData.direction
        );
        // The route subscription is kept in compositeDisposable, so dispose stops it along with
        // the rest.
        observeAudioRoutes(callScheduler);
    }

    private void observeAudioRoutes(Scheduler callScheduler) {
        compositeDisposable.addAll(callAudioManager
                .audioRouteRelay()
                .observeOn(callScheduler)
                .subscribe(pair -> {
                    callData = callData.withAudioRoute(pair.first, pair.second);
                    callDataRelay.accept(Optional.of(callData));
                }));
    }

    public synchronized void onProximityChanged(boolean isNear) {
        // Proximity changes only reach the audio manager while the UI state is in progress or
        // changing; in any other state they are ignored.
        if (callData.getCallUiState().isInProgressOrChanging()) {
            callAudioManager.onProximityChanged(isNear);
        }
    }

    public synchronized void setMuted(boolean isMuted) {
        // Mute is applied to the media first and then recorded; no success flag is checked, unlike
        // the video methods below.
        webRtcCall.setMuted(isMuted);
        callData = callData.withMuted(isMuted);
        callDataRelay.accept(Optional.of(callData));
    }

    public synchronized void setAudioRoute(CallAudioRoute audioRoute) {
        callAudioManager.setAudioRoute(audioRoute);
    }

    public synchronized boolean startVideo() {
        // The snapshot and relay change only when webRtcCall reports success, so a failed switch
        // leaves the published state as it was, and the caller learns the outcome from the
        // returned flag.
        boolean success = webRtcCall.startVideo(false, callData.getResolvedCallQuality());
        if (success) {
            callData = callData.turnOnVideo();
            callDataRelay.accept(Optional.of(callData));
        }
        return success;
    }

    public synchronized boolean stopVideo() {
        boolean success = webRtcCall.stopVideo(callData.getResolvedCallQuality());
        if (success) {
            callData = callData.turnOffVideo();
            callDataRelay.accept(Optional.of(callData));
        }
        return success;
    }

    public synchronized boolean useBackCamera() {
        // Same success-gated pattern as the video methods, with the back-camera flag set to true
        // here and to false in useFrontCamera.
        boolean success = webRtcCall.useBackCamera(callData.getResolvedCallQuality());
        if (success) {
            callData = callData.withUseBackCamera(true);
            callDataRelay.accept(Optional.of(callData));
        }
        return success;
    }

    public synchronized boolean useFrontCamera() {
        boolean success = webRtcCall.useFrontCamera(callData.getResolvedCallQuality());
        if (success) {
            callData = callData.withUseBackCamera(false);
            callDataRelay.accept(Optional.of(callData));
        }
        return success;
    }

    protected void observeIceConnectionState() {
        // Subscribes at most once while a subscription is live, so repeated calls do nothing.
        if (iceConnectionStateSubscription == null || iceConnectionStateSubscription.isDisposed()) {
            iceConnectionStateSubscription = webRtcCall.iceConnectionStateObservable()
                    .observeOn(callScheduler)
                    .subscribe(iceConnectionState -> {
                        log("iceConnectionState=" + iceConnectionState);
                        // CHECKING, FAILED, CLOSED and DISCONNECTED start two timers: a timeout
                        // that ends the call and a warning that plays a tone and informs the
                        // subclass. CONNECTED cancels both timers, and any other state leaves them
                        // as they are.
                        switch (iceConnectionState) {
                            case CHECKING:
                            case FAILED:
                            case CLOSED:
                            case DISCONNECTED:
                                // Timers start only if none is running, so the countdown runs from
                                // the first drop. Example: DISCONNECTED at 0 s, then FAILED at 5
                                // s, and the call still ends at 15 s unless CONNECTED arrives
                                // first.
                                if (iceNotConnectedTimeoutSubscription == null) {
                                    this.iceNotConnectedTimeoutSubscription = createTimeoutSubscription(keepAliveTimeout, "iceNotConnected");
                                    log("iceNotConnectedTimeoutSubscription created");
                                }
                                if (iceNotConnectedWarnSubscription == null) {
                                    // Longer grace period before the first known state
                                    long delay = this.iceConnectionState == null ? 3000 : 1500;
                                    this.iceNotConnectedWarnSubscription = Completable
                                            .complete()
                                            .delay(delay, TimeUnit.MILLISECONDS)
                                            .observeOn(callScheduler)
                                            .subscribe(() -> {
                                                log("iceNotConnected");
                                                ringingSubModule.playIceNotConnected();
                                                // Passes the state captured when the timer was
                                                // created, not the latest one seen.
                                                onIceConnectedChanged(iceConnectionState);
                                            }, Timber::e);
                                    log("iceNotConnectedWarnSubscription created");
                                }
                                break;
                            case CONNECTED:
                                // Both timers are cancelled before the subclass hears of the
                                // connection, so a pending warning cannot fire after it.
                                disposeIceNotConnectedSubscriptions();
                                onIceConnectedChanged(iceConnectionState);
                                break;
                            default:
                                break;
                        }
                        // Recorded after the switch, so the delay choice above compares against
                        // the previous state rather than the current one.
                        this.iceConnectionState = iceConnectionState;
                    }, Timber::e);
            compositeDisposable.add(iceConnectionStateSubscription);
        }
    }

    protected abstract void onIceConnectedChanged(PeerConnection.IceConnectionState iceConnectionState);

    /**
     * Fields are set back to null after disposal so that the next drop can create fresh timers
     * through the null checks above.
     */
    private void disposeIceNotConnectedSubscriptions() {
        if (iceNotConnectedWarnSubscription != null) {
            iceNotConnectedWarnSubscription.dispose();
            iceNotConnectedWarnSubscription = null;
            log("iceNotConnectedWarnSubscription disposed");
        }
        if (iceNotConnectedTimeoutSubscription != null) {
            iceNotConnectedTimeoutSubscription.dispose();
            iceNotConnectedTimeoutSubscription = null;
            log("iceNotConnectedTimeoutSubscription disposed");
        }
    }

    public synchronized void startKeepAlive() {
        log("startedKeepAlive");
        // Any previous loop is stopped first, so only one keep-alive loop runs at a time.
        stopKeepAlive();
        // defer makes a fresh request for each round. repeatWhen waits keepAlivePeriod after each
        // success and retryWhen waits keepAliveTimeout / 2 after each error, so the loop runs
        // until it is disposed.
        keepAliveSubscription = Observable
                .defer(() -> callApi
                        .keepAlive(callRef.id, callRef.caller)
                        .toObservable())
                .repeatWhen(o -> o.delay(keepAlivePeriod, TimeUnit.MILLISECONDS))
                .retryWhen(o -> o.delay(keepAliveTimeout / 2, TimeUnit.MILLISECONDS)) // reemission de la fonction
                .subscribe(o -> log("keepAlive"), e -> logE(e, "keepAlive"));
        // Arms the call-ending timer; onKeepAlive and onCandidates for this call restart it.
        renewKeepAliveTimeoutSubscription(keepAliveTimeout);
    }

    public synchronized void stopKeepAlive() {
        // The field is not cleared, so a later call only disposes an already disposed subscription
        // again.
        if (keepAliveSubscription != null) keepAliveSubscription.dispose();
    }

    public synchronized void onCandidates(Call.Ref callRef, List<IceCandidate> candidates) {
        // The subclass decides whether candidates are accepted for this call in its current state.
        if (!assertOnCandidates(callRef)) {
            log("onCandidates assertion failed");
            return;
        }
        log("onCandidates: " + candidates);

        webRtcCall.addIceCandidates(candidates);
        // Incoming candidates also count as a keep-alive and restart the timeout.
        onKeepAlive(callRef);
    }

    public void onMyCallQualityChanged(Webrtc.CallQuality myCallQuality) {
        // Acts only on a real change, so passing the same quality twice sends a single new offer.
        if (callData.getMyCallQuality() != myCallQuality) {
            callData = callData.withMyCallQuality(myCallQuality);
            callDataRelay.accept(Optional.of(callData));
            // Renegotiates by creating a new offer with the resolved quality from the updated
            // snapshot.
            webRtcCall.createOffer(callData.getResolvedCallQuality());
        }
    }

    protected abstract boolean assertOnCandidates(Call.Ref callRef);

    public abstract void onSessionDescription(Call.Ref callRef, SessionDescription sessionDescription, Webrtc.CallQuality callQuality);

    protected abstract boolean assertOnSessionDescription(Call.Ref callRef, SessionDescription sessionDescription);

    public abstract void onMediaButtonPlayPause();

    public abstract void onMediaButtonHangUp();

    public abstract void terminateCall(Call.Ref callRef);

    protected abstract void onCallTerminated(Call.Ref callRef);

    protected abstract void onSignalingState(PeerConnection.SignalingState signalingState);

    protected abstract String getLogTag();

    public synchronized void onServerConnectionEstablished() {
        log("onConnectedAndAuthorized");
        if (!isDisposed() && webRtcCall != null) {
            webRtcCall.onServerConnectionEstablished(callData.getResolvedCallQuality());
        }
    }

    protected boolean hasOfferPriority() {
        boolean isOutgoing = callData.direction == CallDirection.OUTGOING;
        UserPeer me = isOutgoing ? callRef.caller : callData.calleePeer;
        UserPeer contact = isOutgoing ? callData.calleePeer : callRef.caller;
        // Both sides compute this from the same two ids and get opposite answers. Example: my id
        // 42 and contact id 17 give true here, and the other side computes 17 > 42, which is
        // false. Equal ids give false on both sides.
        return me.getId() > contact.getId();
    }

    public synchronized void dispose() {
        // Runs once. Subscriptions and timers are torn down before webRtcCall, so no callback
        // reaches disposed media.
        if (disposed) return;
        callAudioManager.dispose();
        ringingSubModule.stopTone();
        ringingSubModule.stopRingtone();
        compositeDisposable.dispose();
        if (signalingStateSubscription != null) signalingStateSubscription.dispose();
        if (candidatesSubscription != null) candidatesSubscription.dispose();
        if (sessionDescriptionSubscription != null) sessionDescriptionSubscription.dispose();
        disposeIceNotConnectedSubscriptions();
        if (iceConnectionStateSubscription != null) iceConnectionStateSubscription.dispose();
        stopKeepAlive();
        if (keepAliveTimeoutSubscription != null) keepAliveTimeoutSubscription.dispose();
        if (webRtcCall != null) webRtcCall.dispose();
        // Set last; from here on onServerConnectionEstablished does nothing and getActiveCallData
        // returns empty.
        disposed = true;
    }

    public synchronized boolean isDisposed() {
        return disposed;
    }

    public Call.Ref getCallRef() {
        return callRef;
    }

    protected boolean assertCallRef(Call.Ref other) {
        return callRef.equals(other);
    }

    public synchronized void onKeepAlive(Call.Ref callRef) {
        // Keep-alives for other calls are ignored.
        if (!assertCallRef(callRef)) return;
        renewKeepAliveTimeoutSubscription(keepAliveTimeout);
    }

    protected void renewKeepAliveTimeoutSubscription(long keepAliveTimeout) {
        // Each renewal cancels the old timer and starts a full new one. Example: with 15000 ms,
        // renewals at 0 s and 10 s move the end to 25 s.
        if (keepAliveTimeoutSubscription != null) {
            keepAliveTimeoutSubscription.dispose();
        }
        keepAliveTimeoutSubscription = createTimeoutSubscription(keepAliveTimeout, "KeepAlive");
    }

    protected void setupCandidatesSubscription(WebRtcCall webRtcCall) {
        // debounce sends only the latest value once 500 ms pass without a new one. Its nested
        // candidate lists are flattened into one list for broadcastCandidates.
        this.candidatesSubscription = webRtcCall.candidatesObservable()
                .debounce(500, TimeUnit.MILLISECONDS)
                .flatMap(candidates -> callApi.broadcastCandidates(callRef.id, callRef.caller, Stream.of(candidates).flatMap(Stream::of).toList())
                        .toSingleDefault(candidates)
                        .toObservable()
                        .onErrorResumeNext(e -> {
                            // Call-ended errors terminate the call locally and complete empty, so
                            // the stream keeps going. Any other error ends the stream and is
                            // logged below.
                            return handleApiException(e).toObservable();
                        }))
                .subscribe(o -> log("broadcastCandidates done"), e -> {
                    logE(e, "broadcastCandidates error");
                });
    }

    protected void setupSessionDescriptionSubscription(WebRtcCall webRtcCall) {
        this.sessionDescriptionSubscription = webRtcCall.sessionDescriptionRelay()
                .flatMap(sessionDescription -> callApi.broadcastSessionDescription(callRef.id, callRef.caller, sessionDescription, callData.getMyCallQuality())
                        .toSingleDefault(sessionDescription)
                        .toObservable()
                        .onErrorResumeNext(e -> {
                            return handleApiException(e).toObservable();
                        }))
                .subscribe(o -> {
                    log(String.format(
                            "broadcastSessionDescription done; type=%s sdp=%s",
                            o.type,
                            o.description.replaceAll("\n", "; ")
                    ));
                }, e -> {
                    logE(e, "broadcastSessionDescription error");
                });
    }

    protected void setupStatsSubscription(WebRtcCall webRtcCall) {
        statsSubscription = webRtcCall.statsObservable()
                .flatMapSingle(o -> o.isEmpty() ? Single.just(o) : callApi.sendStats(callRef.id, callRef.caller, o).toSingleDefault(o))
                .subscribe(o -> {
                    log("send stats done");
                    // The subscription disposes itself after its first result or error, so one
                    // stats value is handled per setup.
                    statsSubscription.dispose();
                }, e -> {
                    logE(e, "send stats error");
                    statsSubscription.dispose();
                });
    }

    protected void setupSignalingStateSubscription(WebRtcCall webRtcCall) {
        signalingStateSubscription = webRtcCall.signalingStateObservable()
                .doOnNext(this::onSignalingState)
                .subscribe(o -> {
                }, Timber::e);
    }

    protected Disposable createTimeoutSubscription(long timeout, String timeoutName) {
        // One-shot timer whose Disposable the caller must keep in order to cancel it.
        // Completable.delay defaults to the computation scheduler, so the termination runs off
        // callScheduler.
        return Completable.complete()
                .delay(timeout, TimeUnit.MILLISECONDS)
                .subscribe(() -> {
                    log("terminateCall " + timeoutName + " timeout (" + timeout + "ms)");
                    terminateCall(callRef);
                    analyticsManager.callEnded("connection_failure",
                            callData.getStartTime() == 0 ? -1L : callData.getDurationInSeconds());
                }, e -> Timber.e(e, "%s timeout subscription", timeoutName));
    }

    protected Completable handleExceptionOnUserAction(Throwable e) {
        // Logs at once, while the analytics report and onCallTerminated wait until the returned
        // Completable is subscribed.
        logE(e, "handleExceptionOnUserAction");
        return Completable.fromAction(() -> {
            analyticsManager.callEnded("error", -1L);
            onCallTerminated(callRef);
        });
    }

    protected Completable handleApiException(Throwable e) {
        if (e instanceof ApiException) {
            final ApiException apiException = (ApiException) e;
            // Only the listed call-ended types become a local termination. Any other ApiException
            // and every other Throwable are passed on as errors.
            if (CALL_ERROR_TYPES.contains(apiException.getErrorType())) {
                return Completable.fromAction(() -> {
                    analyticsManager.callEnded("error", -1L);
                    onCallTerminated(callRef);
                });
            } else {
                return Completable.error(e);
            }
        }
        return Completable.error(e);
    }

    protected void log(String message) {
        // Each line is prefixed with the subclass tag, the call id and the caller's id.
        Timber.d("%s[%d,%d]: %s", getLogTag(), callRef.id, callRef.caller.getId(), message);
    }

    protected void logW(String message) {
        Timber.w("%s[%d,%d]: %s", getLogTag(), callRef.id, callRef.caller.getId(), message);
    }

    protected void logE(Throwable e, String message) {
        Timber.e(e, "%s[%d,%d]: %s", getLogTag(), callRef.id, callRef.caller.getId(), message);
    }

    public Optional<ActiveCallData> getActiveCallData() {
        // Empty after dispose even though callData still holds the last snapshot.
        return isDisposed() ? Optional.empty() : Optional.of(callData);
    }

    protected void updateCallDataState(CallUiState state) {
        // Publishes the new UI state through the same snapshot-and-relay path as the other
        // setters.
        callData = callData.withUiState(state);
        callDataRelay.accept(Optional.of(callData));
    }

    public void onCameraAvailable() {
        // Reads the field once, so the null check and the call use the same reference.
        WebRtcCall webRtcCall = this.webRtcCall;
        if (webRtcCall != null) {
            webRtcCall.onCameraAvailable(callData.getResolvedCallQuality());
        }
    }
}
