// Stand-in for WebRTC's PeerConnection (org.webrtc, pre-2019 API). No media or network: it writes an SDP text from its
// local streams, follows the JSEP signaling states, announces remote streams found in the remote SDP, makes one ICE
// candidate per media section, and reports ICE CONNECTED once both descriptions are set and candidates were exchanged.
package org.webrtc;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class PeerConnection {
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public List<IceServer> iceServers;
        public int iceConnectionReceivingTimeout = -1;
        public int iceBackupCandidatePairPingInterval = -1;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Executor signalingThread;
    private final RTCConfiguration config;
    private final Observer observer;
    private final Random random = new Random();
    private final long sessionId = random.nextLong() & Long.MAX_VALUE;
    private final int port = 49152 + random.nextInt(16384);
    private int sessionVersion = 2;
    private final List<MediaStream> localStreams = new CopyOnWriteArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<String> gatheredMids = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private int localCandidates;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private volatile SessionDescription localDescription;
    private SessionDescription remoteDescription;

    PeerConnection(Executor signalingThread, RTCConfiguration config, Observer observer) {
        this.signalingThread = signalingThread;
        this.config = config;
        this.observer = observer;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public IceGatheringState iceGatheringState() {
        return iceGatheringState;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public boolean addStream(MediaStream stream) {
        localStreams.add(stream);
        post(observer::onRenegotiationNeeded);
        return true;
    }

    public void removeStream(MediaStream stream) {
        if (localStreams.remove(stream)) {
            post(observer::onRenegotiationNeeded);
        }
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            List<String> kinds = new ArrayList<>();
            for (String kind : new String[]{"audio", "video"}) {
                String receive = "OfferToReceive" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
                if (hasLocalTrack(kind) || constraints.isTrue(receive)) kinds.add(kind);
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp(kinds)));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER && signalingState != SignalingState.HAVE_LOCAL_PRANSWER) {
                sdpObserver.onCreateFailure("CreateAnswer called in wrong state: " + signalingState);
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                        writeSdp(mediaKinds(remoteDescription.description))));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            SignalingState next = nextState(description.type, true);
            if (next == null) {
                sdpObserver.onSetFailure("Failed to set local " + description.type.canonicalForm()
                        + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            localDescription = description;
            setSignalingState(next);
            sdpObserver.onSetSuccess();
            gatherCandidates(mediaKinds(description.description));
            checkConnectivity();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            SignalingState next = nextState(description.type, false);
            // Only the "v=0" prefix is checked, while WebRTC parses the whole description, and in
            // this stub a parse failure is reported before a wrong-state failure.
            if (!description.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("Failed to parse SessionDescription.");
                return;
            }
            if (next == null) {
                sdpObserver.onSetFailure("Failed to set remote " + description.type.canonicalForm()
                        + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            remoteDescription = description;
            setSignalingState(next);
            updateRemoteStreams(description.description);
            sdpObserver.onSetSuccess();
            checkConnectivity();
        });
    }

    /**
     * Always returns true and stores the candidate without parsing it, even with no remote
     * description set, where WebRTC's legacy call returns false.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        post(() -> {
            remoteCandidates.add(candidate);
            checkConnectivity();
        });
        return true;
    }

    /**
     * Gives one synthetic report; of its value names only googActiveConnection is WebRTC's, and
     * the other three belong to this stub.
     */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        if (signalingState == SignalingState.CLOSED) return false;
        post(() -> statsObserver.onComplete(new StatsReport[]{new StatsReport("Conn-0", "googCandidatePair",
                System.currentTimeMillis(), new StatsReport.Value[]{
                new StatsReport.Value("googActiveConnection", String.valueOf(iceConnectionState == IceConnectionState.CONNECTED)),
                new StatsReport.Value("localCandidates", String.valueOf(localCandidates)),
                new StatsReport.Value("remoteCandidates", String.valueOf(remoteCandidates.size())),
                new StatsReport.Value("signalingState", signalingState.name())})}));
        return true;
    }

    /**
     * Returns at once and closes later on the signaling thread, firing the CLOSED callbacks there,
     * while WebRTC's dispose finishes before returning.
     */
    public void dispose() {
        post(() -> {
            setIceConnectionState(IceConnectionState.CLOSED);
            setSignalingState(SignalingState.CLOSED);
            localStreams.clear();
            remoteStreams.clear();
        });
    }

    private void post(Runnable work) {
        signalingThread.execute(() -> {
            if (signalingState != SignalingState.CLOSED) work.run();
        });
    }

    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        SignalingState ownOffer = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        SignalingState otherOffer = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        SignalingState ownPranswer = local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
        if (type == SessionDescription.Type.OFFER) {
            return signalingState == SignalingState.STABLE || signalingState == ownOffer ? ownOffer : null;
        }
        if (signalingState != otherOffer && signalingState != ownPranswer) return null;
        return type == SessionDescription.Type.PRANSWER ? ownPranswer : SignalingState.STABLE;
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            observer.onSignalingChange(state);
        }
    }

    private void setIceConnectionState(IceConnectionState state) {
        if (iceConnectionState != state) {
            iceConnectionState = state;
            observer.onIceConnectionChange(state);
        }
    }

    private boolean hasLocalTrack(String kind) {
        for (MediaStream stream : localStreams) {
            if (!("audio".equals(kind) ? stream.audioTracks : stream.videoTracks).isEmpty()) return true;
        }
        return false;
    }

    /**
     * Writes a minimal SDP with no ICE credentials, fingerprint or setup lines, one codec per
     * section and port 9 throughout; sessionVersion rises on every offer or answer written.
     */
    private String writeSdp(List<String> kinds) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " " + sessionVersion++ + " IN IP4 127.0.0.1\r\n"
                + "s=-\r\nt=0 0\r\na=group:BUNDLE");
        for (String kind : kinds) sdp.append(' ').append(kind);
        sdp.append("\r\n");
        for (String kind : kinds) {
            boolean audio = "audio".equals(kind);
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? "111" : "96").append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\na=mid:").append(kind).append("\r\n")
                    .append(hasLocalTrack(kind) ? "a=sendrecv\r\n" : "a=recvonly\r\n")
                    .append(audio ? "a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n"
                            : "a=rtpmap:96 VP8/90000\r\n");
            for (MediaStream stream : localStreams) {
                for (MediaStreamTrack track : audio ? stream.audioTracks : stream.videoTracks) {
                    sdp.append("a=ssrc:").append(track.id().hashCode() & Integer.MAX_VALUE)
                            .append(" msid:").append(stream.label()).append(' ').append(track.id()).append("\r\n");
                }
            }
        }
        return sdp.toString();
    }

    private static List<String> mediaKinds(String sdp) {
        List<String> kinds = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) kinds.add(line.substring(2).split(" ")[0]);
        }
        return kinds;
    }

    private void updateRemoteStreams(String sdp) {
        Map<String, List<String[]>> described = new LinkedHashMap<>();
        String kind = "";
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) kind = line.substring(2).split(" ")[0];
            int msid = line.startsWith("a=ssrc:") ? line.indexOf(" msid:") : -1;
            if (msid >= 0) {
                String[] ids = line.substring(msid + 6).trim().split(" ");
                described.computeIfAbsent(ids[0], label -> new ArrayList<>())
                        .add(new String[]{kind, ids.length > 1 ? ids[1] : ids[0]});
            }
        }
        for (Iterator<MediaStream> it = remoteStreams.values().iterator(); it.hasNext(); ) {
            MediaStream stream = it.next();
            if (!described.containsKey(stream.label())) {
                it.remove();
                observer.onRemoveStream(stream);
            }
        }
        for (Map.Entry<String, List<String[]>> entry : described.entrySet()) {
            if (remoteStreams.containsKey(entry.getKey())) continue;
            MediaStream stream = new MediaStream(entry.getKey());
            for (String[] track : entry.getValue()) {
                if ("video".equals(track[0])) stream.addTrack(new VideoTrack(track[1]));
                else stream.addTrack(new AudioTrack(track[1]));
            }
            remoteStreams.put(stream.label(), stream);
            observer.onAddStream(stream);
            for (String[] track : entry.getValue()) {
                observer.onAddTrack(new RtpReceiver(track[1]), new MediaStream[]{stream});
            }
        }
    }

    /**
     * Candidates are made at once with no network access: one per media id not gathered before,
     * each on the loopback address with the single port fixed at construction, and GATHERING and
     * COMPLETE both fire within this call.
     */
    private void gatherCandidates(List<String> mids) {
        boolean gathering = false;
        for (int index = 0; index < mids.size(); index++) {
            String mid = mids.get(index);
            if (gatheredMids.contains(mid)) continue;
            gatheredMids.add(mid);
            if (!gathering) {
                gathering = true;
                iceGatheringState = IceGatheringState.GATHERING;
                observer.onIceGatheringChange(iceGatheringState);
            }
            String candidate = candidateAddress();
            if (candidate != null) {
                localCandidates++;
                observer.onIceCandidate(new IceCandidate(mid, index,
                        "candidate:" + (mid.hashCode() & Integer.MAX_VALUE) + " 1 udp 2122260223 " + candidate + " generation 0"));
            }
        }
        if (gathering) {
            iceGatheringState = IceGatheringState.COMPLETE;
            observer.onIceGatheringChange(iceGatheringState);
        }
    }

    /** "address port typ type": a host candidate, or with RELAY a relay candidate on the first TURN server. */
    private String candidateAddress() {
        // With RELAY no TURN server is contacted and the host of the first turn URI becomes the
        // relay address, so "turn:h:3478?transport=udp" is cut to "h:3478" and then gives "h
        // <port> typ relay"; with no turn URI no candidate is made.
        if (config.iceTransportsType != IceTransportsType.RELAY) {
            return InetAddress.getLoopbackAddress().getHostAddress() + " " + port + " typ host";
        }
        if (config.iceServers == null) return null;
        for (IceServer server : config.iceServers) {
            if (server.uri != null && server.uri.startsWith("turn")) {
                String hostPort = server.uri.substring(server.uri.indexOf(':') + 1).split("\\?")[0];
                int colon = hostPort.lastIndexOf(':');
                return (colon > 0 ? hostPort.substring(0, colon) : hostPort) + " " + port + " typ relay";
            }
        }
        return null;
    }

    /**
     * No connectivity checks run: once both descriptions are set, signaling is STABLE and each
     * side has a candidate, CHECKING and CONNECTED fire back to back, and COMPLETED, FAILED and
     * DISCONNECTED never occur.
     */
    private void checkConnectivity() {
        if (iceConnectionState == IceConnectionState.NEW && signalingState == SignalingState.STABLE
                && localDescription != null && remoteDescription != null
                && localCandidates > 0 && !remoteCandidates.isEmpty()) {
            setIceConnectionState(IceConnectionState.CHECKING);
            setIceConnectionState(IceConnectionState.CONNECTED);
        }
    }
}
