/*
 * Manages one voice or video call at a time through a single call state machine, either outgoing
 * or incoming, kept in the callFSM field. Signaling events from the server (offers, answers,
 * session descriptions, ICE candidates, bye, busy, rejects, keep-alives) are routed to that
 * machine on one dedicated call thread. Session descriptions and candidates that arrive before a
 * machine exists are buffered and replayed once an incoming machine is built. Active-call updates
 * published by the machine feed a relay that shows or hides the ongoing call notification. Call
 * history is pulled from the API page by page and stored in the call repository.
 */
package im.yzer.chat.data.model.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.proto.Features;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.api.signaling.CallApi;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.call.settings.CallSettingsRepository;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.feature.FeatureModule;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;
import im.yzer.chat.notification.NotificationProvider;
import im.yzer.chat.util.NetworkUtil;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import timber.log.Timber;

/**
 * Extends the base module so that its reset, uncaught-exception and connect hooks are chained
 * after the base behaviour.
 */
@Singleton
public class CallModule extends YzerModule.Base {

    /**
     * Page size for history requests; a page holding fewer calls than this marks the history as
     * fully loaded.
     */
    public static final int CALL_HISTORY_API_LIMIT = 20;

    @Inject
    UserPrivacySettingsRepository userPrivacySettingsRepository;

    @Inject
    FeatureModule featureModule;

    @Inject
    FileModule fileModule;

    @Inject
    UserRepository userRepository;

    @Inject
    UserModule userModule;

    @Inject
    CallApi callApi;

    @Inject
    CallRepository callRepository;

    @Inject
    CallFSMStateRepository callFSMStateRepository;

    @Inject
    NotificationProvider notificationProvider;

    @Inject
    CallSettingsRepository callSettingsRepository;

    @Inject
    ConfigParamRepository configParamRepository;

    @Inject
    CallRingSubmodule ringingSubModule;

    @Inject
    PeerConnectionSubModule peerConnectionSubModule;

    @Inject
    public CallPaymentSubModule callPaymentSubModule;

    @Inject
    AnalyticsManager analyticsManager;

    @Inject
    Prefs prefs;

    /**
     * Also assigned in the constructor, because field injection runs only after construction and
     * the constructor subscribes to this submodule straight away.
     */
    @Inject
    CallExternalEventsSubmodule callExternalEventsSubmodule;

    /**
     * Subscription to external events, made once in the constructor and held for the module's
     * lifetime.
     */
    private final Disposable callExternalEventsDisposable;

    /**
     * Workaround of peer connection events arrived before active call
     */
    private final Map<Call.Ref, Pair<SessionDescription, Webrtc.CallQuality>> pendingSdp = new HashMap<>();
    /**
     * Keyed by call reference; put replaces the list, so at most one list is held per call.
     */
    private final Map<Call.Ref, List<IceCandidate>> pendingCandidates = new HashMap<>();

