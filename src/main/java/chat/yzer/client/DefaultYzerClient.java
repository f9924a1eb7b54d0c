/*
 * Connects to a Yzer-protocol server through a layered pipeline and matches server replies to
 * earlier outgoing messages by message id. Each tracked send puts its callback wrapper into up to
 * three concurrent maps, one each for ACK, PACK and RPC response waits. An entry leaves a map
 * through the matching reply, a NACK, a timer on the NIO event loop, a reset or a session
 * eviction. Every one of these paths removes the entry before acting, so each entry is handled at
 * most once. Application callbacks, both per-message and connection-level, are posted to the
 * worker executor.
 */
package chat.yzer.client;

import chat.yzer.client.exception.ClientException;
import chat.yzer.client.handler.YzerClientFSM;
import chat.yzer.client.handler.codec.YzerFramedCodec;
import chat.yzer.client.handler.codec.YzerMessageCodec;
import chat.yzer.client.handler.codec.YzerMessageCryptoCodec;
import chat.yzer.client.handler.codec.YzerMessageCryptoDH;
import chat.yzer.client.handler.codec.YzerMessageSlicerCodec;
import chat.yzer.client.internal.DefaultClientBootstrap;
import chat.yzer.client.internal.DefaultClientPipeline;
import chat.yzer.client.internal.transport.Client;
import chat.yzer.client.internal.transport.ClientBootstrap;
import chat.yzer.client.internal.transport.ClientPipeline;
import chat.yzer.client.internal.transport.common.ScheduleTask;
import chat.yzer.client.internal.transport.event.EventPolicy;
import chat.yzer.client.internal.transport.nio.NioEventLoop;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageCallback;
import chat.yzer.client.messages.YzerMessageRpcCallback;
import chat.yzer.client.runtime.DefaultMessageIdProvider;
import chat.yzer.client.runtime.YzerClientCallback;
import chat.yzer.client.runtime.YzerTimeProvider;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;
import chat.yzer.client.runtime.dummy.DummyAuthKeyProvider;
import chat.yzer.client.runtime.store.memory.InMemoryStoreProvider;

import com.annimon.stream.Stream;

import io.netty.buffer.ByteBufAllocator;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.nio.channels.spi.SelectorProvider;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import timber.log.Timber;

public class DefaultYzerClient extends YzerClient implements YzerClientCallback {

    /**
     * Used when a caller passes an RPC timeout of zero or less; with the base class's default of
     * -1, an invoke waits 45 seconds.
     */
    public static final int DEFAULT_RPC_TIMEOUT_MILLIS = 45000;
    /**
     * Wrappers waiting for an ACK, keyed by message id; filled only for qos above 0 and emptied by
     * the ACK, a NACK, the one-minute timer or a reset.
     */
    private final Map<Long, WrappedCallback> ackMessages = new ConcurrentHashMap<>();
    /**
     * Wrappers waiting for a PACK; filled only for qos above 1, with a two-minute timer.
     */
    private final Map<Long, WrappedCallback> packMessages = new ConcurrentHashMap<>();
    /**
     * Wrappers of RPC callbacks waiting for a non-ACK/PACK/NACK message with the same id.
     */
    private final Map<Long, WrappedRpcCallback> messages = new ConcurrentHashMap<>();
    private final Executor worker;
    private final YzerClientCallback clientCallback;
    private final Client<YzerMessage> client;
    private final ClientBootstrap bootstrap;
    /**
     * Shared by the message codec and the slicer layer, so both draw ids from one source.
     */
    private final DefaultMessageIdProvider idProvider = new DefaultMessageIdProvider();
    /**
     * Runs the transport and also the timeout tasks scheduled in wrapCallback.
     */
    private final NioEventLoop eventLoop = new NioEventLoop(EventPolicy.DEFAULT, SelectorProvider.provider());
    /**
     * These three fields are assigned inside the pipeline factory handed to the bootstrap, not
     * directly by the constructor body.
     */
    private ClientPipeline clientPipeline;
    private YzerClientFSM yzerClientFSM;
    private YzerMessageCryptoDH yzerMessageCryptoDH;

