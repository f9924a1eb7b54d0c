/*
 * Wraps a single WebRTC peer connection for one call, owning its local audio stream, its optional
 * local video stream and the remote video streams it has seen. The constructor builds the
 * connection with this object as its observer and attaches media. Offer/answer exchange then goes
 * through createOffer, through setInitialRemoteOffer followed by createInitialAnswer, or through
 * setRemoteSessionDescription, with results surfaced as Rx relays and subjects rather than return
 * values. Most observer callbacks are re-posted to callScheduler before touching state or relays.
 * Toggling video builds a pending offer that is only applied locally once the remote answer
 * arrives, and dispose collects final stats before releasing the connection.
 */
package im.yzer.chat.data.model.call;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Optional;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.api.proto.Webrtc.CallQuality;
import im.yzer.chat.data.model.call.media.AudioStreamWrapper;
import im.yzer.chat.data.model.call.media.VideoStreamWrapper;
import im.yzer.chat.data.model.call.media.WebRtcUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.subjects.SingleSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoTrack;

import timber.log.Timber;

import static org.apache.commons.lang3.StringUtils.trimToEmpty;

/**
 * Doubles as the observer passed to createPeerConnection, so the peer connection's event callbacks
 * below arrive on this instance.
 */
class WebRtcCall implements PeerConnection.Observer {
    /**
     * Passed unchanged to WebRtcBandwidth.limitBandwidth for the "video" section whenever the call
     * quality is LOW, in every path that creates an offer or answer.
     */
    private static final int BANDWIDTH_LIMIT = 128;

    /**
     * Local ICE candidates gathered so far. It is changed in onIceCandidate and
     * onIceCandidatesRemoved on callScheduler and emitted as the same list instance through
     * candidatesRelay, so subscribers hold a live view rather than a snapshot.
     */
    private final List<IceCandidate> candidates = new ArrayList<>();

    /**
     * Publish relays deliver only to subscribers present at emission time and replay nothing. This
     * one is fed by onSignalingChange and also by createPendingLocalOffer, which pushes
     * HAVE_LOCAL_OFFER itself.
     */
    private final PublishRelay<PeerConnection.SignalingState> signalingStateRelay = PublishRelay.create();
    /**
     * Carries local descriptions once they are set (setLocalDescription) and pending offers as
     * soon as they are created, so they can be sent to the other side.
     */
    private final PublishRelay<SessionDescription> sessionDescriptionRelay = PublishRelay.create();
    /**
     * Behavior relay, so a late subscriber still receives the most recent candidate list.
     */
    private final BehaviorRelay<List<IceCandidate>> candidatesRelay = BehaviorRelay.create();
    private PublishRelay<Boolean> cameraDisconnectedRelay = PublishRelay.create();
    /**
     * Emits once from dispose: the final stats reports, or an empty list if stats could not be
     * requested.
     */
    private final PublishRelay<List<StatsReport>> statsRelay = PublishRelay.create();
    /**
     * Behavior relay, so the latest ICE connection state is replayed to new subscribers.
     */
    private final BehaviorRelay<PeerConnection.IceConnectionState> iceConnectionStateRelay = BehaviorRelay.create();
    /**
     * Only its id is read here, for the log prefix.
     */
    private final Call.Ref callRef;
    /**
     * Receives the local camera track when video starts and Optional.empty() when it stops.
     */
    private final Relay<Optional<VideoTrack>> localVideoTrackRelay;
    /**
     * Receives a track for each added remote video stream, and Optional.empty() only after the
     * last remote video stream is removed.
     */
    private final Relay<Optional<VideoTrack>> remoteVideoTrackRelay;
    private final Context context;
    /**
     * Observer callbacks hop onto this scheduler, so relay emissions and candidate-list changes
     * happen on it rather than on the WebRTC thread that invoked them.
     */
    private final Scheduler callScheduler;
    /**
     * Only source of the random four-hex-digit suffix in local stream labels.
     */
    private final Random random = new Random();

    @NonNull
    private final PeerConnection peerConnection;

