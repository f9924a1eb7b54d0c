/*
 * Reads a SET_CLIENT_DH_FAIL payload of two 16-byte nonces and an 8-byte pq, 40 bytes, in that
 * order.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import chat.yzer.client.exception.WrongPacketLength;

import io.netty.buffer.ByteBuf;

public class ResSetClientDhFail implements ByteBufMessage {

  public static final int ACTION_ID = 0x08;

  public static final int SIZE = 16 * 2 + 8;

  /**
   * The array is final and restore fills it in place, so an array returned by nonce() before a
   * restore sees the new bytes.
   */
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
  public ResSetClientDhFail restore(ByteBuf buf) {
    if (!buf.isReadable(SIZE)) {
      throw new WrongPacketLength("SET_CLIENT_DH_FAIL packet should contains 40 bytes");
    }
    // Each readBytes fills its whole 16-byte array and returns the buffer, so the chain ends by
    // reading the big-endian long.
    pq = buf.readBytes(nonce)
        .readBytes(serverNonce)
        .readLong();
    return this;
  }

  @Override
  public ByteBuf writeTo(ByteBuf buf) {
    if (!buf.isWritable(SIZE)) {
      throw new WrongPacketLength("Buffer for SET_CLIENT_DH_FAIL packet should has capacity at least 40 bytes");
    }
    return buf;
  }
}
