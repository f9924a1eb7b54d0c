/*
 * Keeps a doubly linked chain of named handlers between a channel and the application. Reads and
 * lifecycle events enter at the first entry and move toward the last, and writes enter at the last
 * entry and move toward the first. Past either end, defaultContext hands reads to the
 * incoming-queue consumer and queues ByteBuf writes. The channel drains that queue through
 * source().writeBuffer, which completes each write's subject once all its bytes are written.
 * Connect, disconnect and clearWriteQueue decide what happens to queued writes when the channel
 * changes.
 */
package chat.yzer.client.internal;

import chat.yzer.client.exception.ClientException;
import chat.yzer.client.internal.transport.Channel;
import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.ClientMessageHandler;
import chat.yzer.client.internal.transport.ClientPipeline;
import chat.yzer.client.internal.transport.ClientWriteSource;
import chat.yzer.client.internal.transport.event.EventLoop;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ReferenceCountUtil;
import io.reactivex.subjects.CompletableSubject;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import timber.log.Timber;

public class DefaultClientPipeline implements ClientPipeline {

  /**
   * Set by fireClientConnected and cleared by fireClientDisconnected; while it is null, queued
   * writes wait instead of triggering a flush.
   */
  private volatile Channel channel;
  /**
   * New writes are added at the head and taken from the tail, so the tail holds the oldest write;
   * a partly written buffer goes back on the tail to be finished first.
   */
  private final ArrayDeque<WriteQueueNode<ByteBuf>> writeQueue;
  private final ClientWriteSource source;

  private final EventLoop executor;
  private Entry first;
  private Entry last;
  /**
   * Builds each entry's context, bound to that entry, this pipeline and the shared allocator.
   */
  private final Function<Entry, ClientHandlerContext> contextSupplier;

  /**
   * Stands past both ends of the chain: reads leaving the last entry go to incomingQueue, and
   * writes leaving the first entry go to writeQueue.
   */
  private final ClientContext defaultContext;

  public DefaultClientPipeline(EventLoop executor,
                               ByteBufAllocator allocator,
                               Consumer<Object> incomingQueue) {
    this.executor = executor;

    this.contextSupplier = entry -> new ClientHandlerContext(entry, executor, this, allocator);
    this.writeQueue = new ArrayDeque<>(executor.policy().commandsPerEventLoop());
    this.defaultContext = new DefaultClientContext(executor, this, allocator) {
      @Override
      public void fireRead(Object readObject) {
        incomingQueue.accept(readObject);
      }

      @Override
      public void fireWrite(Object writeObject, CompletableSubject subject) {
        // Only ByteBuf writes are queued; for any other object this context does nothing with the
        // object or its subject.
        if (writeObject instanceof ByteBuf) {
          writeQueue.addFirst(WriteQueueNode.of((ByteBuf) writeObject, false, subject));
          Timber.v("--- add message to write queue: %d", ((ByteBuf)writeObject).readableBytes());
          // notify the channel that there are pending write operation to execute
          if (channel != null) {
            channel.flush();
          }
        }
      }
    };

    this.source = new ClientWriteSource() {
      @Override
      public int pendingWrites() {
        return writeQueue.size();
      }

      @Override
      public boolean hasPendingWrites() {
        return !writeQueue.isEmpty();
      }

      @Override
      public void writeBuffer(Function<ByteBuffer, ByteBuffer> writeFunction,
                              int fixedNumberOfRequests) {
        // The body runs once even when fixedNumberOfRequests is 0 or less; with 3 it handles up to
        // three queue nodes and stops early if the queue empties.
        do {

          WriteQueueNode<ByteBuf> writeNode = writeQueue.pollLast();

          if (writeNode == null) {
            return;
          }

          ByteBuf writeObject = writeNode.writeObject();

          ByteBuffer nioBuffer = writeObject.nioBuffer();
          ByteBuffer remainingBuffer = writeFunction.apply(nioBuffer);

          // Example: a 100-byte buffer with 60 bytes written leaves position 60 and 40 remaining;
          // skipBytes(60) moves the reader index, so the requeued node covers the last 40 bytes,
          // keeps the same subject and is marked partial.
          if (remainingBuffer.hasRemaining()) {
            Timber.v("Flushed part of message: remaining %d bytes, add to top of queue", remainingBuffer.remaining());
            writeQueue.addLast(WriteQueueNode.of(writeObject.skipBytes(remainingBuffer.position()), true, writeNode.writeFuture()));
          } else {
            // The buffer is released once here; a count above 1 means another holder still has it,
            // and that is only logged.
            if (ReferenceCountUtil.refCnt(writeObject) > 1) {
              Timber.w("Probable memory leak, buffer released but steel has refcnt > 0");
            }
            ReferenceCountUtil.safeRelease(writeObject);

            writeNode.writeFuture().onComplete();
          }
        } while (--fixedNumberOfRequests > 0);
      }
    };
  }

