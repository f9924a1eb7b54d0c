/*
 * Drives one incoming call through a state machine, from the server's call offer to the end of the
 * call. onCallOffer stores the call, builds the WebRtcCall and starts ringing. answerCall waits on
 * firstOfferSdpProcessedSubject until onSessionDescription has applied the caller's first offer,
 * then creates and sends the answer. Server events onCallAnswered and onCallConnected move the
 * call to in-progress, and signaling-state changes switch between in-progress and renegotiating.
 * Every transition goes through updateState, which persists the state name, pushes a UI state and
 * disposes the machine on ENDED.
 */
package im.yzer.chat.data.model.call;

import android.content.Context;

import com.annimon.stream.Optional;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.api.signaling.CallApi;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.AsyncSubject;

import java.util.Arrays;
import java.util.List;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import timber.log.Timber;

public class IncomingCallFSM extends CallFSM {

  /**
   * An AsyncSubject emits only its last value, and only after onComplete, so answerCall's chain
   * runs exactly once the first offer is applied, whether the user answered before or after the
   * offer arrived; an error from setInitialRemoteOffer fails that chain instead.
   */
  private final AsyncSubject<SessionDescription> firstOfferSdpProcessedSubject = AsyncSubject.create();

  protected enum State {

    INITIAL,
    CALL_OFFER_PROCESSED,

    ANSWER_CALL_CLICKED,
    ANSWER_CALL_SENT,
    CALL_ANSWERED_PROCESSED,

    CALL_IN_PROGRESS,
    CALL_IN_PROGRESS_CHANGING,

    ENDED;

    /**
     * The ICE flag only matters for CALL_IN_PROGRESS: for example CALL_IN_PROGRESS with the flag
     * set gives IN_PROGRESS_ICE_NOT_CONNECTED, while CALL_IN_PROGRESS_CHANGING ignores it.
     */
    CallUiState asUiState(boolean peerConnectionIceFailed) {
      switch (this) {
        case CALL_OFFER_PROCESSED:
          return CallUiState.INCOMING_RINGING;
        case INITIAL:
          return CallUiState.NONE;
        case ANSWER_CALL_CLICKED:
        case ANSWER_CALL_SENT:
        case CALL_ANSWERED_PROCESSED:
          return CallUiState.INCOMING_CONNECTING;
        case CALL_IN_PROGRESS:
          return peerConnectionIceFailed ? CallUiState.IN_PROGRESS_ICE_NOT_CONNECTED : CallUiState.IN_PROGRESS;
        case CALL_IN_PROGRESS_CHANGING:
          return CallUiState.IN_PROGRESS_CHANGING;
        case ENDED:
          return CallUiState.ENDED;
        default:
          return null;
      }
    }

    /**
     * In these states an incoming OFFER is treated as the call's first offer and goes to
     * setInitialRemoteOffer; from ANSWER_CALL_SENT onward offers are handled as renegotiation.
     */
    public boolean isWaitingForInitialOffer() {
      switch (this) {
        case INITIAL:
        case CALL_OFFER_PROCESSED:
        case ANSWER_CALL_CLICKED:
          return true;
        default:
          return false;
      }
    }
  }

  private State state;
  private final UserPeer myPeer;
  private final Relay<CallEvent> callEvents;

  public IncomingCallFSM(Context context,
                         Scheduler callScheduler,
                         Call.Ref callRef,
                         UserPeer myPeer,
                         CallRepository callRepository,
                         CallFSMStateRepository callFSMStateRepository,
                         CallApi callApi,
                         CallRingSubmodule ringingSubModule,
                         Relay<Optional<ActiveCallData>> callDataRelay,
                         Relay<CallEvent> callEvents,
                         Webrtc.CallQuality localCallQuality,
                         AnalyticsManager analyticsManager) {
    super(context,
      callScheduler,
      callRepository,
      callFSMStateRepository,
      callApi,
      ringingSubModule,
      callDataRelay,
      new ActiveCallData(callRef, myPeer, CallDirection.INCOMING, localCallQuality),
      analyticsManager);
    this.myPeer = myPeer;
    this.callEvents = callEvents;
    // Entering INITIAL through updateState also persists it and publishes the NONE UI state.
    updateState(State.INITIAL);
  }

  @Override
  protected String getLogTag() {
    return "IncomingCallFSM";
  }

