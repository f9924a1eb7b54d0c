/*
 * Wraps one non-blocking TCP SocketChannel registered with an NioEventLoop's selector and tracks
 * its lifecycle through an atomic CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED state.
 * connect() configures the socket and either finishes at once or registers for OP_CONNECT, after
 * which the loop calls finishConnect(), which fires the pipeline's connected event and completes
 * openFuture. The loop then calls doRead() and write() as keys become ready and adjusts interest
 * ops through the set/clear helpers, which act only while CONNECTED. close() can be reached from
 * several paths; the state machine lets only one caller cancel the key, close the socket, complete
 * closeFuture and fire the disconnected event.
 */
package chat.yzer.client.internal.transport.nio;

import chat.yzer.client.internal.transport.Channel;
import chat.yzer.client.internal.transport.ClientPipeline;
import chat.yzer.client.internal.transport.event.EventLoop;

import io.netty.buffer.Unpooled;
import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

public class NioChannel implements Channel, Closeable {

    private final SocketChannel socketChannel;
    private final long connectionId;
    private final NioEventLoop loop;
    private final ClientPipeline pipeline;

    /**
     * Null until connect() registers the channel; both connect paths assign it before
     * finishConnect() can switch the state to CONNECTED, so the interest-op helpers, which check
     * for CONNECTED first, find a key assigned.
     */
    private SelectionKey key;
    /**
     * Every transition in this class moves forward through compareAndSet, so concurrent readers
     * and closers agree on a single winner for each step.
     */
    private AtomicReference<State> state = new AtomicReference<>(State.CONNECTING);

    private CompletableSubject closeFuture = CompletableSubject.create();
    private CompletableSubject openFuture = CompletableSubject.create();

    private enum State {CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED}

    ;

    @Override
    public Long getConnectionId() {
        return connectionId;
    }

    /**
     * The socket is opened eagerly; a failure is rethrown unchecked, carrying only the original
     * message.
     */
    public NioChannel(NioEventLoop loop, ClientPipeline pipeline, long id) {
        this.connectionId = id;
        this.loop = loop;
        this.pipeline = pipeline;

        try {
            this.socketChannel = SocketChannel.open();
            Timber.d("[%d] New NioChannel created", id);
        } catch (Exception e) {
            throw new RuntimeException("SocketChannel open error: " + e.getMessage());
        }
    }

    @Override
    public ClientPipeline pipeline() {
        return pipeline;
    }

    @Override
    public Completable closeFuture() {
        return closeFuture;
    }

    @Override
    public Completable openFuture() {
        return openFuture;
    }

    /**
     * When connect() returns true, the channel is registered with no interest ops and finished
     * immediately, so no read or write interest is set until read() or flush() is called;
     * otherwise it waits for OP_CONNECT and processKey() finishes it. On IOException the channel
     * is closed first, which moves CONNECTING through DISCONNECTING to DISCONNECTED and completes
     * closeFuture, and only then does openFuture fail and the exception get rethrown.
     */
    @Override
    public Channel connect(InetSocketAddress remoteAddress) throws IOException {
        try {
            socketChannel.configureBlocking(false);
            Socket socket = socketChannel.socket();

            socket.setTcpNoDelay(true);
            socket.setReuseAddress(true);
            socket.setSoLinger(true, 0);
            socket.setSendBufferSize(1024);
            socket.setReceiveBufferSize(65 * 1024);
            socket.setSoTimeout(100);
            socket.setKeepAlive(true);

            if (socketChannel.connect(remoteAddress)) {
                Timber.d("[%d] SocketChannel connected immediately. Finishing connect", connectionId);
                key = socketChannel.register(loop.selector(), 0, this);
                finishConnect();
            } else {
                Timber.d("[%d] SocketChannel connect async. Registering OP_CONNECT", connectionId);
                registerConnect();
            }

            return this;
        } catch (IOException e) {
            this.close();
            openFuture.onError(e);
            throw e;
        }
    }

    @Override
    public boolean isOpen() {
        return socketChannel.isOpen();
    }

    @Override
    public boolean isActive() {
        return socketChannel.isOpen();
    }

    @Override
    public EventLoop executor() {
        return loop;
    }

    /**
     * Interest ops are changed only on the loop thread; from another thread the change is queued
     * with execute(), which wakes the selector so it takes effect on the next iteration.
     */
    @Override
    public Channel read() {
        if (loop.inEventLoop()) {
            setOpRead();
        } else {
            loop.execute(this::setOpRead);
        }

        return this;
    }

