/*
 * Declares an ordered chain of named handlers that can be grown at either end and edited by name,
 * and that takes write, read, connect, disconnect and error events into the chain. It also exposes
 * its write source and can drop queued writes.
 */
package chat.yzer.client.internal.transport;

import io.reactivex.subjects.CompletableSubject;

public interface ClientPipeline {

  ClientPipeline addFirst(String name, ClientMessageHandler handler);

  ClientPipeline addLast(String name, ClientMessageHandler handler);

  ClientPipeline remove(String handlerName);

  ClientPipeline replace(String name, ClientMessageHandler handler);

  void fireWrite(Object o, CompletableSubject subject);

  void fireClientConnected(Channel channel);

  void fireClientDisconnected(Long connectionId);

  void fireRead(Object o);

  ClientWriteSource source();

  void close();

  void clearWriteQueue();

  void fireClientError(Throwable cause);
}