    @NonNull
    private final CallDirection direction;

    /**
     * Set in the constructor via setupAudioStream and never reset, so setMuted dereferences it
     * directly.
     */
    @Nullable
    private AudioStreamWrapper localAudioStreamWrapper;

    /**
     * Non-null exactly while local video is active; startVideo and stopVideo use it as the on/off
     * flag.
     */
    @Nullable
    private VideoStreamWrapper localVideoStreamWrapper;

    /**
     * Remote streams that had at least one video track when added. Whether this list is empty
     * decides if the audio manager still treats the call as video.
     */
    private final List<VideoStreamWrapper> remoteVideoStreams = new ArrayList<>();

    /**
     * Offer created by createPendingLocalOffer but not yet set as the local description;
     * setRemoteSessionDescription consumes and clears it.
     */
    @NonNull
    private Optional<SessionDescription> pendingLocalOfferOpt = Optional.empty();

    private CallAudioManager callAudioManager;

    /**
     * Creates the peer connection and attaches media right away, so the connection exists and has
     * local streams before any offer or answer is requested.
     */
    WebRtcCall(Context context,
               @NonNull Scheduler callScheduler,
               CallAudioManager callAudioManager,
               Call.Ref callRef,
               List<PeerConnection.IceServer> iceServers,
               Relay<Optional<VideoTrack>> localVideoTrackRelay,
               Relay<Optional<VideoTrack>> remoteVideoTrackRelay,
               @NonNull CallDirection direction,
               @NonNull CallMediaType mediaType,
               boolean hideIp,
               @NonNull CallQuality callQuality) {
        this.context = context;
        this.callScheduler = callScheduler;
        this.callAudioManager = callAudioManager;
        this.callRef = callRef;
        this.localVideoTrackRelay = localVideoTrackRelay;
        this.remoteVideoTrackRelay = remoteVideoTrackRelay;
        this.direction = direction;
        MediaConstraints constraints = new MediaConstraints();
        // Requests DTLS-SRTP key agreement as an optional constraint on the connection.
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        // hideIp is handed to WebRtcUtils when the configuration is built; the resulting ICE
        // transport type is logged.
        PeerConnection.RTCConfiguration configuration = WebRtcUtils.getRtcConfiguration(iceServers, hideIp);
        log("RTCConfiguration.iceTransportsType =", String.valueOf(configuration.iceTransportsType));

        peerConnection = PeerConnectionSubModule.PEER_CONNECTION_FACTORY.createPeerConnection(
                configuration,
                constraints,
                this);
        // Always adds audio and adds video only for VIDEO calls, without creating a pending offer,
        // because initial negotiation is started separately.
        setupMediaStreams(mediaType, peerConnection, callQuality);
    }

    /**
     * Starts negotiation as the caller: the offer is created, bandwidth-limited when quality is
     * LOW, set locally, and only then emitted on sessionDescriptionRelay.
     */
    public void createOffer(@NonNull CallQuality callQuality) {
        if (peerConnection != null) {
            createOffer(peerConnection, callQuality);
        }
    }

    /**
     * Switches camera by tearing down the local video stream and building a new one. The stop step
     * skips its offer, so the restart produces exactly one pending offer. Returns false if video
     * is off or the back camera is already in use.
     */
    public boolean useBackCamera(@NonNull CallQuality callQuality) {
        if (localVideoStreamWrapper != null) {
            if (!localVideoStreamWrapper.isUseBackCamera()) {
                stopVideo(false, callQuality);
                startVideo(true, true, callQuality);
                return true;
            } else {
                log("Already using back camera");
            }
        }

        return false;
    }

    /**
     * Mirror of useBackCamera: returns true only after replacing an active back-camera stream with
     * a front-camera one.
     */
    public boolean useFrontCamera(@NonNull CallQuality callQuality) {
        if (localVideoStreamWrapper != null) {
            if (localVideoStreamWrapper.isUseBackCamera()) {
                stopVideo(false, callQuality);
                startVideo(true, false, callQuality);
                return true;
            } else {
                log("Already using front camera");
            }
        }

        return false;
    }

