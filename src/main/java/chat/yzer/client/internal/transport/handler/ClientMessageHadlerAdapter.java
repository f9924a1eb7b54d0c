/*
 * Base handler that splits traffic with a subclass check: accepted inbound objects go to onMessage
 * and accepted outbound ones to onWrite, and both are released afterwards; anything else is
 * forwarded unchanged through the context. Connect, disconnect, error and user events are passed
 * straight on by default.
 */
package chat.yzer.client.internal.transport.handler;

import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.ClientMessageHandler;

import io.netty.util.ReferenceCountUtil;
import io.reactivex.subjects.CompletableSubject;

import timber.log.Timber;

public abstract class ClientMessageHadlerAdapter<In, Out> implements ClientMessageHandler {

  protected abstract boolean aceptable(Object message, boolean inbound);

  protected abstract void onMessage(ClientContext ctx, In message);

  protected abstract void onWrite(ClientContext ctx, Out message, CompletableSubject subject);

  @Override
  public void read(ClientContext ctx, Object message) {
    // The release in finally runs whether onMessage succeeds or throws, so a subclass must retain
    // any message it keeps beyond the call.
    if (aceptable(message, true)) {
      try {
        onMessage(ctx, (In) message);
      } catch (Exception e) {
        // A failure in onMessage is turned into an error event instead of propagating to the
        // caller of read.
        ctx.fireError(e);
      } finally {
        ReferenceCountUtil.refCnt(message);
        ReferenceCountUtil.safeRelease(message);
      }
    } else {
      ctx.fireRead(message);
    }
  }

  @Override
  public void write(ClientContext ctx, Object message, CompletableSubject subject) {
    if (aceptable(message, false)) {
      try {
        onWrite(ctx, (Out) message, subject);
      } catch (Exception e) {
        // The write's subject is failed first, so whoever waits on it learns of the failure, and
        // then the error travels through the pipeline.
        subject.onError(e);
        ctx.fireError(e);
      } finally {
        ReferenceCountUtil.refCnt(message);
        ReferenceCountUtil.safeRelease(message);
      }
    } else {
      // Objects this handler does not take move on with the same subject, so their completion is
      // still tied to the original write.
      ctx.fireWrite(message, subject);
    }
  }

  @Override
  public void onConnected(ClientContext ctx) {
    ctx.onConnected();
  }

  @Override
  public void onDisconnected(ClientContext ctx) {
    Timber.d("onDisconnected. Calling clientContext.onDisconnected");
    ctx.onDisconnected();
  }

  @Override
  public void onError(ClientContext ctx, Throwable cause) {
    ctx.fireError(cause);
  }

  @Override
  public void handleUserEvent(ClientContext ctx, Object event) {
    ctx.fireUserEvent(event);
  }
}
