/*
 * Declares a retry policy driven by begin, success and failure calls, with an attempt count and a
 * way to copy it.
 */
package chat.yzer.client.internal.transport;

public interface RetryPolicy {

  boolean allowRetry();

  RetryPolicy failure(Exception cause);

  RetryPolicy begin();

  RetryPolicy success();

  int getAttemptCount();

  RetryPolicy duplicate();

}
