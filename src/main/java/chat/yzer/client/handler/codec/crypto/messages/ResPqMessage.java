/*
 * Holds and serializes the RES_PQ payload: two 16-byte nonces followed by an 8-byte pq, 40 bytes
 * in all, read and written in that fixed order. The setters chain to build an outgoing message,
 * and restore fills one from a received buffer.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import chat.yzer.client.exception.WrongPacketLength;

import io.netty.buffer.ByteBuf;

public class ResPqMessage implements ByteBufMessage {

  public static final int ACTION_ID = 0x01;

  /**
   * Two 16-byte nonces plus one 8-byte long: 16 * 2 + 8 = 40.
   */
  public static final int SIZE = 16 * 2 + 8;

  private byte[] nonce;

  private byte[] serverNonce;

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


  public ResPqMessage nonce(byte[] nonce) {
    this.nonce = nonce;
    return this;
  }

  public ResPqMessage serverNonce(byte[] serverNonce) {
    this.serverNonce = serverNonce;
    return this;
  }

  public ResPqMessage pq(long pq) {
    this.pq = pq;
    return this;
  }

  @Override
  public ResPqMessage restore(ByteBuf buf) {
    if (!buf.isReadable(SIZE)) {
      throw new WrongPacketLength("RES_PQ packet should contains 40 bytes");
    }
    // Fresh arrays are allocated, so arrays returned earlier by nonce() or serverNonce() keep
    // their old bytes.
    nonce = new byte[16];
    serverNonce = new byte[16];
    buf.readBytes(nonce);
    buf.readBytes(serverNonce);
    pq = buf.readLong();
    return this;
  }

  @Override
  public ByteBuf writeTo(ByteBuf buf) {
    if (!buf.isWritable(SIZE)) {
      throw new WrongPacketLength("Buffer for RES_PQ packet should has capacity at least 40 bytes");
    }
    return buf.writeBytes(nonce)
        .writeBytes(serverNonce)
        .writeLong(pq);
  }
}
