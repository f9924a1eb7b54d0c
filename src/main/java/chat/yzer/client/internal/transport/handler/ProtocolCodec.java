/*
 * Declares a two-way conversion: decode maps From to To, and encode maps To back to From with the
 * write's completion subject available.
 */
package chat.yzer.client.internal.transport.handler;

import chat.yzer.client.internal.transport.ClientContext;

import io.reactivex.subjects.CompletableSubject;

public interface ProtocolCodec<From, To> {

  To decode(ClientContext ctx, From msg);

  From encode(ClientContext ctx, To msg, CompletableSubject subject);
}
