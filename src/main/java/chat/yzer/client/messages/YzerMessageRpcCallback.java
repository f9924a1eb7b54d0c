package chat.yzer.client.messages;

import timber.log.Timber;

/**
 * Specialized callback for messages with RPC contract. Clients SHOULD use this
 * callback for RPC messages or the events should be ignored.
 *
 */
public interface YzerMessageRpcCallback extends YzerMessageCallback {
    void onResponseReceived(YzerMessage message);

    void onResponseTimeout();

    /**
     * Adds debug logging for the response events to the logging-only default. RPC callers override
     * the events they need.
     */
    class Default extends YzerMessageCallback.Default implements YzerMessageRpcCallback {
        @Override
        public void onResponseReceived(YzerMessage message) {
            Timber.d("Message response received: %s", message);
        }

        @Override
        public void onResponseTimeout() {
            Timber.d("Message response timeout");
        }
    }
}
