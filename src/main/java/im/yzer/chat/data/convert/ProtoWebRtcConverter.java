/*
 * Bridges protobuf WebRTC signaling messages and org.webrtc objects. ICE servers, remote
 * candidates and session descriptions come in from proto, and local candidates and descriptions go
 * out to proto. Incoming calls become Call models with their caller and callee resolved through
 * the peer converter. The SDP type is converted by enum name going in and by an explicit switch
 * going out.
 */
package im.yzer.chat.data.convert;

import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.model.call.Call;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class ProtoWebRtcConverter {

    /**
     * URL, username and credential are passed in that order to the IceServer constructor.
     */
    public static PeerConnection.IceServer fromProtoIceServer(Webrtc.RTCIceServer iceServer) {
        return new PeerConnection.IceServer(iceServer.getUrl(), iceServer.getUsername(), iceServer.getCredential());
    }

    /**
     * Builds a new ArrayList in input order; an empty input gives an empty list.
     */
    public static List<PeerConnection.IceServer> fromProtoIceServers(List<Webrtc.RTCIceServer> iceServerList) {
        List<PeerConnection.IceServer> webRtcIceServers = new ArrayList<>();
        for (Webrtc.RTCIceServer iceServer : iceServerList) {
            webRtcIceServers.add(fromProtoIceServer(iceServer));
        }
        return webRtcIceServers;
    }

    /**
     * The proto enum constant's name is given to fromCanonicalForm, so proto type names must match
     * the WebRTC canonical forms; for example RTCSdpType.answer gives "answer", which maps to
     * ANSWER.
     */
    public static SessionDescription fromProtoSessionDescription(Webrtc.RTCSessionDescription rtcSessionDescription) {
        return new SessionDescription(
                SessionDescription.Type.fromCanonicalForm(rtcSessionDescription.getType().name()),
                rtcSessionDescription.getSdp()
        );
    }

    /**
     * Argument order sdpMid, sdpMLineIndex, candidate string matches the IceCandidate constructor.
     */
    public static IceCandidate fromProtoIceCandidate(Webrtc.RTCIceCandidate rtcIceCandidate) {
        return new IceCandidate(
                rtcIceCandidate.getSdpMid(),
                rtcIceCandidate.getSdpMLineIndex(),
                rtcIceCandidate.getCandidate()
        );
    }

    public static List<IceCandidate> fromProtoIceCandidates(List<Webrtc.RTCIceCandidate> iceCandidates) {
        return Stream.of(iceCandidates)
                .map(ProtoWebRtcConverter::fromProtoIceCandidate)
                .toList();
    }

    /**
     * The candidate's public sdp field becomes the proto candidate field; the mid and line index
     * are copied as is.
     */
    public static Webrtc.RTCIceCandidate toProtoIceCandidate(IceCandidate iceCandidate) {
        return Webrtc.RTCIceCandidate.newBuilder()
                .setCandidate(iceCandidate.sdp)
                .setSdpMid(iceCandidate.sdpMid)
                .setSdpMLineIndex(iceCandidate.sdpMLineIndex)
                .build();
    }

    public static List<Webrtc.RTCIceCandidate> toProtoIceCandidatesList(List<IceCandidate> iceCandidates) {
        return Stream.of(iceCandidates)
                .map(ProtoWebRtcConverter::toProtoIceCandidate)
                .toList();
    }

    /**
     * The description text becomes sdp, and the type goes through toProtoSdpType.
     */
    public static Webrtc.RTCSessionDescription toProtoSessionDescription(SessionDescription localDescription) {
        return Webrtc.RTCSessionDescription.newBuilder()
                .setSdp(localDescription.description)
                .setType(toProtoSdpType(localDescription.type))
                .build();
    }

    /**
     * Only OFFER, ANSWER and PRANSWER have proto counterparts here; any other type value returns
     * null.
     */
    public static Webrtc.RTCSdpType toProtoSdpType(SessionDescription.Type type) {
        switch (type) {
            case OFFER:
                return Webrtc.RTCSdpType.offer;
            case ANSWER:
                return Webrtc.RTCSdpType.answer;
            case PRANSWER:
                return Webrtc.RTCSdpType.pranswer;
            default:
                return null;
        }
    }

    /**
     * Caller and callee are converted as user peers; the call id, date, duration, keep-alive
     * timeout and answered flag are copied unchanged.
     */
    public static Call fromProtoCall(Webrtc.Call call) {
        return new Call(
                call.getCallId(),
                ProtoPeerConverter.fromProtoUserPeer(call.getCaller()),
                ProtoPeerConverter.fromProtoUserPeer(call.getCallee()),
                call.getDate(),
                call.getDuration(),
                call.getKeepAliveTimeout(),
                call.getAnswered()
        );
    }
}
