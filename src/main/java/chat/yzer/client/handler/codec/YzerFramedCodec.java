/*
 * Gives the FramedCodec base class its frame sizing. The total frame length is read from the
 * fixed-size message header, and the allocator, the ProtocolCodec and a fixed limit are passed to
 * the base.
 */
package chat.yzer.client.handler.codec;

import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.handler.FramedCodec;
import chat.yzer.client.internal.transport.handler.ProtocolCodec;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageHeader;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

public class YzerFramedCodec extends FramedCodec<YzerMessage> {

    public YzerFramedCodec(ByteBufAllocator allocator, ProtocolCodec<ByteBuf, YzerMessage> codec) {
        super(allocator, 195600, codec);
    }

    @Override
    protected int extractLength(ByteBuf buf) {
        // Stays -1 while the buffer cannot yet hold a whole header. Otherwise it is the payload
        // length plus the header size: a length field of 100 gives 115. getUnsignedShort does not
        // move the reader index.
        int messageLength = -1;
        // 15-byte header; the payload length is an unsigned short at offset 13
        if (buf.isReadable(YzerMessageHeader.ENCODED_SIZE)) {
            messageLength = buf.getUnsignedShort(YzerMessageHeader.HEADER_SIZE_BYTE_OFFSET)
                    + YzerMessageHeader.ENCODED_SIZE;
        }
        return messageLength;
    }

    @Override
    protected boolean aceptable(Object o) {
        return o instanceof YzerMessage;
    }

    @Override
    protected void onMessageOverflow(ClientContext context) {
        //no-op
    }

}
