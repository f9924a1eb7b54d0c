/*
 * Declares what a handler uses to pass events along the pipeline: reads, writes with an optional
 * completion subject, connect and disconnect, errors and user events, plus the event loop and
 * buffer allocator.
 */
package chat.yzer.client.internal.transport;

import chat.yzer.client.internal.transport.event.EventLoop;

import io.netty.buffer.ByteBufAllocator;
import io.reactivex.subjects.CompletableSubject;

import java.io.Closeable;

public interface ClientContext extends Closeable {

  void fireError(Throwable cause);

  /**
   * Redeclared without IOException so callers need not catch it.
   */
  @Override
  void close();

  EventLoop eventLoop();

  ClientPipeline pipeline();

  void onConnected();

  void onDisconnected();

  void fireUserEvent(Object userEvent);

  void fireWrite(Object o);

  void fireWrite(Object o, CompletableSubject subject);

  void fireRead(Object o);

  ByteBufAllocator alloc();

}