  public synchronized void onCallOffer(Call.Ref callRef, long offerTs, long keepAlivePeriod, long keepAliveTimeout, List<PeerConnection.IceServer> iceServers, boolean video) {
    // Only the first offer is accepted; a repeated offer arrives after the state has moved on and
    // is logged and dropped.
    if (!assertCall(callRef, State.INITIAL)) return;
    log("onCallOffer");

    setTimeouts(keepAlivePeriod, keepAliveTimeout);

    // The call record is written on the io scheduler and a failure is only logged, so the call
    // continues even if persisting fails.
    compositeDisposable.add(callRepository.insert(new Call(
        callRef.id,
        callRef.caller,
        myPeer,
        offerTs,
        0L,
        0L,
        false
      ))
        .subscribeOn(Schedulers.io())
        .observeOn(callScheduler)
        .subscribe(() -> log("onCallOffer persisted"),
          e -> logE(e, "onCallOffer persist error")));

    // The WebRtcCall must exist before the state leaves INITIAL, because candidate and
    // session-description handlers accepted from CALL_OFFER_PROCESSED onward use it.
    webRtcCall = new WebRtcCall(context,
      callScheduler,
      callAudioManager,
      callRef,
      iceServers,
      callData.getLocalVideoTrackRelay(),
      callData.getRemoteVideoTrackRelay(),
      CallDirection.INCOMING,
      CallMediaType.AUDIO,
      video,
      callData.getMyCallQuality());

    setupSignalingStateSubscription(webRtcCall);
    setupStatsSubscription(webRtcCall);

    // Entering CALL_OFFER_PROCESSED starts keep-alive inside updateState and shows the
    // INCOMING_RINGING UI state.
    updateState(State.CALL_OFFER_PROCESSED);

    compositeDisposable.add(callApi.ringingIndication(callRef.id, callRef.caller)
      .onErrorResumeNext(this::handleExceptionOnUserAction)
      .subscribeOn(Schedulers.io()).observeOn(callScheduler)
      .subscribe(() -> log("ringing indication sent"),
        e -> logE(e, "ringing indication error"))
    );

    callEvents.accept(new CallEvent.OnIncomingCall(callRef));
    callAudioManager.onPlayRingtone();
    ringingSubModule.playRingtone();
  }

  @Override
  protected boolean assertOnSessionDescription(Call.Ref callRef, SessionDescription sessionDescription) {
    if (!assertCallRef(callRef)) return false;
    // Offer conflict: while renegotiating with a local offer still pending, a remote offer is
    // dropped when this side has priority; otherwise every description for this call passes,
    // whatever the state.
    if (
      sessionDescription.type == SessionDescription.Type.OFFER &&
        state == State.CALL_IN_PROGRESS_CHANGING && webRtcCall.hasPendingLocalOffer() && hasOfferPriority()
      ) {
      log("assertOnSessionDescription: offer conflict: ignoring remote offer");
      return false;
    }
    return true;
  }

  @Override
  protected boolean assertOnCandidates(Call.Ref callRef) {
    // Candidates are accepted from the processed offer until the call ends; in INITIAL or ENDED
    // they are rejected.
    return assertCall(callRef,
      State.CALL_OFFER_PROCESSED,
      State.ANSWER_CALL_CLICKED,
      State.ANSWER_CALL_SENT,
      State.CALL_ANSWERED_PROCESSED,
      State.CALL_IN_PROGRESS,
      State.CALL_IN_PROGRESS_CHANGING);
  }

  @Override
  protected void onCallTerminated(Call.Ref callRefExternal) {
    if (!assertCallRef(callRefExternal)) return;
    ringingSubModule.playEnded();
    updateState(State.ENDED);
  }

  @Override
  protected void onIceConnectedChanged(PeerConnection.IceConnectionState iceConnectedState) {
    // Any ICE state other than CONNECTED, including CHECKING, counts as not connected for the
    // in-progress UI.
    updateCallDataState(state.asUiState(iceConnectedState != PeerConnection.IceConnectionState.CONNECTED));
  }

  @Override
  protected void onSignalingState(PeerConnection.SignalingState signalingState) {
    // The HAVE_* states mean an offer/answer exchange is under way; only CALL_IN_PROGRESS switches
    // to CHANGING on them, and only STABLE switches back, so other combinations leave the state
    // alone.
    boolean isNegotiating = signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER
      || signalingState == PeerConnection.SignalingState.HAVE_REMOTE_OFFER
      || signalingState == PeerConnection.SignalingState.HAVE_LOCAL_PRANSWER
      || signalingState == PeerConnection.SignalingState.HAVE_REMOTE_PRANSWER;
    boolean isStable = signalingState == PeerConnection.SignalingState.STABLE;
    if (state == State.CALL_IN_PROGRESS && isNegotiating) {
      updateState(State.CALL_IN_PROGRESS_CHANGING);
    } else if (state == State.CALL_IN_PROGRESS_CHANGING && isStable) {
      updateState(State.CALL_IN_PROGRESS);
    }
  }