    /**
     * Holds the per-call signaling subscriptions; reset disposes it and swaps in a fresh one so
     * that work in flight is dropped.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Single thread that serializes all access to callFSM; its name prefix is what onCallThread
     * checks to decide whether to run inline.
     */
    private final Scheduler callScheduler = Schedulers.from(Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder()
        .namingPattern("YzerCallThread-%d")
        .build()));

    /**
     * Source of the random 64-bit ids for outgoing calls.
     */
    private final Random random = new SecureRandom();

    /**
     * PublishRelay replays nothing, which is why activeCallRelay() sends the current value first.
     */
    private final Relay<Optional<ActiveCallData>> activeCallRelay = PublishRelay.create();

    /**
     * Handed only to incoming call machines, which publish to it.
     */
    private final Relay<CallEvent> callEvents = PublishRelay.create();

    /**
     * May still point to a disposed machine; most paths treat a disposed machine the same as
     * having no call.
     */
    @Nullable
    private CallFSM callFSM;

    /**
     * Quality monitor for the current call, started in onCallStarted and ended in onCallFinished.
     */
    private Disposable callQualityDisposable;

    Disposable callNotificationSubscription;

    Context context;

    /**
     * Wires the external-event handling and the notification pipeline as soon as the module is
     * built, before any call exists.
     */
    @Inject
    public CallModule(Context context, CallExternalEventsSubmodule callExternalEventsSubmodule) {
        this.context = context;
        this.callExternalEventsSubmodule = callExternalEventsSubmodule;
        callExternalEventsDisposable = observeCallExternalEvents();
        setupCallNotification(context);
    }

    /**
     * On the call thread, an ActiveCallStarted event ends this module's current call, and a
     * CameraAvailable event is forwarded to the machine; other events are ignored here.
     */
    private Disposable observeCallExternalEvents() {
        return callExternalEventsSubmodule.getEventsRelay()
            .observeOn(callScheduler)
            .subscribe(event -> {
                if (ActiveCallStarted.INSTANCE.equals(event)) {
                    doWithCallFSM(callFSM -> callFSM.terminateCall(callFSM.getCallRef()));
                } else if (CameraAvailable.INSTANCE.equals(event)) {
                    doWithCallFSM(CallFSM::onCameraAvailable);
                }
            }, Timber::e);
    }

    /**
     * combineLatest emits only after both sources have emitted once, so nothing is pushed until
     * the first NetworkChanged event after subscription. After that, a change to either traffic
     * saving or the network re-resolves the quality from network state, roaming and the saving
     * flag, and passes it to the live machine.
     */
    private Disposable observeMyCallQuality(Peer peer) {
        return Observable.combineLatest(
            callSettingsRepository.monitorCallTrafficSaving(peer).toObservable(),
            callExternalEventsSubmodule.getEventsRelay()
                .filter(event -> event instanceof NetworkChanged)
                .map(event -> ((NetworkChanged) event)),
            Tuple::new
        )
            .observeOn(callScheduler)
            .subscribe(
                Tuple.consumer((isTrafficSavingEnabled, networkChanged) -> {
                    doWithCallFSM(callFSM -> {
                        callFSM.onMyCallQualityChanged(configParamRepository.resolveCallQuality(
                            networkChanged.getNetworkState(),
                            networkChanged.getRoaming(),
                            isTrafficSavingEnabled
                        ));
                    });
                }),
                Timber::e
            );
    }

    /**
     * concatMapMaybe handles each update fully, in order, so a slow avatar load for an earlier
     * update cannot land after a later hide. If the user record is not found the Maybe is empty,
     * and the notification is neither shown nor hidden for that update.
     */
    private void setupCallNotification(Context context) {
        callNotificationSubscription = activeCallRelay
            .doOnNext(activeCallData -> Timber.d("Call notification on next ui state: %s", activeCallData.map(ActiveCallData::getCallUiState).orElse(null)))
            .concatMapMaybe(activeCallDataOptional -> {
                if (activeCallDataOptional.isPresent()) {
                    ActiveCallData activeCallData = activeCallDataOptional.get();
                    CallUiState callUiState = activeCallData.getCallUiState();
                    if (callUiState.isActive()) {
                        // For an outgoing call the notification names the callee; for an incoming
                        // call it names the caller from the call reference.
                        UserPeer callerOrCallee = activeCallData.direction == CallDirection.OUTGOING ? activeCallData.calleePeer : activeCallData.callRef.caller;
                        return userRepository.findByIdMaybe(callerOrCallee.getId())
                            .concatMap(user -> {
                                int largeIconSize = notificationProvider.getLargeIconSize();
                                return fileModule.imageSubmodule().resolveAvatarBitmap(user.getAvatar(), largeIconSize)
                                    .map(optionalBitmap -> Tuple.of(
                                        user,
                                        optionalBitmap
                                    ))
                                    .toMaybe();
                            })
                            .doOnSuccess(userOptionalBitmapTuple -> {
                                User user = userOptionalBitmapTuple.t1;
                                Optional<Bitmap> bitmapOptional = userOptionalBitmapTuple.t2;
                                notificationProvider.showCallNotification(
                                    context,
                                    activeCallData.callRef,
                                    activeCallData.calleePeer,
                                    activeCallData.direction,
                                    user.getAnyName().asString(context),
                                    bitmapOptional,
                                    activeCallData.getCallUiState()
                                );
                            })
                            .map(tuple -> activeCallDataOptional);
                    }
                }
                // Reached for an empty optional or for a state that is not active; either case
                // removes the notification.
                return Maybe.fromCallable(() -> {
                    notificationProvider.hideCallNotification();
                    return activeCallDataOptional;
                });
            })
            .subscribeOn(callScheduler)
            .observeOn(callScheduler)
            .subscribe(
                activeCallData -> Timber.d("Call notification processed ui state: %s", activeCallData.map(ActiveCallData::getCallUiState).orElse(null)),
                throwable -> {
                    notificationProvider.hideCallNotification();
                    Timber.e(throwable, "Call notification error");
                },
                () -> Timber.d("Call notification onComplete")
            );
    }

    /**
     * After the base reset, rebuilds the notification stream, cancels pending signaling
     * subscriptions, and ends any current call.
     */
    @Override
    public Completable reset() {
        return super.reset()
            .andThen(Completable.fromAction(() -> {
                // The notification stream is disposed and always rebuilt, even after it ended on
                // an error.
                if (callNotificationSubscription != null) {
                    callNotificationSubscription.dispose();
                }
                setupCallNotification(context);

                if (compositeDisposable != null) {
                    compositeDisposable.dispose();
                    compositeDisposable = new CompositeDisposable();
                }
                finishCallIfAny();
            }));
    }

    @Override
    public Completable onUncaughtException(Throwable e) {
        return super.onUncaughtException(e)
            .andThen(Completable.fromAction(this::finishCallIfAny));
    }

    /**
     * The active-call check runs when this method is called, not on subscription. After that, the
     * call quality is resolved on the io scheduler. The machine is then built on the call thread
     * with a new random reference, and quality monitoring starts. Nothing is created until the
     * Single is subscribed.
     */
    public Single<Call.Ref> createOutgoingCall(
        UserPeer calleePeer,
        CallMediaType callMediaType
    ) {
        if (getActiveCall().isPresent()) {
            return Single.error(new CallAlreadyExistsException());
        }

        return callSettingsRepository.getCallQuality(
            calleePeer.asPeer(),
            NetworkUtil.getNetworkState(context),
            NetworkUtil.isRoaming(context)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(callScheduler)
            .flatMap(callQuality -> Single.fromCallable(() -> {
                analyticsManager.callInitiated(callMediaType, callQuality);

                // A machine still held here reported no active call at the check above, so it is
                // disposed before being replaced.
                if (callFSM != null) {
                    // reset fsm
                    callFSM.dispose();
                    callFSM = null;
                }

                // The id can be any long, negative included; together with my own peer as caller
                // it forms the call reference.
                long random = CallModule.this.random.nextLong();

                Call.Ref callRef = new Call.Ref(random, userModule.getMyPeer());

                logCall(callRef, "createOutgoingCall to " + calleePeer.getId());

                callFSM = new OutgoingCallFSM(
                    context,
                    callScheduler,
                    callRef,
                    calleePeer,
                    callRepository,
                    callFSMStateRepository,
                    callApi,
                    ringingSubModule,
                    activeCallRelay,
                    callMediaType,
                    callQuality,
                    analyticsManager
                );

                onCallStarted(callFSM);
                return callRef;
            }))
            .subscribeOn(callScheduler);
    }

    /**
     * Listener registration is posted to the main thread. Any earlier quality monitor is disposed
     * first, so only one runs per call.
     */
    private void onCallStarted(CallFSM callFSM) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            callExternalEventsSubmodule.registerListeners();
        });
        if (callQualityDisposable != null) {
            callQualityDisposable.dispose();
        }
        this.callQualityDisposable = observeMyCallQuality(callFSM.callData.getOppositePeer().asPeer());
    }

    /**
     * A duration of -1 is passed whenever no duration is known.
     */
    private void onCallFinished(String status, long duration) {
        analyticsManager.callEnded(status, duration);
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            callExternalEventsSubmodule.unregisterListeners();
        });
        if (callQualityDisposable != null) {
            callQualityDisposable.dispose();
            callQualityDisposable = null;
        }
    }

    /**
     * Fire-and-forget; it is silently skipped when there is no live machine.
     */
    public void setMuted(boolean muted) {
        doWithCallFSM(callFSM1 -> callFSM1.setMuted(muted));
    }

    public void setAudioRoute(CallAudioRoute activeRoute) {
        doWithCallFSM(callFSM1 -> callFSM1.setAudioRoute(activeRoute));
    }

    /**
     * Deferred: runs on the call thread only on subscription, and completes normally when there is
     * no live machine.
     */
    public Completable startVideo() {
        return completeWithCallFSM(CallFSM::startVideo);
    }

    public Completable stopVideo() {
        return completeWithCallFSM(CallFSM::stopVideo);
    }

    public Completable useBackCamera() {
        return completeWithCallFSM(CallFSM::useBackCamera);
    }

    public Completable useFrontCamera() {
        return completeWithCallFSM(CallFSM::useFrontCamera);
    }

    /**
     * Both steps go through the same single-thread scheduler, so the pending buffers are cleared
     * before termination runs. Errors from terminateCall are logged and not rethrown, so the reset
     * and uncaught-exception paths still complete. No analytics end event is sent from here.
     */
    public void finishCallIfAny() {
        onCallThread(() -> {
            pendingCandidates.clear();
            pendingSdp.clear();
        });
        doWithCallFSM(callFSM1 -> {
            try {
                callFSM1.terminateCall(callFSM1.getCallRef());
            } catch (Throwable t) {
                logCallE(t, callFSM1.getCallRef(), "finishCallIfAny");
            }
        });
    }

    public void onProximityChanged(boolean near) {
        doWithCallFSM(callFSM1 -> callFSM1.onProximityChanged(near));
    }

    /**
     * Pending entries for this call are dropped at once on the calling thread. With no machine at
     * all, only the notification is hidden. A disposed but non-null machine causes neither branch
     * to run.
     */
    public void finishCall(Call.Ref callRef) {
        pendingCandidates.remove(callRef);
        pendingSdp.remove(callRef);
        doWithCallFSM(callFSM1 -> {
            callFSM1.terminateCall(callRef);
            callFSM1.onCallTerminated(callRef);
            // A call that never connected has a start time of 0 and is reported with duration -1;
            // otherwise its length in seconds is reported.
            long duration = -1;
            if (callFSM1.callData.getStartTime() != 0) {
                duration = callFSM1.callData.getDurationInSeconds();
            }
            onCallFinished("finish", duration);
        }, () -> notificationProvider.hideCallNotification());
    }

    /**
     * Applied only when the current machine is an incoming one.
     */
    public void answerCall(Call.Ref callRef) {
        doWithIncomingCallFSM(incomingCallFSM -> incomingCallFSM.answerCall(callRef));
    }

    /**
     * Builds the reference from the server's call id and my own peer, then loads any persisted
     * machine state on the io scheduler. The result, along with the server's parameters, is handed
     * to CallModuleOutgoingCallConsumer on the call thread. The subscription is tracked so that
     * reset cancels it.
     */
    public void onOutgoingCall(
        long callId,
        UserPeer callee,
        long caller,
        long created,
        long offerSentTime,
        long offerValidity,
        long maxOpenChannelTimeout,
        List<PeerConnection.IceServer> iceServers,
        boolean allowVideo
    ) {
        UserPeer callerUser = userModule.getMyPeer();
        Call.Ref callRef = new Call.Ref(callId, callerUser);

        Disposable disposable = callFSMStateRepository.find(callRef)
            .subscribeOn(Schedulers.io())
            .observeOn(callScheduler)
            .subscribe(new CallModuleOutgoingCallConsumer(this, callRef, callee, caller, created, offerSentTime,
                offerValidity, maxOpenChannelTimeout, iceServers, allowVideo),
                throwable -> logCallE(throwable, callRef, "onOutgoingCall"));
        compositeDisposable.add(disposable);
    }

    /**
     * If the saved state is ENDED (matched by name, ignoring case), the call is cancelled on the
     * server instead of resumed. An empty optional means no saved state, and the parameters go on
     * to the current outgoing machine.
     */
    void onOutgoingCallResult(Call.Ref callRef, UserPeer callee, long startTime, long callInitTimeout,
                              long ringingTimeout, long keepAlivePeriod, long keepAliveTimeout,
                              List<PeerConnection.IceServer> iceServers, boolean isVideo,
                              Optional<CallFSMState> callFSMStateOptional) {
        if (callFSMStateOptional.isPresent() && OutgoingCallFSM.State.ENDED.name().equalsIgnoreCase(callFSMStateOptional.get().getState())) {
            logCallE(callRef, "onOutgoingCall: already has terminal callFSMState: " + callFSMStateOptional.get());

            compositeDisposable.add(
                callApi.cancelCall(callRef.id, callRef.caller)
                    .subscribeOn(Schedulers.io())
                    .observeOn(callScheduler)
                    .subscribe(
                        () -> logCall(callRef, "call canceled"),
                        throwable -> logCallE(callRef, "failed to cancel call")
                    )
            );
        } else {
            logCall(callRef, "onOutgoingCall");
            doWithOutgoingCallFSM(new CallModuleHandleOutgoingCallConsumer(callRef, callee, startTime, callInitTimeout,
                ringingTimeout, keepAlivePeriod, keepAliveTimeout, iceServers, isVideo));
        }
    }

    /**
     * Static forwarder, so the consumer class can pass the parameters to the machine without
     * holding this module.
     */
    static void handleOutgoingCall(Call.Ref ref, UserPeer peer, long startTime, long callInitTimeout,
                                   long ringingTimeout, long keepAlivePeriod, long keepAliveTimeout,
                                   List<PeerConnection.IceServer> iceServers, boolean isVideo, OutgoingCallFSM fsm) {
        fsm.onOutgoingCall(ref, peer, startTime, callInitTimeout, ringingTimeout, keepAlivePeriod, keepAliveTimeout, iceServers, isVideo);
    }

    public Relay<CallEvent> callEvents() {
        return callEvents;
    }

    /**
     * Works through these cases in order. A persisted ENDED state rejects the call. A disabled
     * INCOMING_CALL feature rejects it, with a reason. With no live machine, an incoming machine
     * is built. A repeat offer for the current call is ignored. An offer for any other call is
     * answered with busy.
     */
    public void onCallOffer(
        Call.Ref callRef,
        long created,
        long offerSentTime,
        long offerValidity,
        List<PeerConnection.IceServer> iceServers,
        boolean allowVideo
    ) {
        Disposable disposable = callFSMStateRepository.find(callRef)
            .subscribeOn(Schedulers.io())
            .observeOn(callScheduler)
            .subscribe(callFSMStateOptional -> {
                if (callFSMStateOptional.isPresent() && IncomingCallFSM.State.ENDED.name().equalsIgnoreCase(callFSMStateOptional.get().getState())) {
                    logCallE(callRef, "onCallOffer: already has terminal callFSMState: " + callFSMStateOptional.get());

                    compositeDisposable.add(
                        callApi.rejectCall(callRef.id, callRef.caller)
                            .subscribeOn(Schedulers.io())
                            .observeOn(callScheduler)
                            .subscribe(
                                () -> logCall(callRef, "call rejected"),
                                throwable -> logCallE(callRef, "failed to reject call")
                            )
                    );
                } else {
                    Features.FeatureStatus incomingCallFeatureStatus = featureModule.getFeatureStatus(Features.FeatureType.INCOMING_CALL);
                    // A missing feature status is treated the same as enabled.
                    if (incomingCallFeatureStatus == null || incomingCallFeatureStatus == Features.FeatureStatus.ENABLED) {
                        // A disposed machine counts as no call, so a new incoming call can replace
                        // it.
                        if (callFSM == null || callFSM.isDisposed()) {
                            logCall(callRef, "onCallOffer");
                            compositeDisposable.add(
                                callSettingsRepository.getCallQuality(
                                    callRef.caller.asPeer(),
                                    NetworkUtil.getNetworkState(context),
                                    NetworkUtil.isRoaming(context)
                                )
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(callScheduler)
                                    .subscribe(callQuality -> {
                                            // The offer is delivered before the buffered events
                                            // are replayed, so pending SDP and candidates reach a
                                            // machine that already holds the offer.
                                            callFSM = new IncomingCallFSM(
                                                context,
                                                callScheduler,
                                                callRef,
                                                userModule.getMyPeer(),
                                                callRepository,
                                                callFSMStateRepository,
                                                callApi,
                                                ringingSubModule,
                                                activeCallRelay,
                                                callEvents,
                                                callQuality,
                                                analyticsManager
                                            );
                                            ((IncomingCallFSM) callFSM).onCallOffer(
                                                callRef,
                                                created,
                                                offerSentTime,
                                                offerValidity,
                                                iceServers,
                                                allowVideo
                                            );
                                            applyPendingEvents(callFSM);
                                            onCallStarted(callFSM);
                                        },
                                        throwable -> logCallE(throwable, callRef, "onCallOffer")
                                    ));
                        } else {
                            if (callFSM.getCallRef().equals(callRef)) {
                                logCall(callRef, "onCallOffer already has active call:" + callFSM.getCallRef());
                            } else {
                                logCall(callRef, "onCallOffer already has other active call: " + callFSM.getCallRef());
                                compositeDisposable.add(
                                    callApi.busy(callRef.id, callRef.caller)
                                        .subscribeOn(Schedulers.computation())
                                        .observeOn(callScheduler)
                                        .subscribe(
                                            () -> logCall(callRef, "busy sent"),
                                            throwable -> logCallE(throwable, callRef, "busy")
                                        )
                                );
                            }
                        }
                    } else {
                        // UNPAID_DISABLED maps to CALL_NOT_PAID, and TEMPORARY_DISABLED or
                        // PERMANENT_DISABLED map to CALL_NOT_ALLOWED. Any other status leaves
                        // null, and the call is rejected without a reason.
                        Webrtc.RejectReason rejectReason = null;

                        switch (incomingCallFeatureStatus) {
                            case UNPAID_DISABLED:
                                rejectReason = Webrtc.RejectReason.CALL_NOT_PAID;
                                break;
                            case TEMPORARY_DISABLED:
                            case PERMANENT_DISABLED:
                                rejectReason = Webrtc.RejectReason.CALL_NOT_ALLOWED;
                                break;
                        }

                        logCall(callRef, "onCallOffer feature INCOMING_CALL: " + incomingCallFeatureStatus);

                        Completable rejectSend = rejectReason == null
                            ? callApi.rejectCall(callRef.id, callRef.caller)
                            : callApi.rejectCall(callRef.id, callRef.caller, rejectReason);

                        // Copied into an effectively final variable so the lambda below can log
                        // it.
                        Webrtc.RejectReason finalRejectReason = rejectReason;
                        compositeDisposable.add(
                            rejectSend
                                .subscribeOn(Schedulers.computation())
                                .observeOn(callScheduler)
                                .subscribe(
                                    () -> logCall(callRef, "reject sent: " + finalRejectReason),
                                    throwable -> logCallE(throwable, callRef, "reject")
                                )
                        );
                    }
                }
            }, throwable -> logCallE(throwable, callRef, "onCallOffer"));
        compositeDisposable.add(disposable);
    }

    /**
     * Replays only when an entry exists for this machine's reference, and then clears the whole
     * map. For example, with pending SDP for calls A and B and a machine for A, A's SDP is applied
     * and B's is dropped; with SDP only for B, B stays buffered.
     */
    private void applyPendingEvents(@NonNull CallFSM callFSM) {
        Call.Ref callRef = callFSM.getCallRef();
        if (pendingSdp.containsKey(callRef)) {
            Pair<SessionDescription, Webrtc.CallQuality> sdpPair = pendingSdp.get(callRef);
            pendingSdp.clear();
            callFSM.onSessionDescription(callRef, sdpPair.first, sdpPair.second);
        }
        if (pendingCandidates.containsKey(callRef)) {
            List<IceCandidate> iceCandidates = pendingCandidates.get(callRef);
            pendingCandidates.clear();
            callFSM.onCandidates(callRef, iceCandidates);
        }
    }

    /**
     * Candidates are buffered only when callFSM is null; a disposed but still-referenced machine
     * takes neither branch, so they are dropped.
     */
    public void onCandidates(Call.Ref callRef, List<IceCandidate> candidates) {
        doWithCallFSM(callFSM1 -> {
            logCall(callRef, "onCandidates " + candidates);
            callFSM1.onCandidates(callRef, candidates);
        }, () -> pendingCandidates.put(callRef, candidates)); // pending candidates use the last one only
    }

    /**
     * Buffering works the same way as for candidates; a newer description for the same call
     * replaces the older one.
     */
    public void onSessionDescription(
        Call.Ref callRef,
        SessionDescription description,
        Webrtc.CallQuality quality
    ) {
        doWithCallFSM(callFSM1 -> {
            logCall(callRef, "onSessionDescription " + description.type.canonicalForm());
            callFSM1.onSessionDescription(callRef, description, quality);
        }, () -> {
            logCall(callRef, String.format(Locale.getDefault(), "saving pending sdp %s; callId=%d", description.type, callRef.id));
            pendingSdp.put(callRef, Pair.create(description, quality));
        });
    }

    /**
     * Tells the incoming machine whether the answering user id equals the signed-in user's id.
     */
    public void onCallAnswered(Call.Ref callRef, long peerId) {
        doWithIncomingCallFSM(incomingCallFSM -> {
            logCall(callRef, "onCallAnswered me");
            long myUserId = prefs.getAuthPrefsAccess().getAuthSession().get().getId();
            incomingCallFSM.onCallAnswered(myUserId == peerId, callRef);
        });
    }

    /**
     * Applied only when the current machine is outgoing.
     */
    public void onCallAnswer(
        Call.Ref callRef,
        SessionDescription description,
        List<IceCandidate> iceCandidates,
        Webrtc.CallQuality callQuality
    ) {
        doWithOutgoingCallFSM(outgoingCallFSM -> {
            logCall(callRef, "onCallAnswer " + description.type.canonicalForm());
            outgoingCallFSM.onCallAnswer(callRef, description, iceCandidates, callQuality);
        });
    }

    /**
     * Applied only when the current machine is incoming.
     */
    public void onCallConnected(Call.Ref callRef) {
        doWithIncomingCallFSM(incomingCallFSM -> {
            logCall(callRef, "onCallConnected");
            incomingCallFSM.onCallConnected(callRef);
        });
    }

    /**
     * Unlike finishCall, reports the duration without checking whether the call ever started.
     */
    public void onBye(Call.Ref callRef) {
        doWithCallFSM(callFSM1 -> {
            logCall(callRef, "onBye");
            callFSM1.onCallTerminated(callRef);
            onCallFinished("finish", callFSM1.callData.getDurationInSeconds());
        });
    }

    /**
     * Outgoing only; reported as "busy" with no duration.
     */
    public void onBusy(Call.Ref callRef) {
        doWithOutgoingCallFSM(outgoingCallFSM -> {
            logCall(callRef, "onBusy");
            outgoingCallFSM.onCallTerminated(callRef);
            onCallFinished("busy", -1);
        });
    }

    public void onRingingIndication(Call.Ref callRef) {
        doWithOutgoingCallFSM(outgoingCallFSM -> {
            logCall(callRef, "onRingingIndication");
            outgoingCallFSM.onRingingIndication(callRef);
        });
    }

    /**
     * Applies to either direction and is reported as "busy".
     */
    public void onCallRejected(Call.Ref callRef) {
        doWithCallFSM(callFSM1 -> {
            logCall(callRef, "onCallRejected");
            callFSM1.onCallTerminated(callRef);
            onCallFinished("busy", -1);
        });
    }

    /**
     * Reported as "finish" with no duration.
     */
    public void onCallCanceled(Call.Ref callRef) {
        doWithCallFSM(callFSM1 -> {
            logCall(callRef, "onCallCanceled");
            callFSM1.onCallTerminated(callRef);
            onCallFinished("finish", -1);
        });
    }

    /**
     * The snapshot is taken when this method is called, not on subscription; it is followed by
     * every later relay update.
     */
    public Observable<Optional<ActiveCallData>> activeCallRelay() {
        return Observable.just(getActiveCall())
            .mergeWith(activeCallRelay);
    }

    /**
     * Empty when there is no machine, when it is disposed, or when it reports no active call data.
     */
    public synchronized Optional<ActiveCallData> getActiveCall() {
        //noinspection ConstantConditions
        return Optional.ofNullable(callFSM != null && !callFSM.isDisposed() ? callFSM : null)
            .flatMap(CallFSM::getActiveCallData);
    }

    public void onKeepAlive(Call.Ref callRef) {
        doWithCallFSM(callFSM1 -> {
            logCall(callRef, "onKeepAlive");
            callFSM1.onKeepAlive(callRef);
        });
    }

    /**
     * Requests at most one page per call; the subscription is held in the base module's
     * disposables.
     */
    public void loadHistoryAsync() {
        if (!prefs.isAllCallsLoaded()) {
            Timber.d("Loading call history async");
            disposables.add(
                loadHistoryCalls()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        () -> Timber.d("Async call history requested"),
                        throwable -> Timber.e(throwable, "Error while requesting call history")
                    )
            );
        } else {
            Timber.d("Loading call history async, but all the calls already loaded");
        }
    }

    /**
     * Requests the page older than the earliest stored call; with nothing stored, the anchor is
     * null. Examples: 20 calls returned leaves the flag false, so the next load continues further
     * back; 7 calls are stored and set the flag; 0 sets the flag, and the filter skips the insert.
     * Does nothing without a signed-in session. The defer makes the repository query run on
     * subscription.
     */
    private Completable loadHistoryCalls() {
        if (!prefs.isAllCallsLoaded() && prefs.getAuthPrefsAccess().getAuthSession().isPresent()) {
            Timber.d("Loading call history sync");
            return Single.defer(() -> RxDao.maybeToSingleOptional(callRepository.loadEarliestCall()))
                .flatMapCompletable(earliestCall -> callApi.requestCallHistory(
                    earliestCall.map(Call::asRef).orElse(null),
                    CALL_HISTORY_API_LIMIT
                )
                    .doOnSuccess(calls -> {
                        Timber.d("Calls loaded: %s", calls);
                        if (calls.isEmpty() || calls.size() < CALL_HISTORY_API_LIMIT) {
                            Timber.d("All calls loaded = true");
                            prefs.setAllCallsLoaded(true);
                        }
                    })
                    .filter(calls -> !calls.isEmpty())
                    .flatMapCompletable(calls -> onCallHistory(calls))
                );
        }

        return Completable.complete();
    }

    /**
     * After the insert, every caller and callee is collected into a set, so each distinct peer is
     * passed once for user creation and loading.
     */
    public Completable onCallHistory(List<Call> calls) {
        return callRepository.insert(calls.toArray(new Call[0]))
            .andThen(Completable.fromAction(() -> {
                Set<UserPeer> peers = new HashSet<>();
                for (Call call : calls) {
                    peers.add(call.getCallee());
                    peers.add(call.getCaller());
                }
                userRepository.createIfAbsentAndScheduleLoadingAsync(peers.toArray(new UserPeer[0]));
            }));
    }

    /**
     * Delegates to the API only; the local repository is not touched here.
     */
    public Completable deleteCall(Call.Ref callRef) {
        return callApi.deleteCall(callRef);
    }

    /**
     * Tells the live machine that the server connection is back, then fetches a history page.
     */
    @Override
    public Completable onConnectedAndAuthorized() {
        return super.onConnectedAndAuthorized()
            .andThen(Completable.fromAction(() -> doWithCallFSM(CallFSM::onServerConnectionEstablished)))
            .andThen(loadHistoryCalls());
    }

    /**
     * Log lines are tagged with the call id and the caller's user id.
     */
    private void logCall(Call.Ref callRef, String message) {
        Timber.d("CallModule[%d,%d]: %s", callRef.id, callRef.caller.getId(), message);
    }

    private void logCallE(Throwable throwable, Call.Ref callRef, String message) {
        Timber.e(throwable, "CallModule[%d,%d]: %s", callRef.id, callRef.caller.getId(), message);
    }

    private void logCallE(Call.Ref callRef, String message) {
        Timber.e("CallModule[%d,%d]: %s", callRef.id, callRef.caller.getId(), message);
    }


    /**
     * Runs inline on the call thread. From any other thread it only schedules the work, so the
     * caller returns before it runs.
     */
    private void onCallThread(Runnable runnable) {
        if (Thread.currentThread().getName().startsWith("YzerCallThread")) {
            runnable.run();
        } else {
            callScheduler.scheduleDirect(runnable);
        }
    }

    /**
     * The fallback runs only when callFSM is null; a disposed machine runs neither the action nor
     * the fallback.
     */
    private void doWithCallFSM(Consumer<CallFSM> action, @Nullable Runnable elseAction) {
        onCallThread(() -> {
            if (callFSM == null && elseAction != null) {
                elseAction.run();
            } else {
                if (callFSM != null && !callFSM.isDisposed()) {
                    action.accept(callFSM);
                }
            }
        });
    }

    /**
     * Exceptions thrown by the action surface as the Completable's error.
     */
    private Completable completeWithCallFSM(Consumer<CallFSM> action) {
        return Completable.fromAction(() -> {
            if (callFSM != null && !callFSM.isDisposed()) {
                action.accept(callFSM);
            }
        })
            .subscribeOn(callScheduler);
    }

    /**
     * Variant with no fallback, so the event is dropped when there is no live machine.
     */
    private void doWithCallFSM(Consumer<CallFSM> action) {
        //noinspection NullableProblems
        doWithCallFSM(action, null);
    }

    /**
     * Skipped unless a live outgoing machine is present.
     */
    private void doWithOutgoingCallFSM(Consumer<OutgoingCallFSM> action) {
        onCallThread(() -> {
            if (callFSM != null && !callFSM.isDisposed() && callFSM instanceof OutgoingCallFSM) {
                action.accept((OutgoingCallFSM) callFSM);
            }
        });
    }

    /**
     * Skipped unless a live incoming machine is present.
     */
    private void doWithIncomingCallFSM(Consumer<IncomingCallFSM> action) {
        onCallThread(() -> {
            if (callFSM != null && !callFSM.isDisposed() && callFSM instanceof IncomingCallFSM) {
                action.accept((IncomingCallFSM) callFSM);
            }
        });
    }

    /**
     * Acts only on key-up, so one press triggers once. The headset hook key hangs up, the three
     * play/pause keys go to the play/pause handler, and other keys are ignored.
     */
    public void onMediaButton(KeyEvent event) {
        Timber.d("onMediaButton %s %s", event.getAction(), event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK: {
                    doWithCallFSM(CallFSM::onMediaButtonHangUp);
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                    doWithCallFSM(CallFSM::onMediaButtonPlayPause);
                    break;
                }
            }
        }
    }
}