    /**
     * Both public entry points always create a pending offer, so the other side learns of the
     * added or removed stream.
     */
    public boolean startVideo(boolean useBackCamera, @NonNull CallQuality callQuality) {
        return startVideo(true, useBackCamera, callQuality);
    }

    public boolean stopVideo(@NonNull CallQuality callQuality) {
        return stopVideo(true, callQuality);
    }


    /**
     * Returns false without changes if local video already exists. Otherwise it creates a stream
     * whose label ends in a random four-digit lowercase hex value (nextInt giving 171 yields
     * "im.yzer.chat.video:00ab"), adds it to the connection, publishes its track, optionally
     * builds a pending offer, and flags the call as video.
     */
    private boolean startVideo(boolean createPendingOffer, boolean useBackCamera, @NonNull CallQuality callQuality) {
        if (localVideoStreamWrapper != null) {
            log("Already has local video stream");
            return false;
        }

        log("Creating local video stream");
        MediaStream stream = PeerConnectionSubModule.PEER_CONNECTION_FACTORY.createLocalMediaStream(
                String.format("im.yzer.chat.video:%04x", random.nextInt(0x10000)));
        localVideoStreamWrapper = new VideoStreamWrapper(context, stream, true, useBackCamera, callQuality);
        peerConnection.addStream(localVideoStreamWrapper.getStream());
        // Uses ofNullable, so a wrapper without a video track emits an empty Optional instead of
        // throwing.
        localVideoTrackRelay.accept(Optional.ofNullable(localVideoStreamWrapper.getTrack().getVideoTrack()));
        if (createPendingOffer) {
            createPendingLocalOffer(peerConnection, callQuality);
        }
        callAudioManager.onVideoCall(true);
        return true;
    }

    /**
     * Returns false if there is no local video. After the stream is removed and closed, video mode
     * stays on only if some remote video stream remains.
     */
    private boolean stopVideo(boolean createPendingOffer, @NonNull CallQuality callQuality) {
        if (localVideoStreamWrapper == null) {
            log("No local video stream");
            return false;
        }

        log("Stopping local video stream");
        peerConnection.removeStream(localVideoStreamWrapper.getStream());
        localVideoStreamWrapper.close();
        localVideoStreamWrapper = null;
        localVideoTrackRelay.accept(Optional.empty());
        if (createPendingOffer) {
            createPendingLocalOffer(peerConnection, callQuality);
        }
        callAudioManager.onVideoCall(remoteVideoStreams.size() > 0);
        return true;
    }

    /**
     * Changes only the active local video stream's quality; it does nothing while video is off and
     * creates no new offer.
     */
    public void updateLocalVideoStream(@NonNull CallQuality callQuality) {
        if (localVideoStreamWrapper != null) {
            log("updateLocalVideoStream", callQuality.toString());
            localVideoStreamWrapper.setCallQuality(callQuality);
        }
    }

    /**
     * Muting disables the local audio track rather than removing the stream, so no renegotiation
     * is needed.
     */
    public void setMuted(boolean muted) {
        localAudioStreamWrapper.setTrackEnabled(!muted);
    }

    private void setupMediaStreams(@NonNull CallMediaType callMediaType, @NonNull PeerConnection peerConnection, @NonNull CallQuality callQuality) {
        setupAudioStream(peerConnection);
        if (callMediaType == CallMediaType.VIDEO) {
            startVideo(false, false, callQuality);
        }
    }

    /**
     * Same labeling scheme as video but with uppercase hex, so 171 becomes
     * "im.yzer.chat.audio:00AB".
     */
    private void setupAudioStream(@NonNull PeerConnection peerConnection) {
        MediaStream stream = PeerConnectionSubModule.PEER_CONNECTION_FACTORY.createLocalMediaStream(
                String.format("im.yzer.chat.audio:%04X", random.nextInt(0x10000)));
        localAudioStreamWrapper = new AudioStreamWrapper(stream);
        peerConnection.addStream(localAudioStreamWrapper.getStream());
    }

