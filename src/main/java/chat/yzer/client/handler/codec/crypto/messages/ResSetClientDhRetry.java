/*
 * Holds and serializes the SET_CLIENT_DH_RETRY payload: nonce and serverNonce of 16 bytes each and
 * a 4-byte retry field, 36 bytes, in that order.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import chat.yzer.client.exception.WrongPacketLength;

import io.netty.buffer.ByteBuf;

public class ResSetClientDhRetry implements ByteBufMessage {

  public static final int ACTION_ID = 0x07;

  /**
   * 16 + 16 + 4 = 36.
   */
  public static final int SIZE = 36;

  private byte[] nonce = new byte[0];

  private byte[] serverNonce = new byte[0];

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


  public ResSetClientDhRetry nonce(byte[] nonce) {
    this.nonce = nonce;
    return this;
  }

  public ResSetClientDhRetry serverNonce(byte[] serverNonce) {
    this.serverNonce = serverNonce;
    return this;
  }

  public ResSetClientDhRetry retry(byte[] retry) {
    this.retry = retry;
    return this;
  }

  @Override
  public ResSetClientDhRetry restore(ByteBuf buf) {
    if (!buf.isReadable(SIZE)) {
      throw new WrongPacketLength("SET_CLIENT_DH_RETRY packet should contains 36 bytes");
    }
    nonce = new byte[16];
    serverNonce = new byte[16];
    // retry is kept as 4 raw bytes and is not decoded into a number here.
    retry = new byte[4];

    buf.readBytes(nonce)
        .readBytes(serverNonce)
        .readBytes(retry);

    return this;
  }

  @Override
  public ByteBuf writeTo(ByteBuf buf) {
    if (!buf.isWritable(SIZE)) {
      throw new WrongPacketLength("Buffer for SET_CLIENT_DH_RETRY packet should has capacity at least 36 bytes");
    }
    // Each array is written whole, so the byte count equals the sum of the arrays' lengths, which
    // is 36 after a restore.
    return buf.writeBytes(nonce)
        .writeBytes(serverNonce)
        .writeBytes(retry);
  }
}
