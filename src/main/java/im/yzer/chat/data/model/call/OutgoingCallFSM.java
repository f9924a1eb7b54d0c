/*
 * Drives the caller side of a call as a state machine over WebRTC and the signaling API.
 * Construction enters INITIAL, and updateState then sends doCall at once. The server's
 * outgoing-call reply builds the WebRtcCall and creates the offer, a ringing indication starts
 * tones and keep-alive, and an answer applies the remote SDP and reports callConnected. Every
 * transition goes through updateState, which persists the state name, runs that state's side
 * effect and publishes the UI state. Each stage owns one timeout subscription that the next stage
 * disposes, and the public entry points are synchronized.
 */
package im.yzer.chat.data.model.call;

import android.content.Context;

import com.annimon.stream.Optional;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.client.exception.ApiException;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.api.signaling.CallApi;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import timber.log.Timber;

public class OutgoingCallFSM extends CallFSM {

    protected enum State {
        INITIAL,
        DO_CALL_SENT,
        OUTGOING_CALL_PROCESSED,
        PLAYING_TONES,
        CALL_IN_PROGRESS,
        CALL_IN_PROGRESS_CHANGING,
        ENDED;

        /**
         * iceNotConnected only changes the result for CALL_IN_PROGRESS. Every other state maps to
         * one UI state regardless of the flag.
         */
        public CallUiState asUiState(boolean iceNotConnected) {
            switch (this) {
                case INITIAL:
                case DO_CALL_SENT:
                case OUTGOING_CALL_PROCESSED:
                    return CallUiState.OUTGOING_CONNECTING;
                case PLAYING_TONES:
                    return CallUiState.OUTGOING_RINGING;
                case CALL_IN_PROGRESS:
                    if (iceNotConnected) {
                        return CallUiState.IN_PROGRESS_ICE_NOT_CONNECTED;
                    }
                    return CallUiState.IN_PROGRESS;
                case CALL_IN_PROGRESS_CHANGING:
                    return CallUiState.IN_PROGRESS_CHANGING;
                case ENDED:
                    return CallUiState.ENDED;
            }
            // Every constant returns inside the switch, so this line is reached only by a constant
            // that has no case.
            return null;
        }
    }

    private final Scheduler callScheduler;
    private UserPeer calleePeer;
    private CallMediaType initialMediaType;
    private State state;

    /**
     * Defaults are in milliseconds: 10000, 60000 and 180000. setTimeouts may replace the last two
     * with positive server values. doCallTimeout is never reassigned in this class.
     */
    private long doCallTimeout = TimeUnit.SECONDS.toMillis(10);
    private long callInitTimeout = TimeUnit.SECONDS.toMillis(60);
    private long ringingTimeout = TimeUnit.SECONDS.toMillis(180);

    /**
     * Each handle stays null until its timer is first created, which is why the dispose helpers
     * null-check it.
     */
    private Disposable doCallTimeoutSubscription;
    private Disposable callInitTimeoutSubscription;
    private Disposable ringingTimeoutSubscription;

    public OutgoingCallFSM(Context context,
                    Scheduler callScheduler,
                    Call.Ref ref,
                    UserPeer calleePeer,
                    CallRepository callRepository,
                    CallFSMStateRepository callFSMStateRepository,
                    CallApi callApi,
                    CallRingSubmodule callRingSubmodule,
                    Relay<Optional<ActiveCallData>> callDataRelay,
                    CallMediaType mediaType,
                    Webrtc.CallQuality relayCallQuality,
                    AnalyticsManager analyticsManager) {
        super(context, callScheduler, callRepository, callFSMStateRepository, callApi,
                callRingSubmodule, callDataRelay,
                new ActiveCallData(ref, calleePeer, CallDirection.OUTGOING, relayCallQuality),
                analyticsManager);
        this.callScheduler = callScheduler;
        this.calleePeer = calleePeer;
        this.initialMediaType = mediaType;
        // This must come after calleePeer is assigned, because entering INITIAL calls sendDoCall,
        // which reads it.
        updateState(State.INITIAL);
    }

