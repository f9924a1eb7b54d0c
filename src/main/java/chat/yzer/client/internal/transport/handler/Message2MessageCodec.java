/*
 * Turns a ProtocolCodec into a pipeline handler: non-null decoded inbound results are fired
 * onward, and encoded outbound data is written onward with the caller's subject.
 */
package chat.yzer.client.internal.transport.handler;

import chat.yzer.client.internal.transport.ClientContext;

import io.netty.util.ReferenceCountUtil;
import io.reactivex.subjects.CompletableSubject;

public abstract class Message2MessageCodec<In, Out>
    extends ClientMessageHadlerAdapter<In, Out>
    implements ProtocolCodec<In, Out> {


  @Override
  protected void onMessage(ClientContext ctx, In message) {
    Out out = decode(ctx, message);
    // A null result from decode means there is no message to pass on yet.
    if (out != null) {
      ctx.fireRead(out);
    }
  }

  @Override
  protected void onWrite(ClientContext ctx, Out out, CompletableSubject subject) {
    In data = encode(ctx, out, subject);
    // The subject may already be terminated by encode; then the data is released instead of written
    if (data != null && !subject.hasThrowable() && !subject.hasComplete()) {
      ctx.fireWrite(data, subject);
    } else if (data != null) {
      ReferenceCountUtil.safeRelease(data);
    }
  }
}