  @Override
  public ClientPipeline addFirst(String name, ClientMessageHandler handler) {
    Entry entry = Entry.of(name, handler);
    entry.context = contextSupplier.apply(entry);
    Entry first = this.first;

    // On an empty chain the entry becomes both ends; otherwise it becomes the new head, so it sees
    // reads first and writes last.
    if (first == null) {
      this.last = entry;
      this.first = entry;
    } else {
      first.prev = entry;
      entry.next = first;
      this.first = entry;
    }

    return this;
  }

  @Override
  public ClientPipeline addLast(String name, ClientMessageHandler handler) {
    Entry entry = Entry.of(name, handler);
    entry.context = contextSupplier.apply(entry);
    Entry last = this.last;

    // On an empty chain the entry becomes both ends; otherwise it is appended as the new tail and
    // sees writes first.
    if (first == null) {
      this.last = entry;
      this.first = entry;
    } else {
      last.next = entry;
      entry.prev = last;

      this.last = entry;
    }
    return this;
  }

  @Override
  public ClientPipeline replace(String name, ClientMessageHandler handler) {
    Entry entry = this.first;

    if (entry != null) {
      do {
        if (!entry.name.equalsIgnoreCase(name)) {
          entry = entry.next;
        } else {
          entry.handler = handler;
          return this;
        }
      } while (entry != null);
    }
    return this;
  }

  @Override
  public ClientPipeline remove(String name) {
    Entry entry = this.first;

    if (entry != null) {
      do {
        if (!entry.name.equalsIgnoreCase(name)) {
          entry = entry.next;
        } else {

          if (entry.prev != null) {
            entry.prev.next = entry.next;
          }

          if (entry.next != null) {
            entry.next.prev = entry.prev;
          }

          if (entry == last)
            last = entry.prev;

          if (entry == first)
            first = entry.next;

          entry.prev = null;
          entry.next = null;
          entry.context = null;
          entry.handler = null;
          // entry.next was cleared just above, so this ends the loop after the first match.
          entry = entry.next;
        }
      } while (entry != null);
    }
    return this;
  }

  @Override
  public ClientWriteSource source() {
    return source;
  }

  @Override
  public void clearWriteQueue() {
    Timber.d("Clearing write queue... Empty=%b", writeQueue.isEmpty());
    if (writeQueue.isEmpty())
      return;

    WriteQueueNode<ByteBuf> byteBuf;
    while ((byteBuf = writeQueue.pollLast()) != null) {
      ReferenceCountUtil.safeRelease(byteBuf.writeObject());
      byteBuf.writeFuture().onError(new ClientException("Client disconnected"));
    }
  }

  @Override
  public void fireClientConnected(Channel channel) {
    Timber.d("[%d] Fire client connected", channel.getConnectionId());
    // The channel is stored before flushing, so the flush and later writes see it; writes queued
    // while disconnected are sent here.
    this.channel = channel;

    // fire pending writes
    if (source.hasPendingWrites()) {
      channel.flush();
    }

    // Only the first handler is called, and it passes the event on through its context.
    if (first != null && first.handler != null && first.context != null) {
      first.handler.onConnected(first.context);
    }
  }

  @Override
  public void fireClientDisconnected(Long connectionId) {
    Timber.d("[%d] Fire client disconnected. Clearing write queue...", connectionId);

    this.channel = null;

    // release partially written buffers on disconnect
    WriteQueueNode<ByteBuf> byteBuf = writeQueue.peekLast();
    // Only partial nodes at the tail are dropped and failed, because writeBuffer puts remainders
    // there; whole messages stay queued and go out on the next fireClientConnected.
    while (byteBuf != null && byteBuf.isPartial()) {
      byteBuf = writeQueue.pollLast();
      ReferenceCountUtil.safeRelease(byteBuf.writeObject());

      Timber.d("[%d] Calling onError for part message future...", connectionId);
      byteBuf.writeFuture().onError(new ClientException("[" + connectionId + "] Client disconnected"));

      byteBuf = writeQueue.peekLast();
    }

    if (first != null && first.handler != null && first.context != null) {
      Timber.d("[%d] Propagating disconnected event up to handlers...", connectionId);

      first.handler.onDisconnected(first.context);
    }
  }

  @Override
  public void fireRead(Object readObject) {
    // The read runs directly on the loop thread or is posted there; the posted task checks first
    // again because the chain may have changed by then.
    if (executor.inEventLoop()) {
      if (first != null && first.handler != null && first.context != null) {
        first.handler.read(first.context, readObject);
      }
    } else {
      executor.execute(() -> {

        if (first != null && first.handler != null && first.context != null) {
          first.handler.read(first.context, readObject);
        }
      });
    }
  }

