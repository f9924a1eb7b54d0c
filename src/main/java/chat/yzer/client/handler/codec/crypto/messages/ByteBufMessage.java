/*
 * Contract for handshake messages that parse from and serialize into Netty buffers.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import io.netty.buffer.ByteBuf;

public interface ByteBufMessage {
    ByteBufMessage restore(ByteBuf buf);
    ByteBuf writeTo(ByteBuf buf);
}
