/*
 * Holds and serializes the SET_CLIENT_DH_OK payload: nonce, serverNonce and privateClientNonceSha,
 * each 16 bytes and 48 in all, in that order in both directions.
 */
package chat.yzer.client.handler.codec.crypto.messages;

import chat.yzer.client.exception.WrongPacketLength;

import io.netty.buffer.ByteBuf;

public class ResSetClientDhOk implements ByteBufMessage {

  public static final int ACTION_ID = 0x06;

  public static final int SIZE = 16 * 3;

  /**
   * Each field starts as an empty array, so writeTo on a message that was never set or restored
   * writes no bytes for that field.
   */
  private byte[] nonce = new byte[0];

  private byte[] serverNonce = new byte[0];

  private byte[] privateClientNonceSha = new byte[0];


  public byte[] nonce() {
    return nonce;
  }

  public byte[] serverNonce() {
    return serverNonce;
  }

  public byte[] privateClientNonceSha() {
    return privateClientNonceSha;
  }


  public ResSetClientDhOk nonce(byte[] nonce) {
    this.nonce = nonce;
    return this;
  }

  public ResSetClientDhOk serverNonce(byte[] serverNonce) {
    this.serverNonce = serverNonce;
    return this;
  }

  public ResSetClientDhOk privateClientNonceSha(byte[] privateClientNonceSha) {
    this.privateClientNonceSha = privateClientNonceSha;
    return this;
  }

  @Override
  public ResSetClientDhOk restore(ByteBuf buf) {
    if (!buf.isReadable(SIZE)) {
      throw new WrongPacketLength("SET_CLIENT_DH_OK packet should contains 48 bytes");
    }
    // New 16-byte arrays replace whatever the setters stored, so restore reads exactly 48 bytes
    // and leaves arrays returned earlier untouched.
    nonce = new byte[16];
    serverNonce = new byte[16];
    privateClientNonceSha = new byte[16];

    buf.readBytes(nonce)
        .readBytes(serverNonce)
        .readBytes(privateClientNonceSha);

    return this;
  }

  @Override
  public ByteBuf writeTo(ByteBuf buf) {
    // isWritable compares against the buffer's current capacity, so a buffer that could still grow
    // but is short right now makes this throw.
    if (!buf.isWritable(SIZE)) {
      throw new WrongPacketLength("Buffer for SET_CLIENT_DH_OK packet should has capacity at least 48 bytes");
    }
    return buf.writeBytes(nonce)
        .writeBytes(serverNonce)
        .writeBytes(privateClientNonceSha);
  }
}