    @NonNull
    public Observable<SessionDescription> sessionDescriptionRelay() {
        return sessionDescriptionRelay;
    }

    @NonNull
    public Observable<PeerConnection.SignalingState> signalingStateObservable() {
        return signalingStateRelay;
    }

    @NonNull
    public Observable<List<IceCandidate>> candidatesObservable() {
        return candidatesRelay;
    }

    @NonNull
    public Observable<PeerConnection.IceConnectionState> iceConnectionStateObservable() {
        return iceConnectionStateRelay;
    }

    @NonNull
    public Observable<Boolean> cameraDisconnected() {
        return cameraDisconnectedRelay;
    }

    @NonNull
    public Observable<List<StatsReport>> statsObservable() {
        return statsRelay;
    }

    /**
     * Most callbacks from here on just re-post to callScheduler; this one forwards the state to
     * signalingStateRelay there.
     */
    @Override
    public void onSignalingChange(final @NonNull PeerConnection.SignalingState signalingState) {
        callScheduler.scheduleDirect(() -> {
            log("onSignalingChange", signalingState.toString());
            signalingStateRelay.accept(signalingState);
        });
    }

    @Override
    public void onIceConnectionChange(final @NonNull PeerConnection.IceConnectionState iceConnectionState) {
        callScheduler.scheduleDirect(() -> {
            log("onIceConnectionChange", iceConnectionState.toString());
            iceConnectionStateRelay.accept(iceConnectionState);
        });
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        callScheduler.scheduleDirect(() -> {
            log("onIceConnectionReceivingChange", String.valueOf(receiving));
        });
    }

    @Override
    public void onIceGatheringChange(final @NonNull PeerConnection.IceGatheringState iceGatheringState) {
        callScheduler.scheduleDirect(() -> {
            log("onIceGatheringChange", iceGatheringState.toString());
        });
    }

    /**
     * Appends the new candidate and re-emits the whole accumulated list, so subscribers always get
     * every candidate gathered so far, not just the new one.
     */
    @Override
    public void onIceCandidate(final @NonNull IceCandidate iceCandidate) {
        callScheduler.scheduleDirect(() -> {
            log("onIceCandidate", iceCandidate.toString());
            candidates.add(iceCandidate);
            candidatesRelay.accept(candidates);
        });
    }

    /**
     * Removes each local candidate that matches any of the removed ones by sdp and sdpMid; the
     * labeled break stops scanning once a candidate is matched. The list is re-emitted only if
     * something was actually removed.
     */
    @Override
    public void onIceCandidatesRemoved(final @NonNull IceCandidate[] iceCandidates) {
        callScheduler.scheduleDirect(() -> {
            log("onIceCandidatesRemoved", Arrays.toString(iceCandidates));
            boolean listChanged = false;
            for (final Iterator<IceCandidate> iterator = candidates.iterator(); iterator.hasNext(); ) {
                final IceCandidate candidate = iterator.next();
                scan:
                for (IceCandidate candidateToRemove : iceCandidates) {
                    if (sameCandidate(candidate, candidateToRemove)) {
                        iterator.remove();
                        log("removed candidate from local list");
                        listChanged = true;
                        break scan;
                    }
                }
            }
            if (listChanged) {
                candidatesRelay.accept(candidates);
            }
        });

    }

    /**
     * Runs directly on the calling thread, not on callScheduler. Streams with no video tracks are
     * only logged. A video stream is wrapped, remembered, switches the audio manager to video mode
     * and has its track published via the wrapper.
     */
    @Override
    public void onAddStream(final MediaStream mediaStream) {
        log("onAddStream", mediaStream.label());
        if (mediaStream.videoTracks.size() > 0) {
            VideoStreamWrapper videoStreamWrapper = new VideoStreamWrapper(context, mediaStream);
            remoteVideoStreams.add(videoStreamWrapper);
            callAudioManager.onVideoCall(true);
            remoteVideoTrackRelay.accept(Optional.ofNullable(videoStreamWrapper.getTrack().getVideoTrack()));
        } else {
            log("No video tracks");
        }
    }