    /**
     * The worker executor receives every application callback; the time provider is only passed on
     * to the client state machine.
     */
    public DefaultYzerClient(AuthKeyProvider authKeyProvider, Executor worker, YzerClientCallback clientCallback, YzerTimeProvider timeProvider) throws IOException {
        this.worker = worker;
        this.clientCallback = clientCallback;

        bootstrap = new DefaultClientBootstrap(eventLoop);

        // The factory builds a new codec chain and state machine whenever it runs and stores them
        // in the fields above, so reset acts on the most recently built ones.
        client = bootstrap.create((l) -> {
            YzerFramedCodec codec = new YzerFramedCodec(ByteBufAllocator.DEFAULT, new YzerMessageCodec(authKeyProvider, idProvider));

            Observable<Object> newMessageSubject = codec.getNewMessageSubject();


            yzerClientFSM = new YzerClientFSM(authKeyProvider, this, timeProvider, newMessageSubject);
            yzerMessageCryptoDH = new YzerMessageCryptoDH(authKeyProvider);

            // Anything the pipeline emits as received is delivered to onServerMessage, the single
            // entry point for server traffic.
            clientPipeline = new DefaultClientPipeline(l, ByteBufAllocator.DEFAULT, this::onServerMessage)
                    .addLast("MessageLayer", codec)
                    .addLast("DHLayer", yzerMessageCryptoDH)
                    .addLast("CryptoLayer", new YzerMessageCryptoCodec(authKeyProvider))
                    .addLast("SlicerLayer", new YzerMessageSlicerCodec(idProvider))
                    .addLast("ClientFSM", yzerClientFSM);

            return clientPipeline;
        });

    }

    /**
     * Routes a decoded server object by type. NACK, ACK and PACK are matched to pending wrappers
     * by header message id. Any other message is first tried as an RPC response, and otherwise
     * passed on as unsolicited traffic. Objects that are not YzerMessage are only logged.
     */
    private void onServerMessage(Object o) {


        if (o instanceof YzerMessage) {

            YzerMessage message = ((YzerMessage) o);
            long messageId = message.header().messageId();


            // A NACK removes the id from all three maps, so no later ACK, PACK or timeout can fire
            // for it. For a qos 2 RPC, the first branch marks the shared wrapper as ERROR. The
            // PACK and ACK branches then see it as complete and skip it, giving exactly one
            // onNackReceived.
            if (message instanceof YzerMessage.MessageNack) {
                final WrappedCallback callback = messages.remove(messageId);
                if (callback != null) {
                    callback.onNackReceived(((YzerMessage.MessageNack) message));
                }

                final WrappedCallback callback1 = packMessages.remove(messageId);
                if (callback1 != null && !callback1.isComplete()) {
                    callback1.onNackReceived(((YzerMessage.MessageNack) message));
                }


                final WrappedCallback callback2 = ackMessages.remove(messageId);

                if (callback2 != null && !callback2.isComplete()) {
                    callback2.onNackReceived(((YzerMessage.MessageNack) message));
                }

                return;
            }

            // ACK leaves the wrapper's status unchanged, so the same wrapper can still receive a
            // PACK or a response afterwards.
            if (message instanceof YzerMessage.MessageAck) {
                final YzerMessageCallback callback = ackMessages.remove(messageId);

                if (callback != null) {
                    callback.onAckReceived();
                } else {
                    Timber.d("Received ACK for non QOS message: %d", messageId);
                }

                return;
            }

            // Like ACK, a PACK only forwards and does not complete the wrapper.
            if (message instanceof YzerMessage.MessagePack) {
                final YzerMessageCallback callback = packMessages.remove(messageId);

                if (callback != null) {
                    callback.onPackReceived(((YzerMessage.MessagePack) message));
                } else {
                    Timber.d("Received PACK for non QOS message: %d", messageId);
                }


                return;
            }

            // If the id matches a pending RPC, this message is its response. Otherwise it goes to
            // the application through onMessage, which releases it after delivery.
            final WrappedRpcCallback callback = messages.remove(messageId);

            if (callback != null) {
                callback.onResponseReceived(message);
            } else {
                onMessage(message);
            }


        } else {
            Timber.w("Received unknown message: %s", o);
        }

    }

