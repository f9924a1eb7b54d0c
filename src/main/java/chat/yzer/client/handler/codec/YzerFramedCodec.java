package chat.yzer.client.handler.codec;

import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.handler.FramedCodec;
import chat.yzer.client.internal.transport.handler.ProtocolCodec;
import chat.yzer.client.messages.YzerMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

public class YzerFramedCodec extends FramedCodec<YzerMessage> {

    public YzerFramedCodec(ByteBufAllocator allocator, ProtocolCodec<ByteBuf, YzerMessage> codec) {
        super(allocator, 195600, codec);
    }

    /**
     * Returns -1 until the whole 15-byte header is readable; otherwise the full frame length, so a
     * payload length of 100 gives a 115-byte frame.
     */
    @Override
    protected int extractLength(ByteBuf buf) {
        int messageLength = -1;
        // 15-byte header; the payload length is an unsigned short at offset 13
        if (buf.isReadable(15)) {
            messageLength = buf.getUnsignedShort(13)
                    + 15;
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