    /**
     * Can run again after a reconnect while still INITIAL. The old doCall timer is therefore
     * disposed before a new one is made, so only one is ever live. Success moves to DO_CALL_SENT,
     * where updateState cancels the timer; any error ends the call.
     */
    private void sendDoCall() {
        ringingSubModule.playConnectingTone();
        disposeDoCallTimeoutSubscription();
        doCallTimeoutSubscription = createTimeoutSubscription(doCallTimeout, "doCall");
        Disposable d = callApi.doCall(callRef.id, calleePeer)
                .subscribeOn(Schedulers.computation())
                .observeOn(callScheduler)
                .subscribe(
                        () -> updateState(State.DO_CALL_SENT),
                        e -> {
                            logE(e, "doCall error");
                            updateState(State.ENDED);
                        });
        compositeDisposable.add(d);
    }

    /**
     * The server's reply to doCall, accepted only in DO_CALL_SENT for the same ref. It applies the
     * server timeouts, persists the call, builds the WebRtcCall and creates the local offer.
     */
    public synchronized void onOutgoingCall(Call.Ref ref,
                                     UserPeer peer,
                                     long startTime,
                                     long callInitTimeout,
                                     long ringingTimeout,
                                     long keepAlivePeriod,
                                     long keepAliveTimeout,
                                     List<PeerConnection.IceServer> iceServers,
                                     boolean hasVideoSource
    ) {
        if (!assertCall(ref, State.DO_CALL_SENT)) {
            logW("assertion failed: onOutgoingCall to: " + peer.getId());
            return;
        }
        log("onOutgoingCall to: " + peer.getId());
        setTimeouts(callInitTimeout, ringingTimeout, keepAlivePeriod, keepAliveTimeout);
        disposeCallInitTimeoutSubscription();
        // Reads the field, not the same-named parameter, so a server value of 0 falls back to the
        // 60000 ms default kept by setTimeouts.
        this.callInitTimeoutSubscription = createTimeoutSubscription(this.callInitTimeout, "CallInit");

        // The call row is written on the io scheduler, and a failure is only logged, so the call
        // proceeds even if it is not persisted.
        compositeDisposable.add(callRepository
                .insert(new Call(ref.id, ref.caller, peer, startTime, 0L, 0L, false))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> log("outgoing call persisted"),
                        e -> logE(e, "outgoing call not persisted")
                )
        );
        webRtcCall = new WebRtcCall(context,
                callScheduler,
                callAudioManager,
                ref,
                iceServers,
                callData.getLocalVideoTrackRelay(),
                callData.getRemoteVideoTrackRelay(),
                CallDirection.OUTGOING,
                initialMediaType,
                hasVideoSource,
                callData.getMyCallQuality()
        );
        // callData is toggled to match the initial media type and republished, so observers of the
        // relay see video on or off before the offer exists.
        callData = initialMediaType == CallMediaType.VIDEO ?
                callData.turnOnVideo() : callData.turnOffVideo();
        callDataRelay.accept(Optional.of(callData));
        // The signaling, candidate, SDP and stats handlers are attached before createOffer runs.
        setupSignalingStateSubscription(webRtcCall);
        setupCandidatesSubscription(webRtcCall);
        setupSessionDescriptionSubscription(webRtcCall);
        setupStatsSubscription(webRtcCall);
        webRtcCall.createOffer(callData.getMyCallQuality());
        updateState(State.OUTGOING_CALL_PROCESSED);
    }

    /**
     * Valid only after onOutgoingCall. The call-init timer is swapped for the ringing timer, and
     * entering PLAYING_TONES makes updateState start keep-alive.
     */
    public synchronized void onRingingIndication(Call.Ref ref) {
        if (!assertCall(ref, State.OUTGOING_CALL_PROCESSED)) {
            return;
        }
        disposeCallInitTimeoutSubscription();
        disposeRingingTimeoutSubscription();
        this.ringingTimeoutSubscription = createTimeoutSubscription(ringingTimeout, "Ringing");
        ringingSubModule.playRingingTone();
        updateState(State.PLAYING_TONES);
    }

    private void disposeDoCallTimeoutSubscription() {
        if (doCallTimeoutSubscription != null)
            doCallTimeoutSubscription.dispose();
    }

    private void disposeCallInitTimeoutSubscription() {
        if (callInitTimeoutSubscription != null)
            callInitTimeoutSubscription.dispose();
    }

    private void disposeRingingTimeoutSubscription() {
        if (ringingTimeoutSubscription != null)
            ringingTimeoutSubscription.dispose();
    }

    /**
     * Accepted from OUTGOING_CALL_PROCESSED as well as PLAYING_TONES, so an answer with no prior
     * ringing indication still connects. The timers are dropped and the tone stops before the
     * remote SDP is applied.
     */
    public synchronized void onCallAnswer(Call.Ref ref,
                                   SessionDescription answer,
                                   List<IceCandidate> candidates,
                                   Webrtc.CallQuality relayCallQuality) {
        if (!assertCall(ref, State.OUTGOING_CALL_PROCESSED, State.PLAYING_TONES)) {
            return;
        }
        disposeCallInitTimeoutSubscription();
        disposeRingingTimeoutSubscription();
        ringingSubModule.stopTone();
        boolean callQualityConstraintChanged = false;
        // The resolved quality is compared before and after merging the peer's quality. If it
        // differs, the local video stream is updated, and once the remote answer is set a new
        // offer renegotiates at that quality.
        Webrtc.CallQuality beforeCallQuality = callData.getResolvedCallQuality();
        callData = callData.withOppositeCallQuality(relayCallQuality);
        callDataRelay.accept(Optional.of(callData));
        if (beforeCallQuality != callData.getResolvedCallQuality()) {
            callQualityConstraintChanged = true;
        }
        if (callQualityConstraintChanged) {
            webRtcCall.updateLocalVideoStream(callData.getResolvedCallQuality());
        }
        // A copy of the flag that the lambda below can capture.
        final boolean changed = callQualityConstraintChanged;
        webRtcCall.setRemoteSessionDescription(answer, callData.getResolvedCallQuality(), () -> {
            // Only an ANSWER triggers the re-offer, so a provisional answer never starts
            // renegotiation.
            if (answer.type == SessionDescription.Type.ANSWER && changed) {
                webRtcCall.createOffer(callData.getResolvedCallQuality());
            }
        });
        webRtcCall.addIceCandidates(candidates);
        // The answer counts as a keep-alive from the peer.
        onKeepAlive(ref);
        // CALL_IN_PROGRESS is entered only after the server acknowledges callConnected. Errors are
        // first passed to handleExceptionOnUserAction, and whatever error remains is only logged.
        Disposable d = callApi.callConnected(ref.id, ref.caller)
                .subscribeOn(Schedulers.computation())
                .observeOn(callScheduler)
                .onErrorResumeNext(this::handleExceptionOnUserAction)
                .observeOn(callScheduler)
                .subscribe(
                        () -> {
                            log("callConnected");
                            ringingSubModule.playConnected();
                            updateState(State.CALL_IN_PROGRESS);
                            observeIceConnectionState();
                        },
                        e -> logE(e, "callConnected")
                );
        compositeDisposable.add(d);
    }

    @Override
    protected void onIceConnectedChanged(PeerConnection.IceConnectionState state) {
        updateCallDataState(this.state.asUiState(state != PeerConnection.IceConnectionState.CONNECTED));
    }

    @Override
    public synchronized void terminateCall(Call.Ref ref) {
        if (!assertCallRef(ref)) {
            log("terminateCall assertion failed");
            return;
        }
        if (state == State.INITIAL) {
            onCallTerminated(callRef);
        } else {
            Completable callObservable = Completable.complete();
            if (state == State.CALL_IN_PROGRESS || state == State.CALL_IN_PROGRESS_CHANGING) {
                callObservable = callApi.bye(callRef.id, callRef.caller);
            } else if (state != State.ENDED) {
                callObservable = callApi.cancelCall(callRef.id, callRef.caller);
            }
            callObservable
                    .subscribeOn(Schedulers.computation())
                    .observeOn(callScheduler)
                    .onErrorResumeNext(error -> {
                        if (error instanceof ApiException && ((ApiException) error).getErrorType() == Common.ErrorType.CALL_ALREADY_ANSWERED) {
                            Timber.w(error, "Sent cancel for answered call; trying bye");
                            return callApi.bye(callRef.id, callRef.caller).subscribeOn(Schedulers.computation());
                        }
                        return Completable.error(error);
                    })
                    .observeOn(callScheduler)
                    .onErrorResumeNext(this::handleExceptionOnUserAction)
                    .observeOn(callScheduler)
                    .subscribe(
                            () -> log("terminated"),
                            e -> logE(e, "terminate")
                    );
        }
    }

    @Override
    public void onMediaButtonHangUp() {
        log("onMediaButtonHangUp: terminating call");
        terminateCall(callRef);
    }

    @Override
    public void onMediaButtonPlayPause() {
        log("onMediaButtonPlayPause: terminateCall" + this.state);
        terminateCall(callRef);
    }

    @Override
    protected boolean assertOnCandidates(Call.Ref ref) {
        return assertCall(ref, State.OUTGOING_CALL_PROCESSED, State.PLAYING_TONES, State.CALL_IN_PROGRESS, State.CALL_IN_PROGRESS_CHANGING);
    }

    @Override
    protected boolean assertOnSessionDescription(Call.Ref ref, SessionDescription sd) {
        if (!assertCallRef(ref)) {
            return false;
        }
        // On offer glare keep our own pending offer when we have priority
        if (sd.type == SessionDescription.Type.OFFER && state == State.CALL_IN_PROGRESS_CHANGING && webRtcCall.hasPendingLocalOffer()) {
            // Without offer priority the method falls through, so the remote offer is accepted and
            // replaces the pending local one.
            if (hasOfferPriority()) {
                log("assertOnSessionDescription: offer conflict: ignoring remote offer");
                return false;
            }
        }
        return true;
    }

    @Override
    synchronized public void onSessionDescription(Call.Ref ref, SessionDescription sd, Webrtc.CallQuality relayCallQuality) {
        if (!assertOnSessionDescription(ref, sd)) {
            log("onSessionDescription assertion failed");
            return;
        }
        log(String.format("onSessionDescription; type=%s sdp=%s quality=%s", sd.type, sd.description.replaceAll("\n", "; "), relayCallQuality));
        boolean callQualityConstraintChanged = false;
        Webrtc.CallQuality beforeCallQuality = callData.getResolvedCallQuality();
        callData = callData.withOppositeCallQuality(relayCallQuality);
        callDataRelay.accept(Optional.of(callData));
        if (beforeCallQuality != callData.getResolvedCallQuality()) {
            callQualityConstraintChanged = true;
        }
        if (callQualityConstraintChanged) {
            webRtcCall.updateLocalVideoStream(callData.getResolvedCallQuality());
        }
        final boolean changed = callQualityConstraintChanged;
        webRtcCall.setRemoteSessionDescription(sd, callData.getResolvedCallQuality(), () -> {
            if (sd.type == SessionDescription.Type.ANSWER && changed) {
                webRtcCall.createOffer(callData.getResolvedCallQuality());
            }
        });

        // Any accepted SDP also counts as a keep-alive from the peer.
        onKeepAlive(ref);
    }


    @Override
    protected void onSignalingState(PeerConnection.SignalingState signalingState) {
        boolean hasLocalOffer = signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER;
        boolean hasOffer = hasLocalOffer || signalingState == PeerConnection.SignalingState.HAVE_REMOTE_OFFER;
        hasOffer = hasOffer || signalingState == PeerConnection.SignalingState.HAVE_LOCAL_PRANSWER;
        hasOffer = hasOffer || signalingState == PeerConnection.SignalingState.HAVE_REMOTE_PRANSWER;
        boolean isStable = signalingState == PeerConnection.SignalingState.STABLE;
        if (this.state == State.CALL_IN_PROGRESS && hasOffer) {
            updateState(State.CALL_IN_PROGRESS_CHANGING);
        } else if (this.state == State.CALL_IN_PROGRESS_CHANGING && isStable) {
            updateState(State.CALL_IN_PROGRESS);
        }
    }

    /**
     * State is checked before ref, and each failure is logged with the expected values.
     */
    private boolean assertCall(Call.Ref ref, State... states) {
        if (!assertCallState(states)) {
            logW("Illegal state " + this.state + "; expected " + Arrays.toString(states));
            return false;
        }
        if (!assertCallRef(ref)) {
            logW("Illegal call ref " + ref + "; expected " + callRef);
            return false;
        }
        return true;
    }

    private boolean assertCallState(State... states) {
        // An empty states argument always yields false.
        return Arrays.asList(states).contains(this.state);
    }

    @Override
    protected void onCallTerminated(Call.Ref ref) {
        if (!assertCallRef(ref)) {
            return;
        }
        ringingSubModule.stopTone();
        ringingSubModule.playEnded();
        updateState(State.ENDED);
    }

    private void updateState(State state) {
        // After dispose this returns at once, so late async callbacks cannot move an ended call
        // back into an earlier state.
        if (isDisposed()) {
            logW("updateState on disposed");
            return;
        }
        // Only the state name is persisted, and asynchronously. The in-memory state below changes
        // without waiting for the write.
        Disposable d = callFSMStateRepository.save(callRef, state.name())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> log("persisted state: " + state),
                        e -> logE(e, "state not persisted")
                );
        compositeDisposable.add(d);
        this.state = state;
        log("state history: " + this.state);
        // Each state has at most one entry side effect. INITIAL sends doCall, DO_CALL_SENT cancels
        // the doCall timer, ENDED disposes everything, and PLAYING_TONES starts keep-alive.
        if (this.state == State.INITIAL) {
            sendDoCall();
        } else if (this.state == State.DO_CALL_SENT) {
            disposeDoCallTimeoutSubscription();
        } else if (this.state == State.ENDED) {
            dispose();
        } else if (this.state == State.PLAYING_TONES) {
            startKeepAlive();
        } else if (this.state == State.CALL_IN_PROGRESS && callData.getStartTime() == 0) {
            callData = callData.withStartTime(TimeProvider.currentTimeMillis());
        }
        updateCallDataState(this.state.asUiState(false));
    }

    /**
     * Only positive values override the current ones. For example, init=0 and ringing=90000 keep
     * the 60000 init default and set ringing to 90000. The log prints the received values, not the
     * applied ones.
     */
    private void setTimeouts(long callInitTimeout, long ringingTimeout, long keepAlivePeriod, long keepAliveTimeout) {
        if (callInitTimeout > 0) {
            this.callInitTimeout = callInitTimeout;
        }
        if (ringingTimeout > 0) {
            this.ringingTimeout = ringingTimeout;
        }
        if (keepAlivePeriod > 0) {
            this.keepAlivePeriod = keepAlivePeriod;
        }
        if (keepAliveTimeout > 0) {
            this.keepAliveTimeout = keepAliveTimeout;
        }
        log(String.format("applied timeouts init=%d ringing=%d kap=%d kat=%d",
                callInitTimeout, ringingTimeout, keepAlivePeriod, keepAliveTimeout));
    }

    @Override
    public synchronized void onServerConnectionEstablished() {
        super.onServerConnectionEstablished();
        if (this.state == State.INITIAL && !isDisposed()) {
            sendDoCall();
        }
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        disposeDoCallTimeoutSubscription();
        disposeCallInitTimeoutSubscription();
        disposeRingingTimeoutSubscription();
    }

    @Override
    protected String getLogTag() {
        return "OutgoingCallFSM";
    }
}
