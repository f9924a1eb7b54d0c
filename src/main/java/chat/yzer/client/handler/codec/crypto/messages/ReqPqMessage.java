/*
 * Wraps the 16-byte nonce of the REQ_PQ packet; restore fills the caller's array in place, reading
 * as many bytes as it holds, and writeTo emits it unchanged.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import chat.yzer.client.exception.WrongPacketLength;

import io.netty.buffer.ByteBuf;

public class ReqPqMessage implements ByteBufMessage {
    public static int ACTION_TYPE;
    public static int SIZE = 16;

    private byte[] nonce;

    public ReqPqMessage(byte[] nonce) {
        this.nonce = nonce;
    }

    public byte[] getNonce() {
        return nonce;
    }

    @Override
    public ReqPqMessage restore(ByteBuf buf) {
        if(!buf.isReadable(SIZE)) {
            throw new WrongPacketLength("REQ_PQ packet should contains " + SIZE + " bytes");
        }
        // Overwrites the constructor's array, so it must be non-null and should be 16 bytes long.
        buf.readBytes(nonce);
        return this;
    }

    @Override
    public ByteBuf writeTo(ByteBuf buf) {
        if(!buf.isWritable(SIZE)) {
            throw new WrongPacketLength("Buffer for REQ_PQ packet should has capacity at least " + SIZE + " bytes");
        }
        return buf.writeBytes(nonce);
    }
}
