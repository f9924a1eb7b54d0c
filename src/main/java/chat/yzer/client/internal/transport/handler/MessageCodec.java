/*
 * A codec whose inbound and outbound messages share one type, so a single acceptance check serves
 * both directions.
 */
package chat.yzer.client.internal.transport.handler;

public abstract class MessageCodec<Message> extends Message2MessageCodec<Message, Message> {

  protected abstract boolean acceptable(Object msg);

  @Override
  protected boolean aceptable(Object msg, boolean inbound) {
    return acceptable(msg);
  }
}