    @Override
    public Single<ConnectionData> connect(long serverKeyId, String hostname, int port) {
        return client.connect(serverKeyId, hostname, port);
    }

    /**
     * Non-void callbacks get a wrapper that joins the tracking maps when its registerId receives
     * the message id, scheduling one timeout per map. The void callback is returned unchanged, so
     * such sends are never tracked and get no timeouts.
     */
    @Override
    protected YzerMessageCallback wrapCallback(final byte qos, final YzerMessageCallback callback, long rpcTimeoutMillis) {

        if (callback != YzerMessageCallback.VOID_CALLBACK) {
            // Always a WrappedRpcCallback, even for plain callbacks. It is put in the response map
            // only when the caller's callback is an RPC callback.
            return new WrappedRpcCallback(callback, worker) {

                @Override
                public void registerId(long messageId) {

                    // qos 1 and up wait for an ACK for one minute. The timer removes the entry
                    // first, so if the ACK already claimed it, the timeout does nothing.
                    if (qos > 0) {
                        ackMessages.put(messageId, this);
                        eventLoop.schedule(ScheduleTask.createRunOnce(() -> {
                            final YzerMessageCallback callback1 = ackMessages.remove(messageId);
                            if (callback1 != null) {
                                callback1.onAckTimeout();
                            }

                        }), 1L, TimeUnit.MINUTES);
                    }

                    // qos 2 and up also wait for a PACK for two minutes; for example, qos 2 puts
                    // the same wrapper in both the ACK and PACK maps.
                    if (qos > 1) {
                        packMessages.put(messageId, this);
                        eventLoop.schedule(ScheduleTask.createRunOnce(() -> {
                            final YzerMessageCallback callback1 = packMessages.remove(messageId);
                            if (callback1 != null) {
                                callback1.onPackTimeout();
                            }
                        }), 2L, TimeUnit.MINUTES);
                    }

                    // The response timer uses the caller's timeout in milliseconds, or 45000 when
                    // that is zero or negative; invoke with -1 therefore waits 45 seconds.
                    if (callback instanceof YzerMessageRpcCallback) {
                        messages.put(messageId, this);
                        eventLoop.schedule(ScheduleTask.createRunOnce(() -> {
                            final YzerMessageRpcCallback callback1 = messages.remove(messageId);
                            if (callback1 != null) {
                                callback1.onResponseTimeout();
                            }
                        }), rpcTimeoutMillis > 0 ? rpcTimeoutMillis : DEFAULT_RPC_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                    }

                    // Map registration and timers are set up before the caller's own registerId is
                    // dispatched to the worker.
                    super.registerId(messageId);
                }
            };
        } else return callback;
    }

    @Override
    public Completable sendMessage(YzerMessage message) {
        return client.sendMessage(message);
    }

    /**
     * Connection events are re-posted to the worker, so application code runs on the worker
     * executor rather than on the caller's thread.
     */
    @Override
    public void onConnected() {
        worker.execute(clientCallback::onConnected);
    }

    @Override
    public void onDisconnected() {
        worker.execute(clientCallback::onDisconnected);
    }

    /**
     * Pending wrappers are failed with a session-evicted exception before the application is told,
     * so waiters do not hang until their timers fire.
     */
    @Override
    public void onSessionEvicted(boolean destroy) {
        resetMessageMaps(new ClientException("Session evicted"));


        worker.execute(() -> clientCallback.onSessionEvicted(destroy));
    }

    /**
     * Drains all three maps, failing each still-incomplete wrapper. remove(key, value) succeeds
     * only while the entry is still present, so an entry just claimed by a timer or reply is
     * skipped. ConcurrentHashMap allows this removal during iteration. A qos 2 RPC wrapper sits in
     * all three maps: it gets onException from the first map and is then skipped as complete in
     * the others.
     */
    private void resetMessageMaps(ClientException clientException) {
        Stream.of(messages).forEach(e -> {
            if (messages.remove(e.getKey(), e.getValue()) && !e.getValue().isComplete()) {
                e.getValue().onException(clientException);
            }
        });

        Stream.of(ackMessages).forEach(e -> {
            if (ackMessages.remove(e.getKey(), e.getValue()) && !e.getValue().isComplete()) {
                e.getValue().onException(clientException);
            }
        });
        Stream.of(packMessages).forEach(e -> {
            if (packMessages.remove(e.getKey(), e.getValue()) && !e.getValue().isComplete()) {
                e.getValue().onException(clientException);
            }
        });
    }

    @Override
    public void onError(Throwable throwable) {
        worker.execute(() -> clientCallback.onError(throwable));
    }

    /**
     * Exceptions from the application handler are logged, not propagated. release runs in finally
     * whether the handler returns or throws.
     */
    @Override
    public void onMessage(YzerMessage yzerMessage) {
        worker.execute(() -> {
            try {
                clientCallback.onMessage(yzerMessage);
            } catch (Exception e) {
                Timber.e(e, "Error while processing message");
            } finally {
                yzerMessage.release();
            }
        });
    }

    @Override
    public void close() {
        Timber.d("Closing YzerClient...");
        client.close();
    }

    /**
     * Fails all pending wrappers, clears the pipeline's write queue and resets the key-exchange
     * layer; the connection itself is not closed here.
     */
    @Override
    public void reset() {
        Timber.d("Resetting YzerClient...");
        resetMessageMaps(new ClientException("reset"));
        clientPipeline.clearWriteQueue();
        if (yzerMessageCryptoDH != null) {
            yzerMessageCryptoDH.reset();
        }
    }

    /**
     * Shuts the bootstrap down immediately, while close only calls client.close.
     */
    @Override
    public void shutdown() {
        bootstrap.shutdownNow();
    }

    /**
     * Demo entry point that connects with an in-memory store and a dummy auth key provider. It
     * takes host and port from the first two arguments, falling back to built-in defaults with
     * port 9070.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        InMemoryStoreProvider authStorage = new InMemoryStoreProvider();

        DummyAuthKeyProvider dummyAuthKeyProvider = new DummyAuthKeyProvider(authStorage);

        ExecutorService worker = Executors.newSingleThreadExecutor();

        YzerClient yzerClient = new DefaultYzerClient(dummyAuthKeyProvider, worker, new YzerClientCallback() {
            @Override
            public void onConnected() {
                Timber.i("Client connected");
            }

            @Override
            public void onDisconnected() {
                Timber.i("Client disconnected");
            }

            @Override
            public void onSessionEvicted(boolean destroy) {
                Timber.i("Session should be evicted from now: cleanData -> %b", destroy);
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.i(throwable, "Client receive error");
            }

            @Override
            public void onMessage(YzerMessage yzerMessage) {
                Timber.d("Client receive message: %s", yzerMessage);
            }
        }, null);

        yzerClient.connect(1, args.length > 0 ? args[0] : "203.0.113.10", args.length > 1 ? Integer.parseInt(args[1]) : 9070)
                .subscribe(data -> System.out.println("Done"), e -> e.printStackTrace());
    }

    /**
     * Decorates an application callback so every notification runs on the worker executor. It also
     * keeps a one-way status: PROGRESS until the first terminal event, then DONE, ERROR or a
     * timeout code. registerId, ACK, PACK and flush only forward and leave the status unchanged.
     */
    private static class WrappedCallback implements YzerMessageCallback {
        /**
         * Timeout codes combine TIMEOUT with a kind: an ACK timeout stores 4 | 1 = 5, a PACK
         * timeout 17, a response timeout 65. All of them lie below ERROR, so isTimeout can test a
         * range.
         */
        static final int PROGRESS = 0;
        static final int DONE = 4096;
        static final int ERROR = 1024;
        static final int TIMEOUT = 1;
        static final int TIMEOUT_ACK = 4;
        static final int TIMEOUT_PACK = 16;
        static final int TIMEOUT_RESPONSE = 64;

        /**
         * Lock-free status updater. It stays null if creating it for the status field throws, and
         * complete0 then falls back to STATUS_LOCK.
         */
        private static final AtomicIntegerFieldUpdater<WrappedCallback> UPDATER;

        static {
            AtomicIntegerFieldUpdater<WrappedCallback> updater = null;
            try {
                updater = AtomicIntegerFieldUpdater.newUpdater(WrappedCallback.class, "status");
            } catch (Exception ignored) {
            }
            UPDATER = updater;
        }

        final YzerMessageCallback wrapped;
        final Executor workerExecutor;
        final Object STATUS_LOCK = new Object();
        private volatile int status = PROGRESS;

        private WrappedCallback(YzerMessageCallback wrapped, Executor workerExecutor) {
            this.wrapped = wrapped;
            this.workerExecutor = workerExecutor;
        }

        /**
         * Sets the terminal status only while still in PROGRESS, so the first completion wins; a
         * NACK after a response leaves the status at DONE. The CAS from expected does this
         * atomically, and the locked path repeats the check inside the lock for the same effect.
         */
        private void complete0(final int expected, final int value) {
            if (!isComplete()) {
                if (UPDATER != null) {
                    UPDATER.compareAndSet(this, expected, value);
                } else {
                    synchronized (STATUS_LOCK) {
                        if (!isComplete()) {
                            this.status = value;
                        }
                    }
                }
            }

        }

        protected void complete() {
            complete0(PROGRESS, DONE);
        }

        protected void completeTimeout(final int type) {
            complete0(PROGRESS, type | TIMEOUT);
        }

        protected void completeExceptionaly() {
            complete0(PROGRESS, ERROR);
        }

        @Override
        public void registerId(long messageId) {
            workerExecutor.execute(() -> wrapped.registerId(messageId));
        }

        @Override
        public void onException(Throwable throwable) {
            completeExceptionaly();
            workerExecutor.execute(() -> wrapped.onException(throwable));
        }

        @Override
        public void onAckTimeout() {
            completeTimeout(TIMEOUT_ACK);
            workerExecutor.execute(wrapped::onAckTimeout);
        }

        @Override
        public void onPackTimeout() {
            completeTimeout(TIMEOUT_PACK);
            workerExecutor.execute(wrapped::onPackTimeout);
        }

        @Override
        public void onAckReceived() {
            workerExecutor.execute(wrapped::onAckReceived);
        }

        @Override
        public void onNackReceived(YzerMessage.MessageNack nack) {
            completeExceptionaly();
            workerExecutor.execute(() -> wrapped.onNackReceived(nack));
        }

        @Override
        public void onPackReceived(YzerMessage.MessagePack pack) {
            workerExecutor.execute(() -> wrapped.onPackReceived(pack));
        }

        @Override
        public void onFlushed() {
            workerExecutor.execute(wrapped::onFlushed);
        }

        /**
         * Any non-zero status counts as complete, including errors and timeouts.
         */
        public boolean isComplete() {
            return status > PROGRESS;
        }

        /**
         * True for the timeout codes 5, 17 and 65, which lie strictly between PROGRESS and ERROR.
         */
        public boolean isTimeout() {
            return status > PROGRESS && status < ERROR;
        }

        public boolean isError() {
            return status == ERROR;
        }

    }

    /**
     * The status is completed even when the wrapped callback is not an RPC callback; in that case
     * the notification is simply not forwarded.
     */
    private static class WrappedRpcCallback extends WrappedCallback implements YzerMessageRpcCallback {


        private WrappedRpcCallback(YzerMessageCallback wrapped, Executor workerExecutor) {
            super(wrapped, workerExecutor);
        }

        @Override
        public void onResponseReceived(YzerMessage message) {
            complete();
            if (wrapped instanceof YzerMessageRpcCallback) {
                workerExecutor.execute(() -> ((YzerMessageRpcCallback) wrapped).onResponseReceived(message));
            }
        }

        @Override
        public void onResponseTimeout() {
            completeTimeout(TIMEOUT_RESPONSE);
            if (wrapped instanceof YzerMessageRpcCallback) {
                workerExecutor.execute(((YzerMessageRpcCallback) wrapped)::onResponseTimeout);
            }
        }


    }
}