    /**
     * Matches tracked remote video wrappers by stream label and drops every one with that label.
     * Only when that empties the list does it clear the remote track relay and set the audio
     * manager's video mode from local video alone, so with two remote video streams, removing one
     * keeps video on.
     */
    @Override
    public void onRemoveStream(final @NonNull MediaStream stream) {
        log("onRemoveStream", stream.label());
        peerConnection.removeStream(stream);
        boolean remoteVideoRemoved = false;
        for (final Iterator<VideoStreamWrapper> iterator = remoteVideoStreams.iterator(); iterator.hasNext(); ) {
            VideoStreamWrapper videoStreamWrapper = iterator.next();
            if (videoStreamWrapper.getStream().label().equals(stream.label())) {
                remoteVideoRemoved = true;
                iterator.remove();
            }
        }
        if (remoteVideoRemoved && remoteVideoStreams.isEmpty()) {
            callAudioManager.onVideoCall(localVideoStreamWrapper != null);
            remoteVideoTrackRelay.accept(Optional.empty());
        }
    }

    @Override
    public void onDataChannel(final @NonNull DataChannel dataChannel) {
        callScheduler.scheduleDirect(() -> {
            log("onDataChannel", dataChannel.label());
        });
    }

    /**
     * Only logs the current signaling, ICE connection and gathering states; no offer is created
     * here.
     */
    @Override
    public void onRenegotiationNeeded() {
        callScheduler.scheduleDirect(() -> {
            log("onRenegotiationNeeded: ",
                    String.format("signaling=%s; iceConnection=%s; iceGathering=%s",
                            peerConnection.signalingState(),
                            peerConnection.iceConnectionState(),
                            peerConnection.iceGatheringState()));
        });
    }

    @Override
    public void onAddTrack(final RtpReceiver rtpReceiver, final MediaStream[] mediaStreams) {
        callScheduler.scheduleDirect(() -> {
            log("onAddTrack", rtpReceiver.id());
        });
    }

    /**
     * Closes local media first, then asks for stats. If the request is accepted, the connection is
     * disposed inside the stats callback after the reports are emitted, so it is still alive when
     * stats arrive. If the request is rejected, an empty list is emitted and the connection is
     * disposed at once. Null reports skip the emission but still dispose.
     */
    public void dispose() {
        if (localVideoStreamWrapper != null) {
            localVideoStreamWrapper.close();
        }
        if (localAudioStreamWrapper != null) {
            localAudioStreamWrapper.close();
        }
        boolean statsCalled = peerConnection.getStats(rtcStatsReports -> {
            if (rtcStatsReports != null) {
                statsRelay.accept(Arrays.asList(rtcStatsReports));
                logV("*** stats ***");
                for (StatsReport report : rtcStatsReports) {
                    logV(report.toString());
                }
                logV("*** end-of-stats ***");
            }
            peerConnection.dispose();
        }, null);
        if (!statsCalled) {
            statsRelay.accept(Collections.emptyList());
            peerConnection.dispose();
        }
    }

    /**
     * Hands each remote candidate to the connection in list order; an empty list only logs.
     */
    public void addIceCandidates(final List<IceCandidate> candidates) {
        log("addIceCandidates", candidates.toString());

        for (IceCandidate candidate : candidates) {
            peerConnection.addIceCandidate(candidate);
        }
    }