  @Override
  public void fireWrite(Object writeObject,
                        CompletableSubject subject) {
    // Writes enter at the last entry and travel toward the first, the reverse of reads.
    if (executor.inEventLoop()) {
      if (last != null && last.handler != null && last.context != null) {
        last.handler.write(last.context, writeObject, subject);
      }
    } else {
      executor.execute(() -> {

        if (last != null && last.handler != null && last.context != null) {
          last.handler.write(last.context, writeObject, subject);
        }
      });
    }
  }

  @Override
  public void fireClientError(Throwable err) {
    // Unlike reads and writes, errors are delivered on the calling thread.
    if (first != null && first.handler != null && first.context != null) {
      first.handler.onError(first.context, err);
    }
  }

  @Override
  public void close() {
    Timber.d("Closing pipeline.. Posting close channel task");
    // Posted to the loop so that the channel is read and closed on the loop thread; close returns
    // before this runs, and a null channel makes the task a no-op.
    executor.execute(() -> {
      if (channel != null) {
        Timber.d("Executing close channel task. Channel isn't null");
        channel.close();
      } else {
        Timber.d("Executing close channel task. Channel is null");

      }
    });
  }

  /**
   * One queued write: the buffer, the subject to signal, and whether the buffer is the unwritten
   * rest of a partly sent one.
   */
  private static class WriteQueueNode<T> {

    private final T writeBuffer;
    private final CompletableSubject writeSubject;
    private final boolean partial;

    WriteQueueNode(T writeBuffer, boolean partial, CompletableSubject writeSubject) {
      this.writeBuffer = writeBuffer;
      this.writeSubject = writeSubject;
      this.partial = partial;
    }

    T writeObject() {
      return writeBuffer;
    }

    public CompletableSubject writeFuture() {
      return writeSubject;
    }

    public boolean isPartial() {
      return partial;
    }

    public static <K> WriteQueueNode<K> of(K writeBuffer, boolean partial, CompletableSubject subject) {
      return new WriteQueueNode<>(writeBuffer, partial, subject);
    }
  }

  /**
   * Context handed to one handler; it passes reads, errors, user events and connection events to
   * the next entry, and writes to the previous one.
   */
  private static class ClientHandlerContext extends DefaultClientContext {

    private Entry entry;

    public ClientHandlerContext(Entry entry, EventLoop loop, DefaultClientPipeline pipeline,
                                ByteBufAllocator allocator) {
      super(loop, pipeline, allocator);
      this.entry = entry;
    }

    @Override
    public void fireRead(Object readObject) {
      // Past the last entry a read goes to incomingQueue through defaultContext; a neighbour with
      // a null handler ends the read.
      if (entry.next != null && entry.next.handler != null) {
        entry.next.handler.read(entry.next.context, readObject);
      } else if (entry == ((DefaultClientPipeline)pipeline()).last) {
        ((DefaultClientPipeline)pipeline()).defaultContext.fireRead(readObject);
      }
    }

    @Override
    public void fireWrite(Object writeObject, CompletableSubject subject) {
      // Past the first entry a write reaches defaultContext and is queued for the channel.
      if (entry.prev != null && entry.prev.handler != null) {
        entry.prev.handler.write(entry.prev.context, writeObject, subject);
      } else if (entry == ((DefaultClientPipeline)pipeline()).first) {
        ((DefaultClientPipeline)pipeline()).defaultContext.fireWrite(writeObject, subject);
      }
    }

    @Override
    public void fireError(Throwable error) {
      if (entry.next != null && entry.next.handler != null) {
        entry.next.handler.onError(entry.next.context, error);
      } else {
        Timber.i(error, "Unhandled user error: ");
      }
    }

    @Override
    public void fireUserEvent(Object userEvent) {
      if (entry.next != null && entry.next.handler != null) {
        entry.next.handler.handleUserEvent(entry.next.context, userEvent);
      }
    }

    @Override
    public void onConnected() {
      if (entry.next != null && entry.next.handler != null) {
        entry.next.handler.onConnected(entry.next.context);
      }
    }

    @Override
    public void onDisconnected() {
      if (entry.next != null && entry.next.handler != null) {
        entry.next.handler.onDisconnected(entry.next.context);
      }
    }
  }

  /**
   * Node of the handler chain; equals compares the name case-sensitively, while replace and remove
   * match names ignoring case.
   */
  private static final class Entry {

    private final String name;
    private ClientHandlerContext context;
    Entry prev;
    Entry next;
    private ClientMessageHandler handler;

    Entry(String name, ClientMessageHandler handler) {
      this.name = name;
      this.handler = handler;
    }

    public static Entry of(String name, ClientMessageHandler handler) {
      return new Entry(name, handler);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Entry entry = (Entry) o;
      if (!name.equals(entry.name)) return false;
      return (handler != null) ? handler.equals(entry.handler) : entry.handler == null;
    }

    @Override
    public int hashCode() {
      return name.hashCode();
    }
  }
}
