/*
 * Models the RES_DH_PARAMS_OK packet (action 3): two 16-byte nonces followed by a 592-byte
 * encrypted block holding ServerDhData. Restoring only slices the block; the first successful
 * serverDhData(key) call decrypts it with the native unauth payload call, using serverNonce as the
 * iv, parses ServerDhData and caches it. The two-argument setter does the reverse when building a
 * packet, serializing ServerDhData with this message's nonces and encrypting it.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import chat.yzer.client.exception.WrongPacketLength;
import chat.yzer.client.handler.codec.crypto.CryptoUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.internal.ThreadLocalRandom;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class ResDhParamsOk implements ByteBufMessage {
    public static final int ACTION_ID = 0x3;
    /**
     * 624 bytes; the 592-byte block is 32 bytes longer than ServerDhData.SIZE (560).
     */
    public static final int SIZE = 16 + 16 + 592;

    private final byte[] nonce = new byte[16];
    private final byte[] serverNonce = new byte[16];
    private ServerDhData dhData;
    private ByteBuf serverDhData;

    public ResDhParamsOk() {
        this.serverDhData = Unpooled.EMPTY_BUFFER;
    }

    public byte[] nonce() {
        return nonce;
    }

    public byte[] serverNonce() {
        return serverNonce;
    }

    public ServerDhData serverDhData(byte[] encryptionKey) {
        // Cached after the first successful call; later calls return it without decrypting, so
        // their key argument has no effect.
        if(dhData == null) {
            ByteBuffer buffer = serverDhData.nioBuffer();
            ByteBuf buf = Unpooled.wrappedBuffer(CryptoUtils.decryptUnauthPayload(encryptionKey, serverNonce, buffer, buffer.position(), buffer.limit()));
            try {
                dhData = new ServerDhData().restore(buf);
            } finally {
                // The decrypted wrapper is released even when parsing throws WrongPacketLength.
                ReferenceCountUtil.safeRelease(buf);
            }
        }
        return dhData;
    }

    public ResDhParamsOk serverDhData(byte[] encryptionKey, ServerDhData serverDhData) {
        final ByteBuf buf = Unpooled.directBuffer(ServerDhData.SIZE);
        try {
            // Overwrites the supplied ServerDhData's nonces with this message's final arrays
            // before encrypting.
            final ByteBuffer buffer = serverDhData.nonce(nonce)
                    .serverNonce(serverNonce)
                    .writeTo(buf)
                    .nioBuffer();
            this.serverDhData = Unpooled.wrappedBuffer(CryptoUtils.encryptUnauthPayload(encryptionKey, serverNonce, buffer, buffer.position(), ServerDhData.SIZE));
        } finally {
            buf.release();
        }
        return this;
    }

    @Override
    public ResDhParamsOk restore(ByteBuf buf) {
        if(!buf.isReadable(SIZE)) {
            throw new WrongPacketLength("RES_DH_PARAMS_OK packet should contains " + SIZE + " bytes");
        }
        // Fills the final nonce arrays in place rather than replacing them.
        buf.readBytes(nonce);
        buf.readBytes(serverNonce);
        // The slice shares memory with buf and takes no reference, so it is only valid while buf
        // is unreleased.
        serverDhData = buf.readSlice(ServerDhData.SIZE + 32);
        return this;
    }

    @Override
    public ByteBuf writeTo(ByteBuf buf) {
        if(!buf.isWritable(SIZE)) {
            throw new WrongPacketLength("Buffer for RES_DH_PARAMS_OK packet should has capacity at least " + SIZE + " bytes");
        }
        return buf;
    }

    public static class ServerDhData implements ByteBufMessage {
        /**
         * 560 bytes: nonce 16, serverNonce 16, gMode 1, ga 256, dhPrime 256, serverTime 8, then 7
         * filler bytes.
         */
        public static final int SIZE = 560;

        private byte[] nonce = new byte[0];
        private byte[] serverNonce = new byte[0];
        private byte gMode;
        private BigInteger ga;
        private BigInteger dhPrime;
        private long serverTime;

        public byte[] nonce() {
            return nonce;
        }

        public byte[] serverNonce() {
            return serverNonce;
        }

        public ServerDhData nonce(byte[] nonce) {
            this.nonce = nonce;
            return this;
        }

        public ServerDhData serverNonce(byte[] serverNonce) {
            this.serverNonce = serverNonce;
            return this;
        }

        public byte gMode() {
            return gMode;
        }

        public BigInteger ga() {
            return ga;
        }

        public BigInteger dhPrime() {
            return dhPrime;
        }

        public long serverTime() {
            return serverTime;
        }

        /**
         * Package-private, so only classes in this package can set these fields.
         */
        ServerDhData gMode(byte gMode) {
            this.gMode = gMode;
            return this;
        }

        ServerDhData ga(BigInteger ga) {
            this.ga = ga;
            return this;
        }

        ServerDhData dhPrime(BigInteger dhPrime) {
            this.dhPrime = dhPrime;
            return this;
        }

        ServerDhData serverTime(long serverTime) {
            this.serverTime = serverTime;
            return this;
        }

        @Override
        public ServerDhData restore(ByteBuf buf) {
            if(!buf.isReadable(SIZE)) {
                throw new WrongPacketLength("SERVER_DH_DATA packet should contains " + SIZE + " bytes");
            }
            byte[] number = new byte[256];
            this.nonce = new byte[16];
            this.serverNonce = new byte[16];
            buf.readBytes(nonce);
            buf.readBytes(serverNonce);
            // The unsigned read is cast back to byte, so 200 is stored as -56.
            gMode((byte) buf.readUnsignedByte());
            buf.readBytes(number);
            // Signum 1 keeps ga and dhPrime non-negative even when their top bit is set.
            ga(new BigInteger(1, number));
            buf.readBytes(number);
            dhPrime(new BigInteger(1, number));
            serverTime(buf.readLong());
            // Skips the 7 filler bytes that writeTo fills with a random int, a random short and a
            // zero byte.
            buf.skipBytes(7);
            return this;
        }

        @Override
        public ByteBuf writeTo(ByteBuf buf) {
            if(!buf.isWritable(SIZE)) {
                throw new WrongPacketLength("Buffer for SERVER_DH_DATA packet should has capacity at least " + SIZE + " bytes");
            }
            // Both numbers are written at a fixed 256-byte width; a wider value throws
            // UnsupportedOperationException.
            return buf.writeBytes(nonce)
                    .writeBytes(serverNonce)
                    .writeByte(gMode)
                    .writeBytes(CryptoUtils.toByteArray(ga, 256))
                    .writeBytes(CryptoUtils.toByteArray(dhPrime, 256))
                    .writeLong(serverTime)
                    .writeInt(ThreadLocalRandom.current().nextInt())
                    .writeShort(ThreadLocalRandom.current().nextInt())
                    .writeByte(0);
        }

        @Override
        public String toString() {
            // Nonces are left out of the text.
            return "ServerDhData{" +
                    "gMode=" + gMode +
                    ", ga=" + ga +
                    ", dhPrime=" + dhPrime +
                    ", serverTime=" + serverTime +
                    '}';
        }
    }
}
