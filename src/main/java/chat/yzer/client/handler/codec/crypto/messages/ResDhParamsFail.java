/*
 * Parses the 40-byte RES_DH_PARAMS_FAIL packet (action 4): nonce, serverNonce and a big-endian pq.
 * The arrays are final and refilled in place by restore, so arrays returned earlier reflect the
 * latest restore.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import chat.yzer.client.exception.WrongPacketLength;

import io.netty.buffer.ByteBuf;

public class ResDhParamsFail implements ByteBufMessage {
    public static final int ACTION_ID = 0x4;
    /**
     * Two 16-byte nonces plus an 8-byte pq.
     */
    public static final int SIZE = 40;

    private final byte[] nonce = new byte[16];
    private final byte[] serverNonce = new byte[16];
    private long pq;

    public byte[] nonce() {
        return nonce;
    }

    public byte[] serverNonce() {
        return serverNonce;
    }

    public long pq() {
        return pq;
    }

    @Override
    public ResDhParamsFail restore(ByteBuf buf) {
        if(!buf.isReadable(SIZE)) {
            throw new WrongPacketLength("RES_DH_PARAMS_FAIL packet should contains " + SIZE + " bytes");
        }
        buf.readBytes(nonce);
        buf.readBytes(serverNonce);
        pq = buf.readLong();
        return this;
    }

    @Override
    public ByteBuf writeTo(ByteBuf buf) {
        if(!buf.isWritable(SIZE)) {
            throw new WrongPacketLength("Buffer for RES_DH_PARAMS_FAIL packet should has capacity at least " + SIZE + " bytes");
        }
        return buf;
    }
}
