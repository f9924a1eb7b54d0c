/*
 * Declares a factory that builds typed clients from a pipeline factory applied per event loop, and
 * an immediate shutdown.
 */
package chat.yzer.client.internal.transport;

import chat.yzer.client.internal.transport.event.EventLoop;

import com.annimon.stream.function.Function;

public interface ClientBootstrap {

  <Message> Client<Message> create(Function<EventLoop, ClientPipeline> pipelineFactory);

  void shutdownNow();

}
