package chat.yzer.client.runtime;

/**
 * Generator of message IDs
 */
public interface YzerMessageIdProvider {
    /**
     * Each call reserves and returns the ID for one message.
     */
    long reserveId();
}
