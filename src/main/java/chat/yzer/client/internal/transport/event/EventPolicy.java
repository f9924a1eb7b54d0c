/*
 * Holds tunable settings for an event loop: minimum timeout, wheel size, commands per loop and a
 * retry policy. Each setter changes this instance and returns it for chaining.
 */
package chat.yzer.client.internal.transport.event;

import chat.yzer.client.internal.transport.RetryPolicy;
import chat.yzer.client.internal.transport.retry.BoundedExponentialBackoff;

public final class EventPolicy {

  /**
   * One shared instance; because the setters change it in place, any change is seen by all code
   * that uses DEFAULT.
   */
  public static final EventPolicy DEFAULT = new EventPolicy();

  private int minTimeout = 100;
  private int ticksPerWheel = 256;
  private int commandsPerEventLoop = 256;
  /**
   * Returned as is by retryPolicy(), so all callers of this EventPolicy share this one RetryPolicy
   * instance.
   */
  private RetryPolicy retryPolicy = new BoundedExponentialBackoff(1L, 10000L, 10);

  public int minTimeout() {
    return minTimeout;
  }

  public int ticksPerWheel() {
    return ticksPerWheel;
  }

  public int commandsPerEventLoop() {
    return commandsPerEventLoop;
  }

  public EventPolicy minTimeout(int minTimeout) {
    this.minTimeout = minTimeout;
    return this;
  }

  public EventPolicy ticksPerWheel(int ticksPerWheel) {
    this.ticksPerWheel = ticksPerWheel;
    return this;
  }

  public EventPolicy commandsPerEventLoop(int commandsPerEventLoop) {
    this.commandsPerEventLoop = commandsPerEventLoop;
    return this;
  }

  public RetryPolicy retryPolicy() {
    return retryPolicy;
  }

  public EventPolicy retryPolicy(RetryPolicy retryPolicy) {
    this.retryPolicy = retryPolicy;
    return this;
  }
}