  private boolean assertCall(Call.Ref callRefExternal, State... allowedStates) {
    // The state is checked before the call ref, so a wrong-state event is logged as such even when
    // its ref also differs.
    if (!assertCallState(allowedStates)) {
      logW("Illegal state " + state + "; expected " + Arrays.toString(allowedStates));
      return false;
    }
    if (!assertCallRef(callRefExternal)) {
      logW("Illegal call ref " + callRefExternal + "; expected " + callRef);
      return false;
    }
    return true;
  }

  private boolean assertCallState(State... allowedStates) {
    return Arrays.asList(allowedStates).contains(state);
  }

  // client actions
  public synchronized void answerCall(Call.Ref callRef) {
    // Answering is allowed only while ringing, so a second click after the state has moved on does
    // nothing.
    if (!assertCallRef(callRef) || !assertCallState(State.CALL_OFFER_PROCESSED)) return;
    log("answerCall");
    updateState(State.ANSWER_CALL_CLICKED);
    ringingSubModule.stopRingtone();
    callAudioManager.onStopRingtone();
    ringingSubModule.playConnectingTone();
    // Waits for the first offer, creates the local answer, then sends it together with the
    // candidates gathered so far.
    Disposable d = firstOfferSdpProcessedSubject
      .flatMapCompletable(offerSdp -> webRtcCall.createInitialAnswer(callData.getResolvedCallQuality())
        .flatMapCompletable(localDescription -> callApi.answerCall(
          callRef.id,
          callRef.caller,
          webRtcCall.getLocalDescription(),
          webRtcCall.getCandidates(),
          callData.getMyCallQuality())))
      .onErrorResumeNext(this::handleExceptionOnUserAction)
      .subscribeOn(Schedulers.computation())
      .observeOn(callScheduler)
      .subscribe(() -> {
          log("answerCall sent");
          analyticsManager.callAnswered(callData.isVideo() ? CallMediaType.VIDEO : CallMediaType.AUDIO, callData.getMyCallQuality());
          updateState(State.ANSWER_CALL_SENT);
          // Candidate and session-description subscriptions start only after the answer has been
          // sent.
          setupCandidatesSubscription(webRtcCall);
          setupSessionDescriptionSubscription(webRtcCall);
        },
        e -> logE(e, "answerCall"));
    compositeDisposable.add(d);
  }

  // server events
  public synchronized void onCallAnswered(boolean isActive, Call.Ref callRefExternal) {
    // An inactive answer ends the call from any state; only the call ref is checked.
    if (isActive) {
      if (!assertCall(callRefExternal, State.ANSWER_CALL_CLICKED, State.ANSWER_CALL_SENT)) return;
      onKeepAlive(callRefExternal);
      updateState(State.CALL_ANSWERED_PROCESSED);
    } else {
      if (!assertCallRef(callRefExternal)) return;
      updateState(State.ENDED);
    }
  }

  public synchronized void onCallConnected(Call.Ref callRefExternal) {
    // ANSWER_CALL_CLICKED is also accepted, so a connected event arriving before the answer's own
    // completion still moves the call to in progress.
    if (!assertCall(callRefExternal, State.ANSWER_CALL_CLICKED, State.ANSWER_CALL_SENT, State.CALL_ANSWERED_PROCESSED))
      return;
    updateState(State.CALL_IN_PROGRESS);
    ringingSubModule.playConnected();
    onKeepAlive(callRefExternal);
    observeIceConnectionState();
  }

  @Override
  public synchronized void terminateCall(Call.Ref callRefExternal) {
    if (!assertCallRef(callRefExternal)) {
      log("terminateCall assertion failed");
      return;
    }
    Completable callApiResponse = Completable.complete();
    // The message depends on how far the call got: bye after the answer was processed, nothing
    // when already ENDED, otherwise a reject; for example, hanging up while ringing in
    // CALL_OFFER_PROCESSED sends rejectCall. The state itself is not changed here.
    switch (state) {
      case CALL_IN_PROGRESS:
      case CALL_IN_PROGRESS_CHANGING:
      case CALL_ANSWERED_PROCESSED:
        callApiResponse = callApi.bye(callRef.id, callRef.caller);
        break;
      case ENDED:
        break;
      default:
        callApiResponse = callApi.rejectCall(callRef.id, callRef.caller);
        break;
    }
    callApiResponse
      .subscribeOn(Schedulers.computation())
      .observeOn(callScheduler)
      .onErrorResumeNext(this::handleExceptionOnUserAction)
      .observeOn(callScheduler)
      .subscribe(
        () -> log("terminateCall sent"),
        e -> logE(e, "terminateCall"));
  }

