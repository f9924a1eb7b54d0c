/*
 * Splits outgoing plain messages that are too large for one packet into numbered parts, and joins
 * incoming parts back into one message. encode writes every part except the last through
 * ctx.fireWrite, then returns an empty final part that carries the original callback. decode holds
 * a single partial message in yzerMessage and appends each following part to a composite buffer.
 * When an empty part arrives, it fires the joined message with ctx.fireRead. Only one multipart
 * message can be in progress at a time, and a gap in numbering discards it and writes a NACK.
 */
package chat.yzer.client.handler.codec;

import chat.yzer.client.internal.YzerHexDumper;
import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.handler.MessageCodec;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageCallback;
import chat.yzer.client.messages.YzerMessageHeader;
import chat.yzer.client.runtime.YzerMessageIdProvider;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.CompositeByteBuf;
import io.netty.buffer.Unpooled;
import io.reactivex.subjects.CompletableSubject;

import timber.log.Timber;

public class YzerMessageSlicerCodec extends MessageCodec<YzerMessage> {

    private static final int MAX_PACKET_PARTS = 65000;
    private final YzerMessageIdProvider idProvider;

    /**
     * The message being joined, or null; its header holds the part number of the last part merged.
     */
    private YzerMessage.Plain yzerMessage;

    public YzerMessageSlicerCodec(YzerMessageIdProvider idProvider) {
        this.idProvider = idProvider;
    }

    @Override
    public YzerMessage decode(ClientContext ctx, YzerMessage msg) {
        if (msg instanceof YzerMessage.Plain && msg.header().isPart()) {
            Timber.v(
                    "[%d] Received message part: %d -> %s",
                    msg.header().messageId(),
                    msg.header().part(),
                    YzerHexDumper.hexDump(((YzerMessage.Plain) msg).protoPacket())
            );
            // A sequence can begin only with part 1; a later part that arrives with nothing
            // buffered falls through and is returned unchanged.
            if (yzerMessage == null && msg.header().part() == 1) {
                Timber.v("[%d] --- first message", msg.header().messageId());
                yzerMessage = (YzerMessage.Plain) msg;
                return null;
            } else if (yzerMessage != null) {
                // Parts must come in strict order, and merging stops at 65000 parts, the component
                // limit of the composite buffer.
                if (msg.header().part() - 1 == yzerMessage.header().part()
                        && yzerMessage.header().part() < MAX_PACKET_PARTS) {
                    ByteBuf buf = ((YzerMessage.Plain) msg).protoPacket();
                    // An empty part ends the message: the joined payload is passed on and the
                    // field is reset for the next sequence.
                    if (buf.readableBytes() == 0) {
                        Timber.v(
                                "[%d] Received last part all message: [%s]",
                                msg.header().messageId(),
                                YzerHexDumper.hexDump(yzerMessage.protoPacket())
                        );
                        ctx.fireRead(yzerMessage);
                        yzerMessage = null;
                    } else {
                        ByteBuf existingBuf = yzerMessage.protoPacket();
                        CompositeByteBuf compositeByteBuf;
                        // The first merge wraps both buffers in a new composite, and later merges
                        // add to it; passing true moves the writer index so the added bytes become
                        // readable.
                        if (existingBuf instanceof CompositeByteBuf) {
                            compositeByteBuf = ((CompositeByteBuf) existingBuf).addComponent(true, buf);
                        } else {
                            compositeByteBuf = Unpooled.compositeBuffer(MAX_PACKET_PARTS)
                                    .addComponents(true, existingBuf, buf);
                        }
                        Timber.v(
                                "[%d] --- merged message: [%s]",
                                msg.header().messageId(),
                                YzerHexDumper.hexDump(compositeByteBuf)
                        );
                        // Rebuilt with the latest header so its part number advances for the next
                        // order check.
                        yzerMessage = YzerMessage.plain(msg.header(), YzerMessageCallback.VOID_CALLBACK)
                                .withActionId(((YzerMessage.Plain) msg).actionId())
                                .withProtoPackaet(compositeByteBuf)
                                .build();
                    }
                } else {
                    Timber.w(
                            "[%d] --- unknow part: %d -> %s",
                            msg.header().messageId(),
                            msg.header().part(),
                            YzerHexDumper.hexDump(((YzerMessage.Plain) msg).protoPacket())
                    );
                    // Out of order: the partial message and this part are both released, and a
                    // NACK with this part's header is written.
                    yzerMessage.release();
                    msg.release();
                    ctx.fireWrite(YzerMessage.nack(msg.header()));
                    yzerMessage = null;
                }
                return null;
            }
        }
        return msg;
    }

    @Override
    public YzerMessage encode(ClientContext ctx, YzerMessage msg, CompletableSubject promise) {
        if (msg instanceof YzerMessage.Plain) {
            YzerMessage.Plain plain = (YzerMessage.Plain) msg;
            ByteBuf buf = plain.protoPacket();
            // bytes that do not fit into a single packet
            int index = 0;
            // Splitting starts only when the payload is larger than 65070 bytes, the same as the
            // part size. For example, a 150000-byte payload gives len 84930 and parts of 65070,
            // 65070 and 19860 bytes with indices 0, 1 and 2, followed by an empty final part with
            // index 3.
            int len = buf.readableBytes() + 130 - 65200;
            if (len > 0) {
                long messageId;
                // All parts must share one id, so an id of 0 is replaced by a reserved one.
                if (msg.header().messageId() == 0) {
                    messageId = idProvider.reserveId();
                } else {
                    messageId = msg.header().messageId();
                }
                int MAX_PART_LENGTH = 65070;
                do {
                    int partLen = Math.min(buf.readableBytes(), MAX_PART_LENGTH);
                    // Each slice keeps its own retained reference, which is why the source buffer
                    // can be released after the loop.
                    ByteBuf slice = buf.readRetainedSlice(partLen);
                    ctx.fireWrite(YzerMessage.plain(
                            YzerMessageHeader.builder(msg.header())
                                    .withIsPart(true)
                                    .withMessageId(messageId)
                                    .withPart(index)
                                    .build(),
                            YzerMessageCallback.VOID_CALLBACK
                    ).withActionId(plain.actionId())
                            .withProtoPackaet(slice)
                            .build());
                    len -= partLen;
                    index++;
                } while (buf.readableBytes() > 0);
                buf.release();
                // Only this empty final part carries the caller's callback, so completion is tied
                // to it; the earlier parts use no-op callbacks.
                return YzerMessage.plain(
                        YzerMessageHeader.builder(msg.header())
                                .withIsPart(true)
                                .withPart(index)
                                .withMessageId(messageId)
                                .build(),
                        msg.callback()
                ).withActionId(plain.actionId())
                        .withProtoPackaet(Unpooled.EMPTY_BUFFER)
                        .build();
            }
        }
        return msg;
    }

    @Override
    protected boolean acceptable(Object msg) {
        return msg instanceof YzerMessage;
    }

    @Override
    public void onDisconnected(ClientContext ctx) {
        Timber.d("onDisconnected. Release message and propagate event");
        // A half-joined message cannot be completed on a later connection, so its buffers are
        // released.
        if (yzerMessage != null) {
            yzerMessage.release();
            yzerMessage = null;
        }
        ctx.onDisconnected();
    }
}
