/*
 * Turns WebRTC call-signalling updates into calls on the injected CallModule. process switches on
 * the ActionType, casts the protobuf message to the matching Webrtc event class and hands it to a
 * private handler. Most handlers build a Call.Ref from the call id and the caller peer, convert
 * any SDP, ICE candidates or ICE servers through the converters, and forward them to one
 * CallModule method. The outgoing-call handler differs: it passes the raw call id and the callee
 * instead. callModule is set by field injection after construction, so it must be injected before
 * process runs.
 */
package im.yzer.chat.api.client.update;

import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.convert.ProtoWebRtcConverter;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallModule;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance handles every WebRTC update, so they all reach the same CallModule.
 */
@Singleton
public class WebRtcEventProcessor extends AbstractProcessor{

    /**
     * Package-private so that the generated members injector in this package can assign it
     * directly.
     */
    @Inject
    CallModule callModule;

    @Inject
    public WebRtcEventProcessor() {
    }

    /**
     * The caller must pair each ActionType with its matching Webrtc message class, because the
     * cast in each case throws ClassCastException on a mismatch before CallModule is reached.
     */
    @Override
    public Single<Boolean> process(ActionType type, Message update, long updateDate) {
        switch (type) {
            case EventOutgoingCall:
                onEventOutgoingCall((Webrtc.EventOutgoingCall) update);
                // Single.just(true) is created only after the handler returns, so the CallModule
                // call runs at process time rather than on subscription.
                return Single.just(true);
            case EventCallOffer:
                onEventCallOffer((Webrtc.EventCallOffer) update);
                return Single.just(true);
            case EventCandidates:
                onEventCandidates((Webrtc.EventCandidates) update);
                return Single.just(true);
            case EventSessionDescription:
                onEventSessionDescription((Webrtc.EventSessionDescription) update);
                return Single.just(true);
            case EventKeepAlive:
                onEventKeepAlive((Webrtc.EventKeepAlive) update);
                return Single.just(true);
            case EventRingingIndication:
                onEventRingingIndication((Webrtc.EventRingingIndication) update);
                return Single.just(true);
            case EventCallAnswer://收到应答后的远程sdp
                onEventCallAnswer((Webrtc.EventCallAnswer) update);
                return Single.just(true);
            case EventCallAnswered://自己接听电话
                onEventCallAnswered((Webrtc.EventCallAnswered) update);
                return Single.just(true);
            case EventCallConnected:
                onEventCallConnected((Webrtc.EventCallConnected) update);
                return Single.just(true);
            case EventCallCanceled:
                onEventCallCanceled((Webrtc.EventCallCanceled) update);
                return Single.just(true);
            case EventCallRejected:
                onEventCallRejected((Webrtc.EventCallRejected) update);
                return Single.just(true);
            case EventBye:
                onEventBye((Webrtc.EventBye) update);
                return Single.just(true);
            case EventBusy:
                onEventBusy((Webrtc.EventBusy) update);
                return Single.just(true);
        }
        return null;
    }

    private void onEventBusy(Webrtc.EventBusy update) {
        // Busy, reject, cancel, keep-alive, bye and connected events carry nothing but call id and
        // caller, so they differ only in which CallModule method gets the ref.
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        callModule.onBusy(ref);
    }

    private void onEventCallRejected(Webrtc.EventCallRejected update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        callModule.onCallRejected(ref);
    }

    private void onEventCallCanceled(Webrtc.EventCallCanceled update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        callModule.onCallCanceled(ref);
    }

    private void onEventKeepAlive(Webrtc.EventKeepAlive update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        callModule.onKeepAlive(ref);
    }

    private void onEventBye(Webrtc.EventBye update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        callModule.onBye(ref);
    }

    private void onEventCallConnected(Webrtc.EventCallConnected update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        callModule.onCallConnected(ref);
    }

    private void onEventCallAnswer(Webrtc.EventCallAnswer update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        // A protobuf getter for an unset message field returns a default instance, so hasQuality
        // is checked to pass null when the peer sent no quality.
        Webrtc.CallQuality userQuality = update.hasQuality() ? update.getQuality() : null;
        // An answer carries the remote SDP together with an initial batch of ICE candidates, and
        // both are converted before CallModule sees them.
        callModule.onCallAnswer(ref,
                ProtoWebRtcConverter.fromProtoSessionDescription(update.getSdp()),
                ProtoWebRtcConverter.fromProtoIceCandidates(update.getCandidatesList()),
                userQuality);
    }

    private void onEventCallAnswered(Webrtc.EventCallAnswered update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        // Besides the ref, the auth id from the event is forwarded, presumably so CallModule can
        // tell which session answered.
        callModule.onCallAnswered(ref, update.getAuthId());
    }

    private void onEventSessionDescription(Webrtc.EventSessionDescription update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        // Same absent-to-null rule as in onEventCallAnswer, so CallModule can distinguish "no
        // quality" from a default one.
        Webrtc.CallQuality userQuality = update.hasQuality() ? update.getQuality() : null;
        callModule.onSessionDescription(ref,
                ProtoWebRtcConverter.fromProtoSessionDescription(update.getSdp()),
                userQuality);
    }

    private void onEventCandidates(Webrtc.EventCandidates update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        // Trickled candidates arrive as a list, and the whole list is converted and delivered in
        // one CallModule call.
        callModule.onCandidates(ref, ProtoWebRtcConverter.fromProtoIceCandidates(update.getCandidatesList()));
    }

    private void onEventOutgoingCall(Webrtc.EventOutgoingCall update) {
        // The flag is true only when the field is present and set; an absent field gives false.
        boolean filterCandidates      = update.hasFilterCandidates() && update.getFilterCandidates();
        // No Call.Ref is built here: the callee, not a caller, identifies the peer, and the
        // call-init, ringing and keep-alive timings plus ICE servers go straight to CallModule.
        callModule.onOutgoingCall(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCallee()),
        update.getDate(), update.getCallInitTimeout(), update.getRingingTimeout(),
        update.getKeepAlivePeriod(), update.getKeepAliveTimeout(),
        ProtoWebRtcConverter.fromProtoIceServers(update.getServersList()), filterCandidates);
    }

    private void onEventCallOffer(Webrtc.EventCallOffer update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        // Same presence-and-value rule as for outgoing calls.
        boolean filterCandidates = update.hasFilterCandidates() && update.getFilterCandidates();
        // Unlike an outgoing call, an offer passes no init or ringing timeouts, only keep-alive
        // timing, the date and the ICE servers.
        callModule.onCallOffer(ref,
        update.getDate(), update.getKeepAlivePeriod(), update.getKeepAliveTimeout(),
        ProtoWebRtcConverter.fromProtoIceServers(update.getServersList()), filterCandidates);
    }

    private void onEventRingingIndication(Webrtc.EventRingingIndication update) {
        Call.Ref ref = new Call.Ref(update.getCallId(), ProtoPeerConverter.fromProtoUserPeer(update.getCaller()));
        callModule.onRingingIndication(ref);
    }
}
