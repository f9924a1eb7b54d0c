/*
 * Models the SET_CLIENT_DH packet (action 5): two 16-byte nonces followed by a 336-byte encrypted
 * block holding ClientDhData. The two clientDhData methods convert between the plain nested
 * structure and that block through the native unauth payload calls, passing serverNonce as the iv,
 * so the nonces must be set before encrypting.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import chat.yzer.client.exception.WrongPacketLength;
import chat.yzer.client.handler.codec.crypto.CryptoUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.internal.ThreadLocalRandom;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class ReqSetClientDh implements ByteBufMessage {
    public static int ACTION_ID = 5;
    /**
     * 368 bytes; the encrypted block is 32 bytes longer than ClientDhData.SIZE (304).
     */
    public static int SIZE = 16 + 16 + 336;

    private byte[] nonce;
    private byte[] serverNonce;
    private ByteBuf clientDhData;

    /**
     * Empty defaults let writeTo and the getters run before any setter.
     */
    public ReqSetClientDh() {
        this.nonce = new byte[0];
        this.serverNonce = new byte[0];
        this.clientDhData = Unpooled.EMPTY_BUFFER;
    }

    public byte[] nonce() {
        return nonce;
    }

    public byte[] serverNonce() {
        return serverNonce;
    }

    public ReqSetClientDh nonce(byte[] nonce) {
        this.nonce = nonce;
        return this;
    }

    public ReqSetClientDh serverNonce(byte[] serverNonce) {
        this.serverNonce = serverNonce;
        return this;
    }

    /**
     * Decrypts the readable bytes of the stored block with the given key and parses them; a result
     * shorter than ClientDhData.SIZE throws WrongPacketLength.
     */
    public ClientDhData clientDhData(byte[] encryptionKey) {
        ByteBuffer buffer = clientDhData.nioBuffer();
        ByteBuf buf = Unpooled.wrappedBuffer(CryptoUtils.decryptUnauthPayload(encryptionKey, serverNonce, buffer, buffer.position(), clientDhData.readableBytes()));
        return new ClientDhData().restore(buf);
    }

    public ReqSetClientDh clientDhData(byte[] encryptionKey, ClientDhData clientDhData) {
        final ByteBuf buf = Unpooled.directBuffer(ClientDhData.SIZE);
        try {
            // Copies this message's nonce and serverNonce into the supplied ClientDhData,
            // overwriting what it held, before serializing it.
            final ByteBuffer buffer = clientDhData.nonce(nonce)
                    .serverNonce(serverNonce)
                    .writeTo(buf)
                    .nioBuffer();
            this.clientDhData = Unpooled.wrappedBuffer(CryptoUtils.encryptUnauthPayload(encryptionKey, serverNonce, buffer, buffer.position(), ClientDhData.SIZE));
        } finally {
            // The temporary direct buffer is released whether or not encryption throws.
            buf.release();
        }
        return this;
    }

    @Override
    public ReqSetClientDh restore(ByteBuf buf) {
        if(!buf.isReadable(SIZE)) {
            throw new WrongPacketLength("SET_CLIENT_DH packet should contains " + SIZE + " bytes");
        }
        nonce = new byte[16];
        serverNonce = new byte[16];
        buf.readBytes(nonce);
        buf.readBytes(serverNonce);
        // A slice shares memory with buf and takes no reference of its own, so the block is only
        // valid while the source buffer is unreleased.
        clientDhData = buf.readSlice(336);
        return this;
    }

    @Override
    public ByteBuf writeTo(ByteBuf buf) {
        if(!buf.isWritable(SIZE)) {
            throw new WrongPacketLength("Buffer for SET_CLIENT_DH packet should has capacity at least " + SIZE + " bytes");
        }
        return buf.writeBytes(nonce)
                .writeBytes(serverNonce)
                .writeBytes(clientDhData);
    }

    public static class ClientDhData implements ByteBufMessage {
        /**
         * 304 bytes: nonce 16, serverNonce 16, retry 4, gB 256, then 12 filler bytes.
         */
        public static final int SIZE = 352 + 128 - 176;

        private BigInteger gB;
        private byte[] nonce = new byte[0];
        private byte[] serverNonce = new byte[0];
        /**
         * retry must be set to 4 bytes for writeTo to produce SIZE bytes.
         */
        private byte[] retry = new byte[0];

        public byte[] nonce() {
            return nonce;
        }

        public byte[] serverNonce() {
            return serverNonce;
        }

        public byte[] retry() {
            return retry;
        }

        public BigInteger gB() {
            return gB;
        }

        public ClientDhData nonce(byte[] nonce) {
            this.nonce = nonce;
            return this;
        }

        public ClientDhData serverNonce(byte[] serverNonce) {
            this.serverNonce = serverNonce;
            return this;
        }

        public ClientDhData retry(byte[] retry) {
            this.retry = retry;
            return this;
        }

        public ClientDhData gB(BigInteger gB) {
            this.gB = gB;
            return this;
        }

        @Override
        public ClientDhData restore(ByteBuf buf) {
            if(!buf.isReadable(SIZE)) {
                throw new WrongPacketLength("CLIENT_DH_DATA packet should contains " + SIZE + " bytes");
            }
            retry = new byte[4];
            nonce = new byte[16];
            serverNonce = new byte[16];
            byte[] gBytes = new byte[256];
            // The trailing 12 filler bytes, written as a timestamp and a random int, are skipped.
            buf.readBytes(nonce)
                    .readBytes(serverNonce)
                    .readBytes(retry)
                    .readBytes(gBytes)
                    .skipBytes(12);
            // Signum 1 reads the bytes as an unsigned magnitude, so a set top bit does not make gB
            // negative.
            gB = new BigInteger(1, gBytes);
            return this;
        }

        @Override
        public ByteBuf writeTo(ByteBuf buf) {
            if(!buf.isWritable(SIZE)) {
                throw new WrongPacketLength("Buffer for CLIENT_DH_DATA packet should has capacity at least " + SIZE + " bytes");
            }
            // gB is written at a fixed 256-byte width, so a wider value throws
            // UnsupportedOperationException.
            return buf.writeBytes(nonce)
                    .writeBytes(serverNonce)
                    .writeBytes(retry)
                    .writeBytes(CryptoUtils.toByteArray(gB, 256))
                    .writeLong(System.currentTimeMillis())
                    .writeInt(ThreadLocalRandom.current().nextInt());
        }
    }
}
