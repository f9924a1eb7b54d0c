/*
 * Single-method callback taking no arguments, so no message payload reaches it.
 */
package chat.yzer.client.handler;

public interface NewMessageListener {
    void onNewMessage();
}