    /**
     * Same thread hop as read(); the added OP_WRITE interest makes processKey() drain the
     * pipeline's pending writes on the next writable event.
     */
    @Override
    public Channel flush() {
        if (loop.inEventLoop()) {
            setOpWrite();
        } else {
            loop.execute(this::setOpWrite);
        }

        return this;
    }

    private Channel registerConnect() {
        try {
            key = socketChannel.register(loop.selector(), SelectionKey.OP_CONNECT, this);

            return this;
        } catch (ClosedChannelException e) {
            throw new RuntimeException("SocketChannel register error: " + e.getMessage());
        }
    }

    /**
     * The state is switched to CONNECTED before socketChannel.finishConnect() runs, so a second
     * call fails openFuture with the wrong-state error instead of connecting twice. If
     * finishConnect() throws, openFuture fails before close() tears the channel down. Returns this
     * so processKey() can chain registerBoth().
     */
    NioChannel finishConnect() {
        try {
            if (state.compareAndSet(State.CONNECTING, State.CONNECTED)) {
                socketChannel.finishConnect();
                pipeline.fireClientConnected(this);
                Timber.d("[%d] Finish connect. openFuture.onComplete()", connectionId);
                openFuture.onComplete();
            } else {
                openFuture.onError(new RuntimeException("Channel " + connectionId + " in wrong state, should be CONNECTING but got " + state.get()));
            }
        } catch (IOException e) {
            openFuture.onError(e);
            this.close();
        }

        return this;
    }

    /**
     * Writes what the socket accepts in one call and returns true only when out is fully drained;
     * a partial write leaves out positioned at the unwritten bytes for the next OP_WRITE.
     */
    public boolean write(ByteBuffer out) throws IOException {
        int written = socketChannel.write(out);

        Timber.v("[%d] -------  Written to channel %d bytes, remaining: %d", connectionId, written, out.remaining());

        return !out.hasRemaining();
    }

    /**
     * Replaces the whole interest set rather than adding to it, so any OP_WRITE interest is
     * dropped; does nothing unless CONNECTED.
     */
    public void registerRead() {
        if (state.get() == State.CONNECTED) {
            key.interestOps(SelectionKey.OP_READ);
        }
    }

    /**
     * Replaces the interest set with read and write; processKey() calls it right after an
     * asynchronous connect is finished.
     */
    public void registerBoth() {
        if (state.get() == State.CONNECTED) {
            key.interestOps(SelectionKey.OP_WRITE | SelectionKey.OP_READ);
        }
    }

    /**
     * Fills buffer until it is full or the socket returns 0 bytes. Returns false without queuing
     * anything when nothing was read, or when end-of-stream or an I/O error arrives while the
     * state is not CONNECTED; the caller then keeps the buffer. The first end-of-stream or error
     * seen while CONNECTED flips the state to DISCONNECTING and surfaces as
     * ClosedChannelException. On true, the buffer belongs to the task queued at the end.
     */
    public boolean doRead(ByteBuffer buffer) throws IOException {
        try {
            int readCount;
            while (buffer.hasRemaining()) {
                readCount = socketChannel.read(buffer);
                // A zero read after some bytes ends the loop so the partial data is delivered;
                // e.g. 20 bytes read into a 64-byte buffer, then 0, breaks out and delivers those
                // 20.
                if (readCount == 0) {
                    if (buffer.position() == 0) {
                        return false;
                    } else {
                        break;
                    }
                }

                if (readCount < 0) {
                    if (state.compareAndSet(State.CONNECTED, State.DISCONNECTING)) {
                        Timber.d("[%d] Closing channel read issue, read bytes < 0", connectionId);
                        throw new ClosedChannelException();
                    }

                    Timber.d("[%d] Closing channel read issue, read bytes < 0, but channel in disconnecting state already", connectionId);
                    return false;
                }
            }
        } catch (ClosedChannelException ce) {
            throw ce;
        } catch (IOException e) {
            if (state.compareAndSet(State.CONNECTED, State.DISCONNECTING)) {
                Timber.d(e, "[%d] Closing channel read issue, read IO exception", connectionId);
                throw new ClosedChannelException();
            }

            Timber.d(e, "[%d] Closing channel read issue, read IO exception, in disconnecting state", connectionId);
            return false;
        }

        // Delivery is deferred to the loop's command queue, so it runs at the start of a later
        // iteration. The buffer is flipped to expose the bytes read, wrapped for fireRead, then
        // cleared and returned to the loop's pool; if the channel started disconnecting meanwhile,
        // it is only returned.
        loop.execute(() -> {
            if (state.get().ordinal() < State.DISCONNECTING.ordinal()) {
                pipeline.fireRead(Unpooled.wrappedBuffer((ByteBuffer) ((Buffer) buffer).flip()));
                loop.putByteBuffer((ByteBuffer) ((Buffer) buffer).clear());
            } else {
                loop.putByteBuffer((ByteBuffer) ((Buffer) buffer).clear());
            }
        });

        return true;
    }

