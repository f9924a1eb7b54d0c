// Stand-in for the app's chat server: call signalling relayed between the two clients, and call history.
package stub.server;

import com.google.protobuf.Message;
import im.yzer.chat.api.proto.*;
import java.util.*;
import static stub.server.Conn.OK;
import static stub.server.Conn.on;
import static stub.server.Store.*;

final class Calls {
    static void register() {
        on(0x0F02, Webrtc.CommandDoCall.parser(), (c, r) -> {
            Usr callee = user(r.getCallee().getUserId());
            Peers.UserPeer me = up(c.uid());
            if (!Accounts.callsAllowed(callee, c.uid())) {
                c.event(Webrtc.EventCallRejected.newBuilder().setCallId(r.getCallId()).setCaller(me).build());
                return OK;
            }
            CallRec k = new CallRec();
            k.call = Webrtc.Call.newBuilder().setCallId(r.getCallId()).setCaller(me).setCallee(up(callee.id())).setDate(r.getDate()).build();
            k.callerConn = c;
            k.seen = now();
            db.calls.put(r.getCallId() + ":" + c.uid(), k);
            StubServer.later(100, () -> { // after the reply has reached the caller: its state machine waits for it before this event
                c.event(Webrtc.EventOutgoingCall.newBuilder().setCallId(r.getCallId()).setCallee(k.call.getCallee()).setDate(r.getDate()).build());
                event(callee.id(), Webrtc.EventCallOffer.newBuilder().setCallId(r.getCallId()).setCaller(me).setDate(r.getDate()).build());
            });
            return OK;
        });
        on(0x0F06, Webrtc.CommandRingingIndication.parser(), (c, r) ->
                relay(c, r.getCallId(), r.getCaller(), Webrtc.EventRingingIndication.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).build()));
        on(0x0F04, Webrtc.CommandBroadcastSessionDescription.parser(), (c, r) -> {
            Webrtc.EventSessionDescription.Builder b = Webrtc.EventSessionDescription.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).setSdp(r.getSdp());
            if (r.hasQuality()) b.setQuality(r.getQuality());
            return relay(c, r.getCallId(), r.getCaller(), b.build());
        });
        on(0x0F03, Webrtc.CommandBroadcastCandidates.parser(), (c, r) -> relay(c, r.getCallId(), r.getCaller(),
                Webrtc.EventCandidates.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).addAllCandidates(r.getCandidatesList()).build()));
        on(0x0F05, Webrtc.CommandKeepAlive.parser(), (c, r) ->
                relay(c, r.getCallId(), r.getCaller(), Webrtc.EventKeepAlive.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).build()));
        on(0x0F0A, Webrtc.CommandCallConnected.parser(), (c, r) -> {
            call(r.getCallId(), r.getCaller()).connectedAt = now();
            return relay(c, r.getCallId(), r.getCaller(), Webrtc.EventCallConnected.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).build());
        });
        on(0x0F07, Webrtc.CommandAnswerCall.parser(), (c, r) -> {
            CallRec k = call(r.getCallId(), r.getCaller());
            if (k.ended != null) throw err(k.ended);
            if (k.call.getAnswered()) throw err(Common.ErrorType.CALL_ALREADY_ANSWERED);
            k.call = k.call.toBuilder().setAnswered(true).build();
            k.calleeConn = c;
            Webrtc.EventCallAnswer.Builder b = Webrtc.EventCallAnswer.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).setSdp(r.getSdp()).addAllCandidates(r.getCandidatesList());
            if (r.hasQuality()) b.setQuality(r.getQuality());
            relay(c, r.getCallId(), r.getCaller(), b.build());
            event(c.uid(), Webrtc.EventCallAnswered.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).setAuthId(c.sess.info.getId()).build());
            return OK;
        });
        on(0x0F08, Webrtc.CommandRejectCall.parser(), (c, r) -> end(c, r.getCallId(), r.getCaller(), Common.ErrorType.CALL_ALREADY_REJECTED,
                Webrtc.EventCallRejected.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).build(),
                MessagesTypes.ServiceMessage.newBuilder().setText("Call rejected").setPhoneRejected(MessagesTypes.ServiceMessagePhoneRejected.getDefaultInstance())));
        on(0x0F09, Webrtc.CommandCancelCall.parser(), (c, r) -> end(c, r.getCallId(), r.getCaller(), Common.ErrorType.CALL_ALREADY_CANCELED,
                Webrtc.EventCallCanceled.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).build(),
                MessagesTypes.ServiceMessage.newBuilder().setText("Missed call").setPhoneMissed(MessagesTypes.ServiceMessagePhoneMissed.getDefaultInstance())));
        on(0x0F1D, Webrtc.CommandBusy.parser(), (c, r) -> end(c, r.getCallId(), r.getCaller(), Common.ErrorType.CALL_ALREADY_ENDED,
                Webrtc.EventBusy.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).build(),
                MessagesTypes.ServiceMessage.newBuilder().setText("Call canceled").setPhoneCanceled(MessagesTypes.ServiceMessagePhoneCanceled.getDefaultInstance())));
        on(0x0F0B, Webrtc.CommandBye.parser(), (c, r) -> {
            CallRec k = call(r.getCallId(), r.getCaller());
            long d = k.connectedAt > 0 ? now() - k.connectedAt : 0;
            return end(c, r.getCallId(), r.getCaller(), Common.ErrorType.CALL_ALREADY_ENDED,
                    Webrtc.EventBye.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).build(),
                    MessagesTypes.ServiceMessage.newBuilder().setText("Call").setPhoneCall(MessagesTypes.ServiceMessagePhoneCall.newBuilder().setDuration(d)));
        });
        on(0x0F1F, Webrtc.CommandCallLogEvent.parser(), (c, r) -> {
            StubServer.log("call %d log from %d: %s", r.getCallId(), c.uid(), r.getEventJson());
            return OK;
        });
        on(0x0F20, Webrtc.CommandDeleteCallHistory.parser(), (c, r) -> {
            c.me().calls.removeIf(x -> x.getCallId() == r.getCallId() && x.getCaller().getUserId() == r.getCaller().getUserId());
            log(c.uid(), Webrtc.UpdateCallHistoryDeleted.newBuilder().setCallId(r.getCallId()).setCaller(r.getCaller()).build());
            return OK;
        });
        on(0x0F19, Webrtc.QueryCallHistoryByRef.parser(), (c, r) -> {
            List<Webrtc.Call> l = c.me().calls;
            int from = 0;
            if (r.hasCallId())
                for (int i = 0; i < l.size(); i++) if (l.get(i).getCallId() == r.getCallId() && l.get(i).getCaller().getUserId() == r.getCaller().getUserId()) from = i + 1;
            return Webrtc.ResultCallHistoryByRef.newBuilder().addAllCalls(l.subList(Math.min(from, l.size()), Math.min(l.size(), from + Math.max(r.getLimit(), 0)))).build();
        });
    }

    static CallRec call(long id, Peers.UserPeer caller) {
        CallRec k = db.calls.get(id + ":" + caller.getUserId());
        if (k == null) throw err(Common.ErrorType.CALL_NOT_FOUND);
        return k;
    }

    /** Sends an event to the other party of the call: the answering/calling connection, else all the user's connections. */
    static Message relay(Conn c, long id, Peers.UserPeer caller, Message ev) {
        CallRec k = call(id, caller);
        boolean fromCaller = c.uid() == caller.getUserId();
        k.seen = now();
        Conn to = fromCaller ? k.calleeConn : k.callerConn;
        if (to != null && Conn.ALL.contains(to)) to.event(ev);
        else event(fromCaller ? k.call.getCallee().getUserId() : caller.getUserId(), ev);
        return OK;
    }

    static Message end(Conn c, long id, Peers.UserPeer caller, Common.ErrorType state, Message ev, MessagesTypes.ServiceMessage.Builder sm) {
        CallRec k = call(id, caller);
        if (k.ended != null) return OK;
        relay(c, id, caller, ev);
        k.ended = state;
        if (sm.hasPhoneCall()) k.call = k.call.toBuilder().setDuration(sm.getPhoneCall().getDuration()).build();
        long a = caller.getUserId(), b = k.call.getCallee().getUserId();
        for (long u : new LinkedHashSet<>(List.of(a, b))) {
            user(u).calls.add(0, k.call);
            log(u, Webrtc.UpdateCallHistory.newBuilder().addCalls(k.call).build());
        }
        service(pair(a, b), a, sm.build());
        return OK;
    }
}
