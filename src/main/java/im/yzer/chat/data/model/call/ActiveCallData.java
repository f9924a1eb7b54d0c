/*
 * Immutable snapshot of the active call: its identity and direction, UI state, start time, mute,
 * audio route, video and camera choice, and the call quality on each side. Each with or turn
 * method returns a new copy with one or two fields changed, so holders replace the whole object
 * instead of mutating it. The video-track relays are passed by reference into every copy, so all
 * copies of one call share them. Duration comes from the start time and the current clock, and the
 * effective quality is LOW when either side reports LOW.
 */
package im.yzer.chat.data.model.call;

import com.annimon.stream.Optional;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.peer.UserPeer;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.webrtc.VideoTrack;

public class ActiveCallData {
    public final Call.Ref callRef;
    public final UserPeer calleePeer;
    public final CallDirection direction;
    private final CallUiState callUiState;
    /**
     * Start time in milliseconds as given by TimeProvider; 0 means the call has not started, and
     * the duration then reads 0.
     */
    private final long startTime;
    private final boolean muted;
    private final CallAudioRoute callAudioRoute;
    private final Set<CallAudioRoute> availableAudioRoutes;
    private final boolean video;
    private final boolean useBackCamera;
    /**
     * Each relay holds the latest video track, with an empty Optional meaning there is no track,
     * and replays it to new subscribers.
     */
    private final BehaviorRelay<Optional<VideoTrack>> localVideoTrackRelay;
    private final BehaviorRelay<Optional<VideoTrack>> remoteVideoTrackRelay;
    private final Webrtc.CallQuality myCallQuality;
    /**
     * Stays null until a copy is made through withOppositeCallQuality.
     */
    private final Webrtc.CallQuality oppositeCallQuality;

    /**
     * Initial state for a new call: UI state NONE, not started, unmuted, earpiece route with
     * earpiece and speakerphone available, audio only, front camera, fresh relays and an unknown
     * opposite quality.
     */
    public ActiveCallData(Call.Ref callRef, UserPeer calleePeer, CallDirection direction, Webrtc.CallQuality myCallQuality) {
        this.callRef = callRef;
        this.calleePeer = calleePeer;
        this.direction = direction;
        this.callUiState = CallUiState.NONE;
        this.startTime = 0;
        this.muted = false;
        this.callAudioRoute = CallAudioRoute.EARPIECE;
        // This same set passes to every later copy until withAudioRoute supplies a different one.
        this.availableAudioRoutes = EnumSet.of(CallAudioRoute.EARPIECE, CallAudioRoute.SPEAKERPHONE);
        this.video = false;
        this.useBackCamera = false;
        this.localVideoTrackRelay = BehaviorRelay.create();
        this.remoteVideoTrackRelay = BehaviorRelay.create();
        this.myCallQuality = myCallQuality;
        this.oppositeCallQuality = null;
    }

    /**
     * Full copy constructor used by the with and turn methods; it stores each argument as given,
     * so the route set and relays are not copied.
     */
    private ActiveCallData(Call.Ref callRef, UserPeer calleePeer, CallDirection direction, CallUiState callUiState,
                           long startTime, boolean muted, CallAudioRoute callAudioRoute,
                           Set<CallAudioRoute> availableAudioRoutes, boolean video, boolean useBackCamera,
                           BehaviorRelay<Optional<VideoTrack>> localVideoTrackRelay,
                           BehaviorRelay<Optional<VideoTrack>> remoteVideoTrackRelay,
                           Webrtc.CallQuality myCallQuality, Webrtc.CallQuality oppositeCallQuality) {
        this.callRef = callRef;
        this.calleePeer = calleePeer;
        this.direction = direction;
        this.callUiState = callUiState;
        this.startTime = startTime;
        this.muted = muted;
        this.callAudioRoute = callAudioRoute;
        this.availableAudioRoutes = availableAudioRoutes;
        this.video = video;
        this.useBackCamera = useBackCamera;
        this.localVideoTrackRelay = localVideoTrackRelay;
        this.remoteVideoTrackRelay = remoteVideoTrackRelay;
        this.myCallQuality = myCallQuality;
        this.oppositeCallQuality = oppositeCallQuality;
    }

    public ActiveCallData withUiState(CallUiState callUiState) {
        return new ActiveCallData(callRef, calleePeer, direction, callUiState, startTime, muted, callAudioRoute,
                availableAudioRoutes, video, useBackCamera, localVideoTrackRelay, remoteVideoTrackRelay,
                myCallQuality, oppositeCallQuality);
    }

    public ActiveCallData withStartTime(long startTime) {
        return new ActiveCallData(callRef, calleePeer, direction, callUiState, startTime, muted, callAudioRoute,
                availableAudioRoutes, video, useBackCamera, localVideoTrackRelay, remoteVideoTrackRelay,
                myCallQuality, oppositeCallQuality);
    }

    public long getStartTime() {
        return startTime;
    }

    public CallUiState getCallUiState() {
        return callUiState;
    }

    public long getDurationInSeconds() {
        return getDurationInSeconds(startTime);
    }

