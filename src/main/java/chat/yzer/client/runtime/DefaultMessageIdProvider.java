package chat.yzer.client.runtime;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Default implementation of message ID provider. Generates even IDs, starting
 * from the current epoch time and incremented by 2
 *
 */
public class DefaultMessageIdProvider implements YzerMessageIdProvider {
    @SuppressWarnings("FieldCanBeLocal")
    private final AtomicLong currentId;

    public DefaultMessageIdProvider() {
        // & ~1 clears the lowest bit so every ID is even; for example, 1001 becomes 1000.
        this.currentId = new AtomicLong((System.currentTimeMillis()) & ~1);
    }

    @Override
    public long reserveId() {
        // getAndAdd returns the value before adding, so concurrent callers each get a distinct ID:
        // 1000, 1002, 1004, and so on.
        return currentId.getAndAdd(2);
    }
}
