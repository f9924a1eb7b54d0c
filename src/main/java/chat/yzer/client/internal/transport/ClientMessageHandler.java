/*
 * Declares one pipeline stage, called for inbound reads, outbound writes with their completion
 * subject, connection changes, errors and user events, each with the context it uses to forward
 * them.
 */
package chat.yzer.client.internal.transport;

import io.reactivex.subjects.CompletableSubject;

public interface ClientMessageHandler {
  void read(ClientContext ctx, Object message);

  void write(ClientContext ctx, Object message, CompletableSubject subject);

  void onConnected(ClientContext ctx);

  void onDisconnected(ClientContext ctx);

  void onError(ClientContext ctx, Throwable cause);

  void handleUserEvent(ClientContext ctx, Object event);

}