    /**
     * Whole seconds since startTime, truncated: a start of 1,000 ms with the clock at 66,500 ms
     * gives 65,500 ms, which is 65 s. Any start of 0 or less gives 0.
     */
    public static long getDurationInSeconds(long startTime) {
        return startTime > 0 ? TimeUnit.MILLISECONDS.toSeconds(TimeProvider.currentTimeMillis() - startTime) : 0;
    }

    public boolean isMuted() {
        return muted;
    }

    public ActiveCallData withMuted(boolean muted) {
        return new ActiveCallData(callRef, calleePeer, direction, callUiState, startTime, muted, callAudioRoute,
                availableAudioRoutes, video, useBackCamera, localVideoTrackRelay, remoteVideoTrackRelay,
                myCallQuality, oppositeCallQuality);
    }

    public ActiveCallData withMyCallQuality(Webrtc.CallQuality myCallQuality) {
        return new ActiveCallData(callRef, calleePeer, direction, callUiState, startTime, muted, callAudioRoute,
                availableAudioRoutes, video, useBackCamera, localVideoTrackRelay, remoteVideoTrackRelay,
                myCallQuality, oppositeCallQuality);
    }

    public ActiveCallData withOppositeCallQuality(Webrtc.CallQuality oppositeCallQuality) {
        return new ActiveCallData(callRef, calleePeer, direction, callUiState, startTime, muted, callAudioRoute,
                availableAudioRoutes, video, useBackCamera, localVideoTrackRelay, remoteVideoTrackRelay,
                myCallQuality, oppositeCallQuality);
    }

    public CallAudioRoute getCallAudioRoute() {
        return callAudioRoute;
    }

    public Set<CallAudioRoute> getAvailableAudioRoutes() {
        return availableAudioRoutes;
    }

    public ActiveCallData withAudioRoute(CallAudioRoute callAudioRoute, Set<CallAudioRoute> availableAudioRoutes) {
        return new ActiveCallData(callRef, calleePeer, direction, callUiState, startTime, muted, callAudioRoute,
                availableAudioRoutes, video, useBackCamera, localVideoTrackRelay, remoteVideoTrackRelay,
                myCallQuality, oppositeCallQuality);
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * Turning video on also resets the camera to the front one, and a call whose UI state is not
     * NONE moves to IN_PROGRESS_CHANGING.
     */
    public ActiveCallData turnOnVideo() {
        return new ActiveCallData(callRef, calleePeer, direction,
                callUiState == CallUiState.NONE ? CallUiState.NONE : CallUiState.IN_PROGRESS_CHANGING,
                startTime, muted, callAudioRoute, availableAudioRoutes, true, false,
                localVideoTrackRelay, remoteVideoTrackRelay, myCallQuality, oppositeCallQuality);
    }

    /**
     * Same UI-state rule as turnOnVideo, with both video and the back-camera flag cleared.
     */
    public ActiveCallData turnOffVideo() {
        return new ActiveCallData(callRef, calleePeer, direction,
                callUiState == CallUiState.NONE ? CallUiState.NONE : CallUiState.IN_PROGRESS_CHANGING,
                startTime, muted, callAudioRoute, availableAudioRoutes, false, false,
                localVideoTrackRelay, remoteVideoTrackRelay, myCallQuality, oppositeCallQuality);
    }

    public boolean isUseBackCamera() {
        return useBackCamera;
    }

    /**
     * Switching the camera also moves a call whose UI state is not NONE to IN_PROGRESS_CHANGING.
     */
    public ActiveCallData withUseBackCamera(boolean useBackCamera) {
        return new ActiveCallData(callRef, calleePeer, direction,
                callUiState == CallUiState.NONE ? CallUiState.NONE : CallUiState.IN_PROGRESS_CHANGING,
                startTime, muted, callAudioRoute, availableAudioRoutes, video, useBackCamera,
                localVideoTrackRelay, remoteVideoTrackRelay, myCallQuality, oppositeCallQuality);
    }

    public Relay<Optional<VideoTrack>> getLocalVideoTrackRelay() {
        return localVideoTrackRelay;
    }

    public Relay<Optional<VideoTrack>> getRemoteVideoTrackRelay() {
        return remoteVideoTrackRelay;
    }

    /**
     * For an outgoing call the other party is the callee; in every other direction it is the
     * caller stored in the call reference.
     */
    public UserPeer getOppositePeer() {
        return direction == CallDirection.OUTGOING ? calleePeer : callRef.caller;
    }

    public Webrtc.CallQuality getMyCallQuality() {
        return myCallQuality;
    }

    /**
     * Either side at LOW gives LOW, and any other pair gives HIGH, including an opposite quality
     * that is still null: HIGH with null is HIGH, while HIGH with LOW is LOW.
     */
    public Webrtc.CallQuality getResolvedCallQuality() {
        return (myCallQuality == Webrtc.CallQuality.LOW
                || oppositeCallQuality == Webrtc.CallQuality.LOW) ? Webrtc.CallQuality.LOW : Webrtc.CallQuality.HIGH;
    }
}
