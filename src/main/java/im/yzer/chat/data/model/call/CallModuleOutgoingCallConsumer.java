/*
 * Adapts a call to CallModule.onOutgoingCallResult as an RxJava Consumer. The module instance and
 * the call's ref, peer, start time, timeouts, ICE servers and video flag are captured at
 * construction. Each emitted Optional is forwarded with them, so one subscription delivers the
 * result together with its context.
 */
package im.yzer.chat.data.model.call;

import com.annimon.stream.Optional;

import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class CallModuleOutgoingCallConsumer implements Consumer {
  private final CallModule callModule;

  private final Call.Ref ref;

  private final UserPeer peer;

  private final long startTime;

  private final long callInitTimeout;

  private final long ringingTimeout;

  private final long keepAlivePeriod;

  private final long keepAliveTimeout;

  private final List iceServers;

  private final boolean isVideo;

  public CallModuleOutgoingCallConsumer(CallModule callModule, Call.Ref ref, UserPeer peer,
      long startTime, long callInitTimeout, long ringingTimeout, long keepAlivePeriod,
      long keepAliveTimeout, List iceServers, boolean isVideo) {
    this.callModule = callModule;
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
  @SuppressWarnings("unchecked")
  public final void accept(Object optional) throws Exception {
    callModule.onOutgoingCallResult(ref, peer, startTime, callInitTimeout, ringingTimeout, keepAlivePeriod, keepAliveTimeout, iceServers, isVideo, (Optional)optional);
  }
}
