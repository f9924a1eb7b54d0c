package chat.yzer.client.runtime;

import chat.yzer.client.messages.YzerMessage;

/**
 * A callback for YZER client
 *
 */
public interface YzerClientCallback extends YzerClientStatusCallback {
    /**
     * Returns received client message to the user for processing
     *
     * @param message - the received message
     */
    void onMessage(YzerMessage message);
}
