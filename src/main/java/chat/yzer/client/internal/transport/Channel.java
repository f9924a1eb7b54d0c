/*
 * Declares a client connection that is connected to an address, exposes its event loop and handler
 * pipeline, reports open and active state, and signals opening and closing through Completables.
 */
package chat.yzer.client.internal.transport;

import chat.yzer.client.internal.transport.event.EventLoop;

import io.reactivex.Completable;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface Channel {

  EventLoop executor();

  ClientPipeline pipeline();

  Channel connect(InetSocketAddress address) throws IOException;

  boolean isActive();

  boolean isOpen();

  Completable closeFuture();

  Completable openFuture();

  Channel read();

  Channel flush();

  void close();

  Long getConnectionId();
}