  @Override
  public void onMediaButtonHangUp() {
    log("onMediaButtonHangUp: terminating call");
    terminateCall(callRef);
  }

  @Override
  public void onMediaButtonPlayPause() {
    // Play/pause answers while ringing and hangs up in every other state.
    switch (state) {
      case CALL_OFFER_PROCESSED: {
        log("onMediaButtonPlayPause: answerCall; state=" + state);
        answerCall(callRef);
        break;
      }
      default: {
        log("onMediaButtonPlayPause: terminateCall" + state);
        terminateCall(callRef);
        break;
      }
    }
  }

  private void updateState(State state) {
    // Once disposed, transitions are ignored, so late callbacks cannot change the state of a
    // finished call.
    if (isDisposed()) {
      logW("updateState on disposed");
      return;
    }
    // Persistence runs asynchronously and is not awaited; the in-memory state below changes
    // immediately.
    compositeDisposable
      .add(callFSMStateRepository.save(callRef, state.name())
        .subscribeOn(Schedulers.io())
        .subscribe(() -> log("persisted state: " + state),
          e -> logE(e, "failed to persist state: " + state)));
    this.state = state;
    log("state history: " + this.state);
    if (this.state == State.ENDED) {
      dispose();
    } else if (this.state == State.CALL_OFFER_PROCESSED) {
      startKeepAlive();
    } else if (this.state == State.CALL_IN_PROGRESS && callData.getStartTime() == 0L) {
      callData = callData.withStartTime(TimeProvider.currentTimeMillis());
    }
    // False is passed here, so the ICE-not-connected UI state comes only from
    // onIceConnectedChanged.
    updateCallDataState(this.state.asUiState(false));
  }

  @Override
  public synchronized void onServerConnectionEstablished() {
    super.onServerConnectionEstablished();
    if (state == State.ANSWER_CALL_CLICKED && !isDisposed()) {
      answerCall(callRef);
    }
  }

  private void setTimeouts(long keepAlivePeriod, long keepAliveTimeout) {
    // Non-positive values keep the current timeouts; the log prints the received arguments, not
    // the applied values.
    if (keepAlivePeriod > 0) this.keepAlivePeriod = keepAlivePeriod;
    if (keepAliveTimeout > 0) this.keepAliveTimeout = keepAliveTimeout;
    log(String.format("applied timeouts kap=%d kat=%d", keepAlivePeriod, keepAliveTimeout));
  }

  @Override
  public synchronized void onSessionDescription(Call.Ref callRefExternal, SessionDescription offerSdp, Webrtc.CallQuality remoteCallQuality) {
    if (!assertOnSessionDescription(callRefExternal, offerSdp)) {
      log("onSessionDescription assertion failed");
      return;
    }
    log(String.format("onSessionDescription; type=%s sdp=%s quality=%s", offerSdp.type, offerSdp.description.replaceAll("\n", "; "), remoteCallQuality));
    // Compares the resolved quality before and after applying the remote quality by reference; a
    // change updates the local video stream.
    Webrtc.CallQuality oldResolvedCallQuality = callData.getResolvedCallQuality();
    callData = callData.withOppositeCallQuality(remoteCallQuality);
    callDataRelay.accept(Optional.of(callData));
    boolean localCallQualityChanged = oldResolvedCallQuality != callData.getResolvedCallQuality();

    if (localCallQualityChanged) {
      webRtcCall.updateLocalVideoStream(callData.getResolvedCallQuality());
    }

    // The first offer goes through setInitialRemoteOffer and releases a waiting answerCall;
    // everything else is applied as a normal remote description.
    if (state.isWaitingForInitialOffer() && offerSdp.type == SessionDescription.Type.OFFER) {
      Disposable d = webRtcCall.setInitialRemoteOffer(offerSdp)
        .subscribe(() -> {
          log("first offerSdp processed");
          firstOfferSdpProcessedSubject.onNext(offerSdp);
          firstOfferSdpProcessedSubject.onComplete();
        }, e -> {
          Timber.e(e, "onSessionDescription->setInitialRemoteOffer");
          firstOfferSdpProcessedSubject.onError(e);
        });
      compositeDisposable.add(d);
    } else {
      webRtcCall.setRemoteSessionDescription(offerSdp,
        callData.getResolvedCallQuality(),
        () -> {
          // After a remote answer, a changed local quality triggers a new offer so the peer
          // renegotiates with it.
          if (offerSdp.type == SessionDescription.Type.ANSWER && localCallQualityChanged) {
            webRtcCall.createOffer(callData.getResolvedCallQuality());
          }
        });
    }

    // Every accepted session description also counts as a keep-alive for this call.
    onKeepAlive(callRefExternal);
  }
}