    /**
     * Clears the interest set and detaches this channel from the key without cancelling it; a null
     * or cancelled key is left alone.
     */
    void unregister() {
        if (key != null && key.isValid()) {
            key.interestOps(0);
            key.attach(null);
        }
    }

    /**
     * markDisconnecting() moves any live state to DISCONNECTING; only the caller whose
     * DISCONNECTING to DISCONNECTED swap succeeds does the teardown, so repeated or concurrent
     * close() calls run it once. closeFuture completes before the pipeline hears of the
     * disconnect, and the loop's subscription to it removes the channel from its list.
     */
    @Override
    public void close() {
        Timber.d("[%d] Closing NioChannel...", connectionId);

        if (markDisconnecting() != State.DISCONNECTED) {
            Timber.d("[%d] Unregistering selector for NioChannel...", connectionId);

            unregister();

            if (state.compareAndSet(State.DISCONNECTING, State.DISCONNECTED)) {
                Timber.d("[%d] Actual DISCONNECTED state for NioChannel", connectionId);
                if (key != null && key.isValid()) {
                    Timber.d("[%d] Canceling key", connectionId);
                    key.cancel();
                }

                try {
                    Timber.d("[%d] Closing underlying socket channel", connectionId);
                    socketChannel.close();
                } catch (Exception e) {
                    Timber.d(e, "[%d] Exception while closing underlying socket channel", connectionId);
                }

                Timber.d("[%d] Completing close future", connectionId);
                closeFuture.onComplete();

                Timber.d("[%d] Fire pipeline client disconnected", connectionId);
                pipeline.fireClientDisconnected(connectionId);
            } else {
                Timber.d("[%d] Concurrent close detected, ignoring", connectionId);
            }
        } else {
            Timber.d("[%d] Close already closed channel", connectionId);
        }
    }

    /**
     * Retries the compare-and-set until it either sees DISCONNECTED or swaps the observed state
     * for DISCONNECTING; returns the state seen before the swap, e.g. CONNECTED for an open
     * channel or DISCONNECTING when another close is in progress.
     */
    private State markDisconnecting() {
        State prev;
        do {
            prev = state.get();
        } while (prev != State.DISCONNECTED && !state.compareAndSet(prev, State.DISCONNECTING));
        return prev;
    }

    /**
     * Adds OP_WRITE only if missing; like the other three helpers it does nothing unless CONNECTED
     * and the key is still valid, and read() and flush() only call these on the loop thread.
     */
    protected final void setOpWrite() {
        if (state.get() == State.CONNECTED) {
            if (!key.isValid()) {
                return;
            }
            int interestOps = key.interestOps();
            if ((interestOps & SelectionKey.OP_WRITE) == 0) {
                key.interestOps(interestOps | SelectionKey.OP_WRITE);
            }
        }
    }

    protected final void clearOpWrite() {
        if (state.get() == State.CONNECTED) {
            if (!key.isValid()) {
                return;
            }

            int interestOps = key.interestOps();
            if ((interestOps & SelectionKey.OP_WRITE) != 0) {
                key.interestOps(interestOps & ~SelectionKey.OP_WRITE);
            }
        }
    }

    protected final void setOpRead() {
        if (state.get() == State.CONNECTED) {
            if (!key.isValid()) {
                return;
            }
            int interestOps = key.interestOps();
            if ((interestOps & SelectionKey.OP_READ) == 0) {
                key.interestOps(interestOps | SelectionKey.OP_READ);
            }
        }
    }

    protected final void clearOpRead() {
        if (state.get() == State.CONNECTED) {
            if (!key.isValid()) {
                return;
            }

            int interestOps = key.interestOps();
            if ((interestOps & SelectionKey.OP_READ) != 0) {
                key.interestOps(interestOps & ~SelectionKey.OP_READ);
            }
        }
    }

    @Override
    public String toString() {
        return "NioChannel{" +
                "id=" + connectionId +
                ", socketChannel=" + socketChannel +
                '}';
    }
}
