/*
 * Runs a single-threaded selector loop that owns a set of NioChannels and performs their socket
 * I/O. Other threads hand work to it through execute(), which queues a Runnable and wakes the
 * selector; the schedule() variants queue timed tasks that only the loop thread touches. Each
 * iteration of run() drains the command queue up to its tail, runs due scheduled tasks, selects
 * with the policy's minimum timeout and passes each ready key to processKey(), which reads into
 * pooled direct buffers, writes from the pipeline's write source and finishes pending connects.
 * Failures go to the policy's retry policy, and leaving the loop closes the selector and disposes
 * the channels' close subscriptions.
 */
package chat.yzer.client.internal.transport.nio;

import chat.yzer.client.internal.transport.ClientPipeline;
import chat.yzer.client.internal.transport.ClientWriteSource;
import chat.yzer.client.internal.transport.common.ScheduleTask;
import chat.yzer.client.internal.transport.event.EventLoop;
import chat.yzer.client.internal.transport.event.EventPolicy;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.SelectorProvider;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public final class NioEventLoop extends Thread implements EventLoop {

    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * Allocates a direct buffer of length+16 with bit 0x10 cleared; for the 64 requested by
     * getByteBuffer(), 80 with 16 cleared gives 64 bytes.
     */
    protected static ByteBuffer createByteBuffer(int length) {
        return ByteBuffer.allocateDirect((length + 16) & ~0x10);
    }

    /**
     * Channels created on this loop; an entry is removed on the loop thread when its closeFuture
     * completes, and closeChannels() empties the list.
     */
    private final LinkedList<NioChannel> channels;

    private final Selector selector;
    private final long selectorTimeout;
    /**
     * Set by the first execute() since the last reset, so only that call pays for
     * selector.wakeup(); runCommands() resets it just before select.
     */
    private final AtomicBoolean awakened = new AtomicBoolean();

    private final Deque<Runnable> commandQueue;
    private final ArrayDeque<ScheduleTask> scheduleQueue;
    /**
     * Pool of read buffers, taken in processKey() and returned either there or by the delivery
     * task that NioChannel.doRead() queues, both on the loop thread.
     */
    private final ArrayDeque<ByteBuffer> byteBufferQueue;

    private final EventPolicy policy;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public NioEventLoop(EventPolicy policy, SelectorProvider selectorProvider) throws IOException {
        setName(NioEventLoop.class.getSimpleName() + "-" + counter.incrementAndGet());

        this.commandQueue = new ConcurrentLinkedDeque<>();
        this.scheduleQueue = new ArrayDeque<>(8);
        this.byteBufferQueue = new ArrayDeque<>(policy.commandsPerEventLoop());
        this.selectorTimeout = policy.minTimeout();
        this.selector = selectorProvider.openSelector();
        this.policy = policy;
        this.channels = new LinkedList<>();
    }

    Selector selector() {
        return selector;
    }

    /**
     * Enqueues at the tail; only the caller that flips awakened from false to true wakes the
     * selector, so a burst of submissions during one select costs a single wakeup.
     */
    @Override
    public void execute(Runnable task) {
        commandQueue.offerLast(task);
        if (awakened.compareAndSet(false, true)) {
            selector.wakeup();
        }
    }

    /**
     * Off the loop thread, the task is rescheduled and queued inside a command, so scheduleQueue,
     * a plain ArrayDeque, is only changed by the loop thread. The task is returned at once,
     * possibly before it is queued.
     */
    @Override
    public ScheduleTask schedule(Runnable task, long delay, TimeUnit unit) {
        ScheduleTask scheduleTask = ScheduleTask.createPeriodic(task, delay, unit);
        if (this == Thread.currentThread()) {
            scheduleQueue.offer(scheduleTask);
        } else {
            execute(() -> {
                scheduleTask.reschedule();
                scheduleQueue.offer(scheduleTask);
            });
        }

        return scheduleTask;
    }

    /**
     * The deadline is set on the calling thread; only the enqueue is moved to the loop thread.
     */
    @Override
    public void schedule(ScheduleTask scheduleTask, long delay, TimeUnit unit) {
        scheduleTask.setDeadline(delay, unit);
        if (this == Thread.currentThread()) {
            scheduleQueue.offer(scheduleTask);
        } else {
            execute(() -> {
                scheduleQueue.offer(scheduleTask);
            });
        }
    }

    @Override
    public void schedule(ScheduleTask scheduleTask) {
        if (this == Thread.currentThread()) {
            scheduleQueue.offer(scheduleTask);
        } else {
            execute(() -> {
                scheduleQueue.offer(scheduleTask);
            });
        }
    }

    @Override
    public boolean inEventLoop() {
        return this == Thread.currentThread();
    }

    @Override
    public EventPolicy policy() {
        return policy;
    }

    /**
     * The list add happens on the calling thread, while the close listener removes the channel on
     * the loop thread, because Schedulers.from(this) submits through execute().
     */
    @Override
    public NioChannel createChannel(long connectionId, ClientPipeline pipeline) {
        NioChannel channel = new NioChannel(this, pipeline, connectionId);
        channels.addLast(channel);

        Timber.d("[%d] Adding channel to list, count = %d", connectionId, channels.size());

        compositeDisposable.add(channel
                .closeFuture()
                .observeOn(Schedulers.from(this))
                .subscribe(
                        () -> {
                            channels.remove(channel);
                            Timber.d("[%d] Channel removed. %d channels remain", channel.getConnectionId(), channels.size());
                        },
                        Timber::e
                )
        );

        return channel;
    }

    /**
     * A failing close is logged so the remaining channels still get closed; the removal tasks
     * those closes queue later find the channel already gone from the cleared list.
     */
    @Override
    public void closeChannels() {
        Timber.d("Closing all channels");
        for (NioChannel ch : channels) {
            try {
                ch.close();
            } catch (Exception e) {
                Timber.e(e, "[%d] Error while closing channel", ch.getConnectionId());
            }
        }

        channels.clear();
        Timber.d("Channels have been cleared");
    }

    /**
     * Reuses a pooled buffer when one is available, otherwise allocates a new 64-byte direct
     * buffer.
     */
    private ByteBuffer getByteBuffer() {
        ByteBuffer byteBuffer = byteBufferQueue.pollFirst();
        return byteBuffer == null ? createByteBuffer(64) : byteBuffer;
    }

    public void putByteBuffer(ByteBuffer buffer) {
        byteBufferQueue.addLast(buffer);
    }

    /**
     * Loops until the thread is interrupted or CloseException is thrown; any other exception is
     * reported to the retry policy, and the loop ends once allowRetry() returns false. Each clean
     * iteration reports success().
     */
    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                runCommands();
                policy.retryPolicy().success();
            } catch (CloseException e) {
                break;
            } catch (Exception e) {
                policy.retryPolicy().failure(e);
                if (!policy.retryPolicy().allowRetry()) {
                    break;
                }
            }
        }

        close();
    }

    private void runCommands() throws Exception {
        executeCommands();
        executeSchedulled();

        // Reset before select so that an execute() arriving just before or during the select calls
        // wakeup() and cuts the timeout short.
        awakened.set(false);

        selector.select(selectorTimeout);

        // A command arrived during select; a further wakeup() leaves a pending wakeup, so the next
        // select returns immediately.
        if (awakened.get()) {
            selector.wakeup();
        }

        Set<SelectionKey> keys = selector.selectedKeys();
        if (keys.isEmpty()) {
            return;
        }

        // The selected-key set is cleared in finally even if iteration throws; otherwise the same
        // keys would be reported again after the next select.
        try {
            for (SelectionKey k : keys) {
                if (k.isValid()) {
                    processKey(k);
                } else {
                    boolean read = k.isReadable();
                    boolean write = k.isWritable();
                    Object channel = k.attachment();
                    Timber.v("Channel has invalid key: READ: %s, WRITE: %s, ch: %s", read, write, channel);
                }
            }
        } finally {
            keys.clear();
        }
    }

    /**
     * Snapshots the tail, then polls from the head until that task has run, so commands queued by
     * running commands wait for the next iteration and cannot hold off the select. If the queue
     * was empty at the snapshot, task is null and the loop drains until empty.
     */
    private void executeCommands() {
        Runnable task = commandQueue.peekLast();
        while (true) {
            Runnable next = commandQueue.pollFirst();
            if (next == null) {
                break;
            }

            next.run();

            if (next == task) {
                break;
            }
        }
    }

    /**
     * Cycles once through the queue up to the snapshot tail: due tasks run and go to the back if
     * reschedule() reports another run, and tasks not yet due go straight to the back. E.g. [A
     * due, B not due] with tail B becomes [B, A] after A and [A, B] after B, then stops. An
     * exception from a task reaches run(), and that task is not re-queued.
     */
    private void executeSchedulled() {
        ScheduleTask task = scheduleQueue.peekLast();
        long time = System.nanoTime();

        while (true) {
            ScheduleTask next = scheduleQueue.pollFirst();
            if (next == null) {
                break;
            }

            if (next.deadline() <= time) {
                next.run();
                time = System.nanoTime();
                if (next.reschedule()) {
                    scheduleQueue.addLast(next);
                }
            } else {
                scheduleQueue.addLast(next);
            }

            if (next == task) {
                break;
            }
        }
    }

    /**
     * After a successful read, OP_READ is cleared and OP_WRITE set, but the pending-writes check
     * below then restores OP_READ when nothing is waiting, so an idle channel keeps read interest.
     * A ClosedChannelException from doRead() ends handling of this key without looking at its
     * other ready ops.
     */
    private void processKey(SelectionKey selectedKey) {
        final NioChannel ch = (NioChannel) selectedKey.attachment();
        final Long connectionId = ch.getConnectionId();
        try {
            if (selectedKey.isReadable()) {
                Timber.v("[%d] Channel READ ready received", connectionId);
                try {
                    // On true the buffer stays with the delivery task doRead() queued; on false it
                    // is cleared and returned to the pool here.
                    ByteBuffer buffer = getByteBuffer();

                    if (ch.doRead(buffer)) {
                        ch.clearOpRead();
                        ch.setOpWrite();
                    } else {
                        putByteBuffer((ByteBuffer) ((Buffer) buffer).clear());
                    }
                } catch (ClosedChannelException e) {
                    Timber.w(e, "[%d] Closed channel exception caught while reading", connectionId);
                    ch.pipeline().fireClientDisconnected(connectionId);
                    ch.unregister();
                    ch.close();
                    return;
                }

                if (ch.pipeline().source().hasPendingWrites()) {
                    ch.setOpWrite();
                } else {
                    ch.setOpRead();
                }
            }

            if (selectedKey.isWritable()) {
                Timber.v("[%d] Channel WRITE ready received", connectionId);
                ClientWriteSource source = ch.pipeline().source();

                if (source.hasPendingWrites()) {
                    // A partial write keeps OP_WRITE so the rest goes out on the next writable
                    // event, while a full write swaps OP_WRITE for OP_READ. An IOException is
                    // handled inside the callback with the same close steps as the outer
                    // IOException handler.
                    source.writeBuffer(buffer -> {
                        try {
                            if (!ch.write(buffer)) {
                                ch.setOpWrite();
                                Timber.v("[%d] Channel half flushed, register write", connectionId);
                            } else {
                                ch.clearOpWrite();
                                ch.setOpRead();
                                Timber.v("[%d] Channel full flushed, register write and read", connectionId);
                            }
                        } catch (IOException e) {
                            Timber.e(e, "[%d] Exception while writing to channel", connectionId);
                            ch.pipeline().fireClientError(e);
                            ch.pipeline().fireClientDisconnected(connectionId);
                            ch.unregister();
                            ch.close();
                        }

                        return buffer;
                    }, 6);
                } else {
                    // With nothing pending, OP_READ alone replaces the interest set, so the
                    // selector stops reporting writability.
                    ch.registerRead();
                }
            }

            if (selectedKey.isConnectable()) {
                Timber.v("[%d] Channel CONNECT ready received", connectionId);
                // registerBoth() takes effect only if finishConnect() left the channel CONNECTED.
                ch.finishConnect().registerBoth();
            }

            if (selectedKey.isAcceptable()) {
                Timber.v("[%d] Channel ACCEPT ready received", connectionId);
            }
        } catch (IOException e) {
            Timber.e(e, "[%d] IOException in key processing", connectionId);

            ch.pipeline().fireClientError(e);
            ch.pipeline().fireClientDisconnected(connectionId);

            ch.unregister();
            ch.close();
        } catch (Exception e) {
            Timber.e(e, "[%d] Exception in key processing", connectionId);

            ch.pipeline().fireClientError(e);
        }
    }

    /**
     * Selector close errors are ignored; disposing the subscriptions afterwards means later
     * closeFuture completions no longer remove channels from the list.
     */
    public void close() {
        try {
            selector.close();
        } catch (Exception e) {
        }

        compositeDisposable.dispose();
    }

    /**
     * Thrown to leave run() without consulting the retry policy.
     */
    static class CloseException extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }
}
