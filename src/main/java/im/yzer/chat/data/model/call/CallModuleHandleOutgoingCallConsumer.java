/*
 * Adapts a call to the static CallModule.handleOutgoingCall as a single-argument annimon Consumer.
 * The nine call parameters are captured at construction, and each accept call forwards them
 * together with the state machine passed in.
 */
package im.yzer.chat.data.model.call;

import com.annimon.stream.function.Consumer;

import im.yzer.chat.data.model.peer.UserPeer;

import java.util.List;

public final class CallModuleHandleOutgoingCallConsumer implements Consumer {
  private final Call.Ref ref;

  private final UserPeer peer;

  private final long startTime;

  private final long callInitTimeout;

  private final long ringingTimeout;

  private final long keepAlivePeriod;

  private final long keepAliveTimeout;

  private final List iceServers;

  private final boolean isVideo;

  public CallModuleHandleOutgoingCallConsumer(Call.Ref ref, UserPeer peer, long startTime,
      long callInitTimeout, long ringingTimeout, long keepAlivePeriod, long keepAliveTimeout,
      List iceServers, boolean isVideo) {
    this.ref = ref;
    this.peer = peer;
    this.startTime = startTime;
    this.callInitTimeout = callInitTimeout;
    this.ringingTimeout = ringingTimeout;
    this.keepAlivePeriod = keepAlivePeriod;
    this.keepAliveTimeout = keepAliveTimeout;
    this.iceServers = iceServers;
    this.isVideo = isVideo;
  }

  @Override
  public final void accept(Object fsm) {
    CallModule.handleOutgoingCall(ref, peer, startTime, callInitTimeout, ringingTimeout, keepAlivePeriod, keepAliveTimeout, iceServers, isVideo, (OutgoingCallFSM)fsm);
  }
}
