/*
 * A RetryPolicy that also reports how many nanoseconds to wait before the next try.
 */
package chat.yzer.client.internal.transport.retry;

import chat.yzer.client.internal.transport.RetryPolicy;

public abstract class SleepingRetryPolicy implements RetryPolicy {

    public abstract long getSleepNano();
}
