/*
 * Base for codecs between raw ByteBufs and messages: inbound it takes any ByteBuf, outbound it
 * asks the subclass.
 */
package chat.yzer.client.internal.transport.handler;

import io.netty.buffer.ByteBuf;

public abstract class Byte2MessageCodec<Message> extends Message2MessageCodec<ByteBuf, Message> {

  @Override
  protected boolean aceptable(Object object, boolean inbound) {
    return inbound ? object instanceof ByteBuf : aceptable(object);
  }

  /**
   * Decides only which outbound objects this codec encodes.
   */
  protected abstract boolean aceptable(Object object);
}
