/*
 * Retry policy that counts attempts and reports a sleep that doubles per attempt up to a cap.
 * allowRetry, failure and getSleepNano all share the attempts counter, and begin and success reset
 * it to zero. duplicate builds a new policy with the same three settings and a zero count, so
 * copies never share a counter.
 */
package chat.yzer.client.internal.transport.retry;

import chat.yzer.client.internal.transport.RetryPolicy;

public class BoundedExponentialBackoff extends SleepingRetryPolicy {

    private final long baseSleepNanos;
    private final long maxSleepNanos;
    private final int maxAttempts;
    private volatile int attempts;

    public BoundedExponentialBackoff(long baseSleepNanos, long maxSleepNanos, int maxAttempts) {
        this.baseSleepNanos = baseSleepNanos;
        this.maxSleepNanos = maxSleepNanos;
        this.maxAttempts = maxAttempts;
    }

    @Override
    public boolean allowRetry() {
        // Once maxAttempts is reached, no retry is allowed until begin or success resets the
        // count; a maxAttempts of zero or less never allows one.
        return attempts < maxAttempts;
    }

    @Override
    public RetryPolicy failure(Exception cause) {
        // Both this call and getSleepNano raise the count, so a failure followed by a sleep query
        // uses up two attempts.
        attempts++;
        return this;
    }

    @Override
    public RetryPolicy begin() {
        attempts = 0;
        return this;
    }

    @Override
    public RetryPolicy success() {
        attempts = 0;
        return this;
    }

    @Override
    public int getAttemptCount() {
        return attempts;
    }

    @Override
    public RetryPolicy duplicate() {
        return new BoundedExponentialBackoff(baseSleepNanos, maxSleepNanos, maxAttempts);
    }

    /** Each call counts one attempt: base * 2^attempts, capped at the maximum. */
    @Override
    public long getSleepNano() {
        long sleep = baseSleepNanos;
        // Shifting stops as soon as the cap is reached. Example with base 100, max 1000: at 3
        // attempts the loop gives 800; at 4 attempts it goes to 1600, which min turns into 1000.
        for (int i = 0; i < attempts && sleep < maxSleepNanos; i++) {
            sleep <<= 1;
        }
        attempts++;
        return Math.min(sleep, maxSleepNanos);
    }
}
