/*
 * Feeds each plain server message through action lookup, proto parsing and the composite
 * processor, with the processing done on one dedicated thread, and reports each received request
 * on an event stream. The constructor subscribes once to the shared message subject, so routing
 * starts as soon as the object is built. Failures are logged and mapped to true so that
 * subscription keeps running.
 */
package im.yzer.chat.api.client.update;

import android.annotation.SuppressLint;

import chat.yzer.client.messages.YzerMessage;

import com.google.protobuf.Message;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.data.model.YzerModule;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Routes incoming plain server messages to the update, WebRTC, typing and online processors.
 */
@Singleton
public class ServerRequestProcessor extends YzerModule.Base {

    /**
     * Emits SIGNAL once per recognised action before parsing, so listeners see requests even when
     * parsing or processing later fails.
     */
    private final Relay<Object> onServerRequestReceived = PublishRelay.create();

    private static final Object SIGNAL = Boolean.TRUE;

    private final RoutingCompositeProcessor compositeProcessor;

    /**
     * Single-threaded: although flatMapSingle can start several messages at once, their process
     * calls run one at a time in submission order.
     */
    private final SingleScheduler executionScheduler = new SingleScheduler(
            new RxThreadFactory("ServerRequestProcessor", Thread.NORM_PRIORITY, true));

    @Inject
    @SuppressLint("CheckResult")
    public ServerRequestProcessor(
            Subject<YzerMessage> yzerMessagesSubject,
            UpdateRequestProcessor updateRequestProcessor,
            UserTypingProcessor userTypingProcessor,
            UserOnlineProcessor userOnlineProcessor,
            WebRtcEventProcessor webRtcEventProcessor) {
        // Order matters here: the update processor gets first claim on each action, then WebRTC,
        // typing and online.
        compositeProcessor = new RoutingCompositeProcessor(updateRequestProcessor,
                webRtcEventProcessor, userTypingProcessor, userOnlineProcessor);
        yzerMessagesSubject
                .filter(plain -> plain instanceof YzerMessage.Plain)
                .map(plain -> (YzerMessage.Plain) plain)
                .flatMapSingle(plain -> processPlainMessage(plain))
                .subscribe(handled -> Timber.v("Request done"), throwable -> Timber.e("Request failed"));
    }

    public Observable<Object> serverRequestEvents() {
        return onServerRequestReceived;
    }

    public Single<Boolean> processPlainMessage(YzerMessage.Plain plain) {
        // Unknown ids, parse failures and processing errors all end as true; false comes from the
        // composite, for example when no processor claims the action.
        return ActionType.findMaybeById(plain.actionId())
                .doOnComplete(() -> Timber.e("Unknown server request actionType %d", plain.actionId()))
                .flatMap(a -> {
                    try {
                        long start = System.currentTimeMillis();
                        long messageId = plain.header().messageId();
                        ByteBuf buf = plain.protoPacket();
                        Timber.i("Server request %s [%d]. size=%d bytes", a, messageId, buf.readableBytes());
                        onServerRequestReceived.accept(SIGNAL);
                        Message msg = parseSafe(buf, a);

                        // defer delays the process call until subscription, so it runs on
                        // executionScheduler rather than on the thread that ran the flatMap.
                        return Single.defer(() -> compositeProcessor.process(a, msg, messageId))
                                .subscribeOn(executionScheduler)
                                .observeOn(executionScheduler)
                                .doOnSuccess(handled -> Timber.d("(%d ms) Server request of type %s processed? %b", System.currentTimeMillis() - start, a, handled))
                                .doOnError(throwable -> Timber.e(throwable, "Error while processing server request"))
                                .toMaybe();
                    } catch (Exception e) {
                        Timber.e(e, "Couldn't parse server request message");
                        return Maybe.just(true);
                    }
                })
                .onErrorReturnItem(true)
                .toSingle(true);
    }


    private <T extends Message> T parseSafe(ByteBuf buf, ActionType actionId) {
        try {
            ByteBufInputStream in = new ByteBufInputStream(buf);
            return actionId.parse(in);
        } catch (Exception e) {
            // Wrapping into an unchecked exception lets the surrounding catch log it and return
            // true for this message.
            throw new RuntimeException(e);
        }
    }

}
