package chat.yzer.client.runtime;

/**
 * A callback with client status events
 *
 */
public interface YzerClientStatusCallback {
    /**
     * Callback, executed on successful connection
     */
    void onConnected();

    /**
     * Callback, executed on client channel disconnection
     */
    void onDisconnected();

    /**
     * Callback, executed on client pipeline exception
     */
    void onError(Throwable throwable);

    /**
     * Callback, executed on eviction event
     */
    void onSessionEvicted(boolean isResumptionAvailable);
}
