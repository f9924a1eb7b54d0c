/*
 * Base ClientContext that holds the event loop, pipeline and allocator. Every event method is a
 * no-op except close, which delegates to the pipeline, and the one-argument fireWrite; subclasses
 * override the events they forward.
 */
package chat.yzer.client.internal;

import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.ClientPipeline;
import chat.yzer.client.internal.transport.event.EventLoop;

import io.netty.buffer.ByteBufAllocator;
import io.reactivex.subjects.CompletableSubject;

public class DefaultClientContext implements ClientContext {

  private final EventLoop associatedLoop;

  private final ByteBufAllocator allocator;

  private final ClientPipeline pipeline;


  public DefaultClientContext(EventLoop loop, ClientPipeline pipeline, ByteBufAllocator allocator) {
    this.associatedLoop = loop;
    this.allocator = allocator;
    this.pipeline = pipeline;
  }


  @Override
  public EventLoop eventLoop() {
    return associatedLoop;
  }

  @Override
  public ClientPipeline pipeline() {
    return pipeline;
  }

  @Override
  public void close() {
    pipeline.close();
  }

  @Override
  public void fireRead(Object readObject) {
    // do nothing;
  }

  @Override
  public void fireWrite(Object writeObject) {
    // Supplies a fresh subject that no caller holds, so the outcome of this write can't be
    // observed; the call goes to the two-argument form, which a subclass may override.
    fireWrite(writeObject, CompletableSubject.create());
  }

  @Override
  public void fireError(Throwable error) {
    // do nothing;
  }

  @Override
  public void fireUserEvent(Object userEvent) {
    // do nothing;
  }

  @Override
  public void onConnected() {
    // do nothing;
  }

  @Override
  public void onDisconnected() {
    // do nothing;
  }

  @Override
  public void fireWrite(Object writeObject, CompletableSubject subject) {
    // do nothing
  }

  @Override
  public ByteBufAllocator alloc() {
    return this.allocator;
  }
}