    /**
     * Used when a remote offer arrives through setRemoteSessionDescription. Success flows into
     * setLocalDescription, which emits the answer; create failures are only logged and nothing is
     * emitted.
     */
    private void createAnswer(@NonNull CallQuality callQuality) {
        log("createAnswer", callQuality.toString());
        peerConnection.createAnswer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                log("createAnswer success", sessionDescription.type.name());
                logV("createAnswer success - sd", sessionDescription.description);

                if (callQuality == CallQuality.LOW) {
                    sessionDescription = WebRtcBandwidth.INSTANCE.limitBandwidth(sessionDescription, "video", BANDWIDTH_LIMIT);
                    logV("modified sessionDescription - sd", sessionDescription.description);
                }

                setLocalDescription(peerConnection, sessionDescription);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                log("createAnswer create failure", trimToEmpty(error));
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, new MediaConstraints());
    }

    /**
     * Unlike createOffer, the offer is not set locally here. It is stored, emitted for sending,
     * and HAVE_LOCAL_OFFER is pushed by hand, because the connection's real signaling state has
     * not changed.
     */
    private void createPendingLocalOffer(@NonNull PeerConnection peerConnection, @NonNull CallQuality callQuality) {
        log("createPendingOffer", callQuality.toString());
        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                log("createPendingOffer success", sessionDescription.type.name());
                logV("createPendingOffer success - sd", sessionDescription.description);

                if (callQuality == CallQuality.LOW) {
                    sessionDescription = WebRtcBandwidth.INSTANCE.limitBandwidth(sessionDescription, "video", BANDWIDTH_LIMIT);
                    logV("modified sessionDescription - sd", sessionDescription.description);
                }

                // Overwrites any earlier pending offer, so only the latest one is applied when an
                // answer arrives.
                pendingLocalOfferOpt = Optional.of(sessionDescription);
                sessionDescriptionRelay.accept(sessionDescription);
                signalingStateRelay.accept(PeerConnection.SignalingState.HAVE_LOCAL_OFFER);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                log("createPendingOffer create failure", trimToEmpty(error));
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, new MediaConstraints());
    }

    /**
     * Reached from the public createOffer and from onServerConnectionEstablished. Failures are
     * only logged, so callers observe success solely through sessionDescriptionRelay.
     */
    private void createOffer(@NonNull PeerConnection peerConnection, @NonNull CallQuality callQuality) {
        log("createOffer", callQuality.toString());
        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                log("createOffer success", sessionDescription.type.name());
                logV("createOffer success - sd", sessionDescription.description);

                if (callQuality == CallQuality.LOW) {
                    sessionDescription = WebRtcBandwidth.INSTANCE.limitBandwidth(sessionDescription, "video", BANDWIDTH_LIMIT);
                    logV("modified sessionDescription - sd", sessionDescription.description);
                }

                setLocalDescription(peerConnection, sessionDescription);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                log("createOffer create failure", trimToEmpty(error));
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, new MediaConstraints());
    }

    /**
     * First step of the callee path, before createInitialAnswer. The subject is returned after the
     * asynchronous call is issued; because a CompletableSubject keeps its terminal event,
     * subscribers that arrive after completion or failure still receive it.
     */
    @NonNull
    public Completable setInitialRemoteOffer(final @NonNull SessionDescription sessionDescription) {
        final CompletableSubject subject = CompletableSubject.create();
        log("setInitialRemoteOffer", sessionDescription.type.name());
        logV("setInitialRemoteOffer - sd", sessionDescription.description);
        peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onSetSuccess() {
                log("setInitialRemoteOffer success", sessionDescription.type.name());
                logV("setInitialRemoteOffer success - sd", sessionDescription.description);
                subject.onComplete();
            }

            @Override
            public void onSetFailure(String error) {
                String trimmedError = trimToEmpty(error);
                log("setInitialRemoteOffer set failure", trimmedError);
                subject.onError(new IllegalStateException(trimmedError));
            }

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onCreateFailure(String error) {
            }
        }, sessionDescription);
        return subject;
    }

    /**
     * Creates the answer, applies the LOW-quality limit, sets it locally and only then succeeds
     * with the description actually set. Either failing step becomes an IllegalStateException on
     * the Single. Unlike createAnswer, nothing is pushed to sessionDescriptionRelay.
     */
    @NonNull
    public Single<SessionDescription> createInitialAnswer(@NonNull CallQuality callQuality) {
        log("createInitialAnswer", callQuality.toString());
        final SingleSubject<SessionDescription> subject = SingleSubject.create();
        peerConnection.createAnswer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                log("createInitialAnswer success", sessionDescription.type.name());
                logV("createInitialAnswer success - sd", sessionDescription.description);

                if (callQuality == CallQuality.LOW) {
                    sessionDescription = WebRtcBandwidth.INSTANCE.limitBandwidth(sessionDescription, "video", BANDWIDTH_LIMIT);
                    logV("modified sessionDescription - sd", sessionDescription.description);
                }

                final SessionDescription finalSessionDescription = sessionDescription;
                peerConnection.setLocalDescription(new SdpObserver() {
                    @Override
                    public void onSetSuccess() {
                        log("setLocalDescription success", finalSessionDescription.type.name());
                        logV("setLocalDescription success - sd", finalSessionDescription.description);
                        subject.onSuccess(finalSessionDescription);
                    }

                    @Override
                    public void onSetFailure(String error) {
                        log("setLocalDescription set failure", trimToEmpty(error));
                        subject.onError(new IllegalStateException("setLocalDescription set failure: " + trimToEmpty(error)));
                    }

                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                    }

                    @Override
                    public void onCreateFailure(String error) {
                    }
                }, sessionDescription);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                log("createInitialAnswer create failure", trimToEmpty(error));
                subject.onError(new IllegalStateException("createInitialAnswer create failure: " + trimToEmpty(error)));
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, new MediaConstraints());
        return subject;
    }

    /**
     * Takes one of two paths. An ANSWER arriving while a pending offer exists first sets that
     * offer locally, then the answer remotely, so the pair is applied in offer-then-answer order.
     * Otherwise the description is set remotely, and if it is an OFFER an answer is created and
     * emitted. onRemoteSet runs only after a successful remote set; failures are only logged.
     */
    public void setRemoteSessionDescription(final @NonNull SessionDescription sessionDescription,
                                            @NonNull CallQuality callQuality,
                                            @Nullable Runnable onRemoteSet) {
        log("setRemoteSessionDescription",
                String.format(Locale.getDefault(), "%s %s",
                        sessionDescription.type.name(),
                        callQuality));
        logV("setRemoteSessionDescription - sd", sessionDescription.description);
        // An answer to our pending offer: apply the pending offer locally first, then the remote answer
        final boolean answersPendingOffer = sessionDescription.type == SessionDescription.Type.ANSWER && pendingLocalOfferOpt.isPresent();
        if (answersPendingOffer) {
            final SessionDescription localDescription = pendingLocalOfferOpt.get();
            peerConnection.setLocalDescription(new SdpObserver() {
                @Override
                public void onSetSuccess() {
                    peerConnection.setRemoteDescription(new SdpObserver() {
                        @Override
                        public void onSetSuccess() {
                            log("setRemoteDescription success", sessionDescription.type.name());
                            logV("setRemoteDescription success - sd", sessionDescription.description);
                            if (onRemoteSet != null) {
                                onRemoteSet.run();
                            }
                        }

                        @Override
                        public void onSetFailure(String error) {
                            // Logs an extra conflict marker when the connection still reports
                            // HAVE_LOCAL_OFFER and the remote description is an OFFER.
                            if (isLocalOfferConflict(sessionDescription)) {
                                log("CONFLICT: localOfferConflict");
                            }
                            log("setRemoteDescription error", trimToEmpty(error));
                        }

                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                        }

                        @Override
                        public void onCreateFailure(String error) {
                        }
                    }, sessionDescription);
                }

                @Override
                public void onSetFailure(String error) {
                    log("setLocalDescription error", trimToEmpty(error));
                }

                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                }

                @Override
                public void onCreateFailure(String error) {
                }
            }, localDescription);

        } else {
            peerConnection.setRemoteDescription(new SdpObserver() {
                @Override
                public void onSetSuccess() {
                    log("setRemoteDescription success", sessionDescription.type.name());
                    logV("setRemoteDescription success - sd", sessionDescription.description);
                    if (sessionDescription.type.equals(SessionDescription.Type.OFFER)) {
                        createAnswer(callQuality);
                    }
                    if (onRemoteSet != null) {
                        onRemoteSet.run();
                    }
                }

                @Override
                public void onSetFailure(String error) {
                    log("setRemoteDescription set failure", trimToEmpty(error));
                }

                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                }

                @Override
                public void onCreateFailure(String error) {
                }
            }, sessionDescription);
        }
        // Cleared right after the asynchronous calls are issued, before they finish, so a pending
        // offer serves at most one remote description whatever the outcome.
        pendingLocalOfferOpt = Optional.empty();
    }

    /**
     * Emits the description on sessionDescriptionRelay only after the connection has accepted it;
     * a set failure is logged and nothing is emitted.
     */
    private void setLocalDescription(@NonNull PeerConnection peerConnection,
                                     final @NonNull SessionDescription sessionDescription) {
        log("setLocalDescription", sessionDescription.type.name());
        logV("setLocalDescription - sd", sessionDescription.description);
        peerConnection.setLocalDescription(new SdpObserver() {
            @Override
            public void onSetSuccess() {
                log("setLocalDescription success", sessionDescription.type.name());
                logV("setLocalDescription success - sd", sessionDescription.description);
                sessionDescriptionRelay.accept(sessionDescription);
            }

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onCreateFailure(String error) {
            }

            @Override
            public void onSetFailure(String error) {
                log("setLocalDescription set failure", trimToEmpty(error));
            }
        }, sessionDescription);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<IceCandidate> getCandidates() {
        return candidates;
    }

    @Nullable
    public SessionDescription getLocalDescription() {
        return peerConnection.getLocalDescription();
    }

    /**
     * True from the moment a video toggle's pending offer is created until the next
     * setRemoteSessionDescription call.
     */
    public boolean hasPendingLocalOffer() {
        return pendingLocalOfferOpt.isPresent();
    }

    public PeerConnection.IceConnectionState getIceConnectionState() {
        return peerConnection.iceConnectionState();
    }

    private void log(String message) {
        log(message, "");
    }

    /**
     * Prefixes messages with the call id and direction; log("createOffer", "LOW") on call 7 prints
     * "WebRtcCall[7-", then the direction, then "]: createOffer LOW". The single-argument form
     * passes empty data, which leaves a trailing space.
     */
    private void log(String message, String data) {
        Timber.d("WebRtcCall[%d-%s]: %s", callRef.id, direction, String.format("%s %s", message, data));
    }

    private void logV(String message) {
        logV(message, "");
    }

    /**
     * Same format at verbose level, used for full SDP text and stats dumps.
     */
    private void logV(String message, String data) {
        Timber.v("WebRtcCall[%d-%s]: %s", callRef.id, direction, String.format("%s %s", message, data));
    }

    /**
     * Null-safe comparison of sdp and sdpMid only; other candidate fields are ignored.
     */
    public static boolean sameCandidate(IceCandidate candidate1, IceCandidate candidate2) {
        return StringUtils.equals(candidate1.sdp, candidate2.sdp) && StringUtils.equals(candidate1.sdpMid, candidate2.sdpMid);
    }


    /**
     * Re-emits the current candidate list to candidatesRelay subscribers before starting a fresh
     * offer.
     */
    public void onServerConnectionEstablished(@NonNull CallQuality callQuality) {
        candidatesRelay.accept(candidates);
        createOffer(peerConnection, callQuality);
    }

    /**
     * Forwards only to the active local video wrapper and is ignored when video is off.
     */
    public void onCameraAvailable(@NonNull CallQuality callQuality) {
        if (localVideoStreamWrapper != null) {
            localVideoStreamWrapper.onCameraAvailable(callQuality);
        }
    }

    /**
     * True only while the connection's real signaling state is HAVE_LOCAL_OFFER and the remote
     * description is an OFFER, meaning both sides offered at once.
     */
    private boolean isLocalOfferConflict(final @NonNull SessionDescription remoteDescription) {
        return this.peerConnection.signalingState() == PeerConnection.SignalingState.HAVE_LOCAL_OFFER &&
                remoteDescription.type == SessionDescription.Type.OFFER;
    }
}
