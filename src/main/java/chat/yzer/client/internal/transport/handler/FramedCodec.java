/*
 * Splits an inbound byte stream into length-delimited frames and hands each one to a downstream
 * codec, while outbound messages are encoded directly by that codec. Bytes collect in a direct
 * accumulator of maxMessageLength capacity; the subclass reads the frame length from it, and once
 * that many bytes are present one frame is sliced off, decoded and released. Every decode call
 * also emits a notification on a subject.
 */
package chat.yzer.client.internal.transport.handler;

import chat.yzer.client.internal.YzerHexDumper;
import chat.yzer.client.internal.transport.ClientContext;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.Unpooled;
import io.reactivex.Observable;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public abstract class FramedCodec<Message> extends Byte2MessageCodec<Message> {

  /**
   * Marker emitted on every decode call; it carries no data.
   */
  public static Object NOTIFICATION = new Object();

  private final Subject<Object> newMessageSubject = PublishSubject.create();

  private ByteBuf accumulator;
  /**
   * -1 means the length of the frame being collected is not known yet.
   */
  private AtomicInteger currentMessageLength = new AtomicInteger(-1);
  private final int maxMessageLength;
  private ProtocolCodec<ByteBuf, Message> downStreamCodec;

  public FramedCodec(ByteBufAllocator allocator, int maxMessageLength,
      ProtocolCodec<ByteBuf, Message> downStreamCodec) {
    this.maxMessageLength = maxMessageLength;
    this.accumulator = allocator.directBuffer(maxMessageLength);
    this.downStreamCodec = downStreamCodec;
  }

  public FramedCodec(ProtocolCodec<ByteBuf, Message> downStreamCodec) {
    this(ByteBufAllocator.DEFAULT, 327670, downStreamCodec);
  }

  @Override
  public ByteBuf encode(ClientContext ctx, Message msg, CompletableSubject subject) {
    return downStreamCodec.encode(ctx, msg, subject);
  }

  public Observable<Object> getNewMessageSubject() {
    return newMessageSubject;
  }

  @Override
  public Message decode(ClientContext ctx, ByteBuf msg) {
    Timber.v("------ Read from socket %s", YzerHexDumper.hexDump(msg));
    newMessageSubject.onNext(NOTIFICATION);
    // Input that does not fit the accumulator's remaining capacity is rejected whole as an error,
    // and the bytes already collected are kept.
    if (accumulator.isWritable(msg.readableBytes())) {
      accumulator.writeBytes(msg);
      // compareAndSet keeps a length already read for a partly received frame; only while it is -1
      // is the result of extractLength stored.
      currentMessageLength.compareAndSet(-1, extractLength(accumulator));
      // One frame is decoded per call; a second complete frame already buffered is decoded by the
      // empty read queued below.
      ByteBuf frame = extractFrame(ctx, accumulator, currentMessageLength.get());
      if (frame != null) {
        try {
          Timber.v("------ Decoded frame message %s", YzerHexDumper.hexDump(frame));
          return downStreamCodec.decode(ctx, frame);
        } finally {
          // ref cnt value makes sense only for the debugging purposes
          Timber.v("Release frame: %d -> %d", frame.refCnt(), frame.refCnt() - 1);
          // Releasing the frame and resetting the length run even if the downstream decode throws.
          frame.release();
          currentMessageLength.set(-1);
          // Leftover bytes belong to the next frame; copying them into a fresh buffer puts them
          // back at index zero with full capacity again. The queued read is this handler's own
          // method, so the empty buffer re-enters this codec directly. Example: a 4-byte and a
          // 6-byte frame arriving together decode the first now, and the 6 copied bytes are
          // decoded on the queued read.
          if (accumulator.isReadable()) {
            Timber.v("------ Clear old accumulator ");
            ByteBuf tmp = ctx
                .alloc()
                .directBuffer(maxMessageLength)
                .writeBytes(accumulator);
            accumulator.release();
            accumulator = tmp;
            ctx.eventLoop().execute(() -> read(ctx, Unpooled.EMPTY_BUFFER));
          } else {
            // With nothing left, clear resets both indexes, so the full capacity is writable
            // again.
            accumulator = accumulator.clear();
          }
        }
      }
    } else {
      ctx.fireError(new RuntimeException("Oversize message. Readable bytes = " + msg.readableBytes()));
    }
    // Null means no complete message yet, and Message2MessageCodec forwards nothing for it.
    return null;
  }

  /**
   * Returning -1 means not yet known and is retried on the next read; any other value is cached
   * until a frame is taken or the connection drops.
   */
  protected abstract int extractLength(ByteBuf buf);

  /**
   * Called when the extracted length exceeds maxMessageLength; the codec itself discards nothing,
   * so the cached length and bytes stay.
   */
  protected abstract void onMessageOverflow(ClientContext ctx);

  /**
   * Returns null while the length is negative or fewer than length bytes are readable. Example:
   * with length 10 and 6 readable bytes the result is null; once 10 are readable, a 10-byte slice
   * is read and the reader index moves forward by 10.
   */
  private ByteBuf extractFrame(ClientContext ctx, ByteBuf buf, int length) {
    ByteBuf frame = null;
    if (length > maxMessageLength) {
      onMessageOverflow(ctx);
    } else if (length >= 0) {
      if (buf.isReadable(length)) {
        // The retained slice shares the accumulator's memory and adds a reference to it, which
        // frame.release gives back.
        frame = buf.readRetainedSlice(length);
      }
    }
    return frame;
  }

  @Override
  public void onDisconnected(ClientContext ctx) {
    Timber.d("onDisconnected. Clear accumulator and propagate event");
    // Dropping buffered bytes and the cached length stops a partial frame from one connection
    // being joined to data from the next.
    accumulator.clear();
    currentMessageLength.set(-1);
    ctx.onDisconnected();
  }
}
