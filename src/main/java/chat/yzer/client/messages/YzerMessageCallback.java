package chat.yzer.client.messages;

import timber.log.Timber;

/**
 * Generic callback, that handles client message events in common flow
 *
 */
public interface YzerMessageCallback {
    /**
     * Callback, executed on message ID registration
     *
     * @param messageId - reserved message ID
     */
    void registerId(long messageId);

    /**
     * Callback, executed on exception, thrown during message processing
     *
     * @param e - exception
     */
    void onException(Throwable e);

    /**
     * Callback, executed when no reply ACK is received
     */
    void onAckTimeout();

    /**
     * Callback, executed when no reply PACK is received
     */
    void onPackTimeout();

    /**
     * Callback, executed when ACK is received on message
     */
    void onAckReceived();

    /**
     * Callback, executed on NACK is received on message
     *
     * @param nack - Received NACK
     */
    void onNackReceived(YzerMessage.MessageNack nack);

    /**
     * Callback, executed on PACK is received on message
     *
     * @param pack - Received PACK
     */
    void onPackReceived(YzerMessage.MessagePack pack);

    /**
     * Callback, executed when the message is flushed to the socket
     */
    void onFlushed();

    /**
     * Shared logging-only instance for callers that need no notifications. Default keeps no state,
     * so one instance can serve every message.
     */
    YzerMessageCallback VOID_CALLBACK = new Default();

    /**
     * Logging-only implementation. Subclass it and override just the events you care about. Normal
     * events log at verbose level, timeouts as warnings and exceptions as errors.
     */
    class Default implements YzerMessageCallback {
        @Override
        public void registerId(long messageId) {
            Timber.v("Registered message id: %d", messageId);
        }

        @Override
        public void onException(Throwable e) {
            Timber.e(e, "Message send error with exception:");
        }

        @Override
        public void onAckTimeout() {
            Timber.w("Message ack timeout received");
        }

        @Override
        public void onPackTimeout() {
            Timber.w("Message pack timeout received");
        }

        @Override
        public void onAckReceived() {
            Timber.v("Message ack received");
        }

        @Override
        public void onNackReceived(YzerMessage.MessageNack nack) {
            Timber.v("Message nack received: %s", nack);
        }

        @Override
        public void onPackReceived(YzerMessage.MessagePack pack) {
            Timber.v("Message pack received: %s", pack);
        }

        @Override
        public void onFlushed() {
            Timber.v("Message flushed to socket");
        }
    }
}
