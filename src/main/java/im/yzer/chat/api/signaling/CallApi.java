/*
 * Declares the client-side signalling calls for a one-to-one call and the calls that read and
 * delete stored call history. Call-control methods each take a call id and a user peer and return
 * a Completable with no value. The history query returns a Single list of Call models.
 */
package im.yzer.chat.api.signaling;

import androidx.annotation.Nullable;

import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public interface CallApi {

    Completable doCall(long callId, UserPeer callee);

    Completable ringingIndication(long callId, UserPeer caller);

    Completable broadcastSessionDescription(long callId, UserPeer caller, SessionDescription sessionDescription, Webrtc.CallQuality quality);

    Completable broadcastCandidates(long callId, UserPeer caller, List<IceCandidate> candidates);

    Completable keepAlive(long callId, UserPeer caller);

    Completable answerCall(long callId,
                           UserPeer caller,
                           SessionDescription sessionDescription,
                           List<IceCandidate> candidates,
                           Webrtc.CallQuality quality);

    Completable rejectCall(long callId, UserPeer caller);

    /**
     * A null reason is allowed and leaves the reason out of the message.
     */
    Completable rejectCall(long callId, UserPeer caller, @Nullable  Webrtc.RejectReason rejectReason);

    Completable cancelCall(long callId, UserPeer callee);

    Completable callConnected(long callId, UserPeer caller);

    Completable bye(long callId, UserPeer caller);

    Completable busy(long callId, UserPeer caller);

    /**
     * Stats reports go out as one event for the given call.
     */
    Completable sendStats(long callId, UserPeer caller, List<StatsReport> stats);

    /**
     * A null ref sends only the count limit, with no caller or call id to query from.
     */
    Single<List<Call>> requestCallHistory(@Nullable Call.Ref ref, int count);

    Completable deleteCall(Call.Ref ref);
}
