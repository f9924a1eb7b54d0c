/*
 * Turns each signalling and history operation into a protocol-buffer message and sends it through
 * the shared protocol client facade. Commands go through post, which yields a Completable. The
 * history query goes through send with an expected result class, and its answer is mapped back
 * into Call models. Peers, session descriptions and ICE candidates are converted by the proto
 * converters, and Gson turns stats reports into a JSON string. Each message, including any date
 * read from TimeProvider, is built when the method is called, not when the returned Completable or
 * Single is subscribed, so a resubscribe sends the same content again.
 */
package im.yzer.chat.api.signaling;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.convert.ProtoWebRtcConverter;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public class CallApiImpl implements CallApi {
    /**
     * Shared transport used by every method here; it is never replaced after construction.
     */
    private final ProtocolClientInternalFacade protocolClientInternalFacade;
    /**
     * Used only by sendStats to serialise stats reports.
     */
    private final Gson gson;

    public CallApiImpl(ProtocolClientInternalFacade protocolClientInternalFacade, Gson gson) {
        this.protocolClientInternalFacade = protocolClientInternalFacade;
        this.gson = gson;
    }

    /**
     * Builds the query, sends it, then flattens the returned calls and converts each one back into
     * a Call, keeping the server's order.
     */
    @Override
    public Single<List<Call>> requestCallHistory(@Nullable Call.Ref ref, int count) {

        // The limit is always set, so a count of 20 asks for at most 20 calls whether or not ref
        // is given.
        final Webrtc.QueryCallHistoryByRef.Builder builder = Webrtc.QueryCallHistoryByRef.newBuilder();
        builder.setLimit(count);

        // Without a ref, caller and call id stay unset in the query.
        if (ref != null) {
            builder.setCaller(ProtoPeerConverter.toProtoUserPeer(ref.caller));
            builder.setCallId(ref.id);
        }

        // An answer with no calls still completes, with an empty list; a failing conversion of any
        // call fails the whole Single.
        return protocolClientInternalFacade.send(ActionType.QueryCallHistoryByRef, Webrtc.ResultCallHistoryByRef.class, builder.build())
                .flatMapObservable((result) -> Observable.fromIterable(result.getCallsList()))
                .map(ProtoWebRtcConverter::fromProtoCall)
                .toList();
    }

    /**
     * ref must be non-null, since its caller and id are read directly while building the command.
     */
    @Override
    public Completable deleteCall(Call.Ref ref) {
        return protocolClientInternalFacade.post(
                ActionType.CommandDeleteCallHistory,
                Webrtc.CommandDeleteCallHistory.newBuilder()
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(ref.caller))
                        .setCallId(ref.id)
                        .build());
    }


    /**
     * Starts an outgoing call; the message carries the callee and the current time from
     * TimeProvider.
     */
    @Override
    public Completable doCall(long callId, UserPeer callee) {
        return protocolClientInternalFacade.post(
                ActionType.CommandDoCall,
                Webrtc.CommandDoCall.newBuilder()
                        .setCallId(callId)
                        .setCallee(ProtoPeerConverter.toProtoUserPeer(callee))
                        .setDate(TimeProvider.currentTimeMillis())
                        .build()
        );
    }

    /**
     * Tells the caller that this side is ringing; no date is attached.
     */
    @Override
    public Completable ringingIndication(long callId, UserPeer caller) {
        return protocolClientInternalFacade.post(
                ActionType.CommandRingingIncication,
                Webrtc.CommandRingingIndication.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(caller))
                        .build()
        );
    }


    /**
     * Sends the local session description with the chosen call quality, after converting the
     * WebRTC object to its proto form.
     */
    @Override
    public Completable broadcastSessionDescription(long callId, UserPeer caller, SessionDescription sessionDescription,
                                                   Webrtc.CallQuality callQuality) {
        return protocolClientInternalFacade.post(
                ActionType.CommandBroadcastSessionDescription,
                Webrtc.CommandBroadcastSessionDescription.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(caller))
                        .setSdp(ProtoWebRtcConverter.toProtoSessionDescription(sessionDescription))
                        .setQuality(callQuality)
                        .build()
        );
    }

    /**
     * All candidates in the list go out in one message; an empty list sends a command with no
     * candidates.
     */
    @Override
    public Completable broadcastCandidates(long callId, UserPeer caller, List<IceCandidate> candidates) {
        return protocolClientInternalFacade.post(
                ActionType.CommandBroadcastCandidates,
                Webrtc.CommandBroadcastCandidates.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(caller))
                        .addAllCandidates(ProtoWebRtcConverter.toProtoIceCandidatesList(candidates))
                        .build()
        );
    }

    /**
     * Sent with only call id and caller, with no date.
     */
    @Override
    public Completable keepAlive(long callId, UserPeer caller) {
        return protocolClientInternalFacade.post(
                ActionType.CommandKeepAlive,
                Webrtc.CommandKeepAlive.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(caller))
                        .build()
        );
    }

    /**
     * Answers in a single message carrying the session description, the gathered candidates, the
     * quality and the current time together.
     */
    @Override
    public Completable answerCall(long callId, UserPeer caller,
                                  SessionDescription sessionDescription,
                                  List<IceCandidate> candidates,
                                  Webrtc.CallQuality callQuality) {
        return protocolClientInternalFacade.post(
                ActionType.CommandAnswerCall,
                Webrtc.CommandAnswerCall.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(caller))
                        .addAllCandidates(ProtoWebRtcConverter.toProtoIceCandidatesList(candidates))
                        .setSdp(ProtoWebRtcConverter.toProtoSessionDescription(sessionDescription))
                        .setDate(TimeProvider.currentTimeMillis())
                        .setQuality(callQuality)
                        .build()
        );
    }

    /**
     * Same as the three-argument form with no reason.
     */
    @Override
    public Completable rejectCall(long callId, UserPeer caller) {
        return rejectCall(callId, caller, null);
    }

    @Override
    public Completable rejectCall(long callId, UserPeer caller, Webrtc.RejectReason reason) {
        final Webrtc.CommandRejectCall.Builder builder = Webrtc.CommandRejectCall.newBuilder()
                .setCallId(callId)
                .setCaller(ProtoPeerConverter.toProtoUserPeer(caller));

        // The proto reason field is only set for a non-null value; otherwise it keeps its default.
        if (reason != null) builder.setReason(reason);

        // The date is added last, after the optional reason, just before the message is built.
        return protocolClientInternalFacade.post(
                ActionType.CommandRejectCall,
                builder
                        .setDate(TimeProvider.currentTimeMillis())
                        .build()
        );
    }

    @Override
    public Completable cancelCall(long callId, UserPeer callee) {
        return protocolClientInternalFacade.post(
                ActionType.CommandCancelCall,
                Webrtc.CommandCancelCall.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(callee))
                        .setDate(TimeProvider.currentTimeMillis())
                        .build()
        );
    }

    /**
     * Reports that the media connection is up; no date is attached.
     */
    @Override
    public Completable callConnected(long callId, UserPeer caller) {
        return protocolClientInternalFacade.post(
                ActionType.CommandCallConnected,
                Webrtc.CommandCallConnected.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(caller))
                        .build()
        );
    }

    /**
     * Ends an established call and stamps it with the current time.
     */
    @Override
    public Completable bye(long callId, UserPeer caller) {
        return protocolClientInternalFacade.post(
                ActionType.CommandBye,
                Webrtc.CommandBye.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(caller))
                        .setDate(TimeProvider.currentTimeMillis())
                        .build()
        );
    }

    /**
     * Signals that this side is busy, stamped with the current time.
     */
    @Override
    public Completable busy(long callId, UserPeer caller) {
        return protocolClientInternalFacade.post(
                ActionType.CommandBusy,
                Webrtc.CommandBusy.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(caller))
                        .setDate(TimeProvider.currentTimeMillis())
                        .build()
        );
    }

    @Override
    public Completable sendStats(long callId, UserPeer caller, List<StatsReport> statsReports) {
        // Serialisation happens here, when the method is called, so the JSON reflects the reports
        // as they are now, not when the Completable runs.
        final String json = gson.toJson(statsReports);
        return protocolClientInternalFacade.post(
                ActionType.CommandCallLogEvent,
                Webrtc.CommandCallLogEvent.newBuilder()
                        .setCallId(callId)
                        .setCaller(ProtoPeerConverter.toProtoUserPeer(caller))
                        .setEventJson(json)
                        .build()
        );
    }
}
