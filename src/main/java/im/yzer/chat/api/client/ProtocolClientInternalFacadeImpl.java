/*
 * Sends protobuf messages through YzerClient as reactive streams. Each call serializes the message
 * and invokes the client with the action's id and a SendCallback. The callback turns nacks,
 * timeouts, exceptions and replies into signals on a subject that the caller receives. Reply bytes
 * are decoded by looking up the ActionType of the reply, and a ResponseError reply becomes an
 * ApiException. Results reach subscribers on the computation scheduler set in the constructor.
 */
package im.yzer.chat.api.client;

import chat.yzer.client.YzerClient;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageRpcCallback;

import com.annimon.stream.Optional;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.exception.ApiException;
import im.yzer.chat.api.client.exception.NotAckException;
import im.yzer.chat.api.proto.Common;

import io.netty.buffer.ByteBufInputStream;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.subjects.MaybeSubject;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class ProtocolClientInternalFacadeImpl implements ProtocolClientInternalFacade {
    private final YzerClient yzerClient;

    private final Scheduler ourScheduler;

    @Inject
    public ProtocolClientInternalFacadeImpl(YzerClient yzerClient) {
        this.yzerClient = yzerClient;
        // Results are re-emitted on this shared computation pool, so downstream work runs there
        // rather than on whichever thread the client calls back on.
        this.ourScheduler = Schedulers.computation();
    }

    @Override
    public Completable write(ActionType action, Message message) {
        // This Completable finishes on the client's write signal, not on a server reply. Replies
        // and callback errors go to bodyCompletable, which this method does not return.
        var bodyCompletable = MaybeSubject.<Message>create();
        var writeSubject = CompletableSubject.create();
        yzerClient.invoke(action.getId(),
                        message.toByteArray(), -1,
                        new SendCallback<>(bodyCompletable, action))
                  .subscribe(() -> {
                      Timber.d("Write completed %s. Completing write subject", action);
                      writeSubject.onComplete();
                  }, writeSubject::onError);
        return writeSubject;
    }

    @Override
    public Completable post(ActionType actionType, Message message) {
        // Waits for the reply just as send does but drops its value. Errors from the write, the
        // callback or the reply still fail the Completable.
        return send(actionType, message)
                .ignoreElement();
    }

    @Override
    public <T extends Message> Single<T> send(ActionType actionType, Class<T> responseClass, Message message) {
        // Goes through the default path with a timeout of -1, the same value that write passes.
        return this.<T>send(actionType, message).toSingle();
    }

    @Override
    public <T extends Message> Single<T> send(ActionType actionType, Class<T> responseClass, Message message, long timeoutInMs) {
        // Unlike the three-argument overload, this passes the caller's timeout through to the
        // client.
        return this.<T>doSend(actionType, message, timeoutInMs).toSingle();
    }

    @Override
    public <T extends Message> Maybe<T> send(ActionType actionType, Message message) {
        return doSend(actionType, message, -1);
    }

    private <T extends Message> Maybe<T> doSend(ActionType actionType, Message message, long timeoutInMs) {
        validateParameters(actionType, message);
        var resultSubject = MaybeSubject.<T>create();

        Timber.d("Sending action %s, message %s ", actionType, message);

        // The Completable from invoke covers only the write. Its completion is just logged, while
        // a write error fails resultSubject. The value itself arrives later through SendCallback.
        yzerClient.invoke(actionType.getId(), message.toByteArray(), timeoutInMs,
                        new SendCallback<>(resultSubject, actionType))
                  .subscribe(() -> Timber.d("Write completed %s", actionType),
                          resultSubject::onError);

        return resultSubject.observeOn(ourScheduler);
    }

    @Override
    public Completable sendResponse(ActionType responseType, Message response, long messageId) {
        validateParameters(responseType, response);
        // No SendCallback is attached here, so the returned Completable reflects only the client's
        // own signal for sending the reply.
        return yzerClient.sendResponseMessage(responseType.getId(), response.toByteArray(), messageId)
                         .observeOn(ourScheduler);
    }


    private void validateParameters(ActionType action, Message message) {
    }

    /**
     * One instance per request. It bridges the client's callback events to a single MaybeSubject
     * and tags each log line with the message id once that id is registered.
     */
    private static class SendCallback<T extends Message> extends YzerMessageRpcCallback.Default {
        private final MaybeSubject<T> subject;
        private final ActionType actionType;

        /**
         * Read by every log line. It is volatile so that a value set by registerId is seen by
         * callbacks on other threads, and it stays 0 until then.
         */
        private volatile long messageId;

        /**
         * Lets onException forward only the first exception to the subject. Because compareAndSet
         * is atomic, this holds even when two exceptions race.
         */
        private AtomicBoolean errorHappened = new AtomicBoolean(false);

        public SendCallback(MaybeSubject<T> subject, ActionType actionType) {
            this.subject = subject;
            this.actionType = actionType;
        }

        @Override
        public void registerId(long messageId) {
            this.messageId = messageId;
        }


        @Override
        public void onException(Throwable cause) {
            Timber.e(cause, "[%d]  Message %s sendAsync error with exception:", messageId, actionType);
            if (errorHappened.compareAndSet(false, true)) {
                subject.onError(cause);
            } else {
                Timber.e(cause, "[%d] Second exception reported to SendCallback. actionType=%s",
                        messageId,
                        actionType);
            }
        }

        @Override
        public void onResponseTimeout() {
            Timber.w("[%d] Response timeout received for %s", messageId, actionType);
            // Response, ack and pack timeouts all surface as a bare TimeoutException, so callers
            // cannot tell them apart by type; only the log line names which one occurred.
            subject.onError(new TimeoutException());
        }

        @Override
        public void onAckTimeout() {
            Timber.w("[%d] ACK timeout received for %s", messageId, actionType);
            subject.onError(new TimeoutException());
        }

        @Override
        public void onPackTimeout() {
            Timber.w("[%d] PACK timeout received for %s", messageId, actionType);
            subject.onError(new TimeoutException());
        }

        @Override
        public void onFlushed() {
            Timber.v("----> [%d] %s flushed to socket ", messageId, actionType);
        }

        public void onNackReceived(YzerMessage.MessageNack nack) {
            super.onNackReceived(nack);
            // The nack's code, together with its message turned into text by String.valueOf,
            // becomes a NotAckException.
            subject.onError(new NotAckException(nack.code(), String.valueOf(nack.message())));
        }

        public void onPackReceived(YzerMessage.MessagePack pack) {
            super.onPackReceived(pack);

        }

        @Override
        public void onResponseReceived(YzerMessage message) {
            // Only Plain messages carry an action id and a proto packet to decode. Any other kind
            // fails the request, with its class name in the error message.
            if (message instanceof YzerMessage.Plain) {
                var plain = (YzerMessage.Plain) message;

                // The reply's own action id picks the parser, so the decoded type comes from the
                // server rather than from the request's ActionType.
                var type = ActionType.findById(plain.actionId());
                if (type.isPresent()) {
                    try {
                        var key = type.get();
                        final Message response = key.parse(new ByteBufInputStream(plain.protoPacket()));
                        // A ResponseError reply fails the request with an ApiException that wraps
                        // the decoded error, instead of succeeding.
                        if (key == ActionType.ResponseError) {
                            var error = (Common.ResponseError) response;
                            Timber.e("[%d] Response for %s: Error received %s", messageId, actionType, error);
                            subject.onError(new ApiException(error));
                        } else {
                            Timber.d("[%d] Response for %s of type %s received", messageId, actionType, key);
                            // The cast to T is unchecked; the decoded type is whatever the reply's
                            // action id selected.
                            subject.onSuccess((T) response);
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                        // Any failure inside the try, such as a parse error, becomes this generic
                        // RuntimeException; the original exception is only logged above.
                        subject.onError(new RuntimeException("Failed to parse response"));
                    }
                } else {
                    // For example, a reply with action id 42 and no matching ActionType fails with
                    // "Unknown response type 42".
                    subject.onError(new RuntimeException(String.format("Unknown response type %d", plain.actionId())));
                }
            } else {
                subject.onError(new RuntimeException(String.format("Expected only YzerMessage.Plain, but got %s", message.getClass())));
            }
        }
    }

}
