/*
 * Models the REQ_DH_PARAMS packet (action 2) and, nested, a 256-byte inner data block ending in
 * random padding. Both classes are filled through chained setters, and writeTo emits the fields in
 * declaration order as big-endian integers followed by raw byte arrays; PqInnerData.restore reads
 * that same order back. The outer writeTo does not check array lengths, so callers must supply
 * 16-byte nonces and a 256-byte inner data array for the output to total SIZE.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import chat.yzer.client.exception.WrongPacketLength;

import io.netty.buffer.ByteBuf;
import java.security.SecureRandom;

public class ReqDhParams implements ByteBufMessage {
    public static int ACTION_ID = 2;
    /**
     * 304 bytes: pq 8, the two factors 4 each, nonce 16, serverNonce 16, inner data 256.
     */
    public static int SIZE = 8 + 4 + 4 + 16 + 16 + 256;

    private long pq;
    private int factorP;
    private int factorQ;
    private byte[] nonce;
    private byte[] serverNonce;
    private byte[] pqInnerData;

    /**
     * Leaves every array null; set them all before writeTo, which cannot write a null array.
     */
    public ReqDhParams() {
    }

    public ReqDhParams(long pq, int factorP, int factorQ, byte[] nonce, byte[] serverNonce, byte[] pqInnerData) {
        this.pq = pq;
        this.factorP = factorP;
        this.factorQ = factorQ;
        this.nonce = nonce;
        this.serverNonce = serverNonce;
        this.pqInnerData = pqInnerData;
    }

    public long pq() {
        return pq;
    }

    public int p() {
        return factorP;
    }

    public int q() {
        return factorQ;
    }

    public byte[] nonce() {
        return nonce;
    }

    public byte[] serverNonce() {
        return serverNonce;
    }

    public byte[] pqInnerData() {
        return pqInnerData;
    }

    public ReqDhParams pq(long pq) {
        this.pq = pq;
        return this;
    }

    public ReqDhParams p(int factorP) {
        this.factorP = factorP;
        return this;
    }

    public ReqDhParams q(int factorQ) {
        this.factorQ = factorQ;
        return this;
    }

    public ReqDhParams nonce(byte[] nonce) {
        this.nonce = nonce;
        return this;
    }

    public ReqDhParams serverNonce(byte[] serverNonce) {
        this.serverNonce = serverNonce;
        return this;
    }

    public ReqDhParams pqInnerData(byte[] pqInnerData) {
        this.pqInnerData = pqInnerData;
        return this;
    }

    @Override
    public ReqDhParams restore(ByteBuf buf) {
        // Throws WrongPacketLength when fewer than SIZE bytes remain readable.
        if(!buf.isReadable(SIZE)) {
            throw new WrongPacketLength("REQ_DH_PARAMS packet should contains " + SIZE + " bytes");
        }
        return this;
    }

    @Override
    public ByteBuf writeTo(ByteBuf buf) {
        // Compares against the bytes writable at the current capacity, not the maximum capacity,
        // so a buffer that could still grow is rejected too; nothing is written on failure.
        if(!buf.isWritable(SIZE)) {
            throw new WrongPacketLength("Buffer for REQ_DH_PARAMS packet should has capacity at least " + SIZE + " bytes");
        }
        return buf.writeLong(pq)
                  .writeInt(factorP)
                  .writeInt(factorQ)
                  .writeBytes(nonce)
                  .writeBytes(serverNonce)
                  .writeBytes(pqInnerData);
    }

    public static class PqInnerData implements ByteBufMessage {
        /**
         * 256 bytes: 80 bytes of fields plus 176 bytes of random padding.
         */
        public static final int SIZE = 8 + 4 + 4 + 16 + 16 + 32 + 176;

        private int factorP;
        private long pq;
        private int factorQ;
        /**
         * The three nonce fields start out sharing one empty array until set or restored.
         */
        private byte[] nonce = new byte[0];
        private byte[] serverNonce = nonce;
        private byte[] newNonce = serverNonce;

        public long pq() {
            return pq;
        }

        public int p() {
            return factorP;
        }

        public int q() {
            return factorQ;
        }

        public byte[] nonce() {
            return nonce;
        }

        public byte[] serverNonce() {
            return serverNonce;
        }

        public byte[] newNonce() {
            return newNonce;
        }

        public PqInnerData pq(long pq) {
            this.pq = pq;
            return this;
        }

        public PqInnerData p(int factorP) {
            this.factorP = factorP;
            return this;
        }

        public PqInnerData q(int factorQ) {
            this.factorQ = factorQ;
            return this;
        }

        public PqInnerData nonce(byte[] nonce) {
            this.nonce = nonce;
            return this;
        }

        public PqInnerData serverNonce(byte[] serverNonce) {
            this.serverNonce = serverNonce;
            return this;
        }

        public PqInnerData newNonce(byte[] newNonce) {
            this.newNonce = newNonce;
            return this;
        }

        @Override
        public PqInnerData restore(ByteBuf buf) {
            if(!buf.isReadable(SIZE)) {
                throw new WrongPacketLength("PQ_INNER_DATA packet should contains " + SIZE + " bytes");
            }
            // Reads the 80 field bytes; the 176 padding bytes are left unread, so the reader index
            // stops short of the end of the block.
            pq = buf.readLong();
            factorP = buf.readInt();
            factorQ = buf.readInt();
            // Fresh arrays on every restore, so arrays handed out earlier are not overwritten.
            nonce = new byte[16];
            serverNonce = new byte[16];
            newNonce = new byte[32];
            buf.readBytes(nonce);
            buf.readBytes(serverNonce);
            buf.readBytes(newNonce);
            return this;
        }

        @Override
        public ByteBuf writeTo(ByteBuf buf) {
            if(!buf.isWritable(SIZE)) {
                throw new WrongPacketLength("Buffer for PQ_INNER_DATA packet should has capacity at least " + SIZE + " bytes");
            }
            // Fresh random padding per call, so writing the same object twice yields different
            // blocks.
            byte[] padding = new byte[176];
            new SecureRandom().nextBytes(padding);
            return buf.writeLong(pq)
                      .writeInt(factorP)
                      .writeInt(factorQ)
                      .writeBytes(nonce)
                      .writeBytes(serverNonce)
                      .writeBytes(newNonce)
                      .writeBytes(padding);
        }
    }
}
