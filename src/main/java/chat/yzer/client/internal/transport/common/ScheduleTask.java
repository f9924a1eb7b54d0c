/*
 * Wraps a Runnable with an absolute deadline in System.nanoTime units, so it can be run when due.
 * A periodic task moves its deadline forward by its fixed delay each time it is rescheduled, while
 * a run-once, cancelled or once() task reports that it must not be rescheduled.
 */
package chat.yzer.client.internal.transport.common;

import java.util.concurrent.TimeUnit;

public final class ScheduleTask implements Runnable {

  public static ScheduleTask createPeriodic(Runnable command, long delay, TimeUnit timeUnit) {
    return new ScheduleTask(command, delay, timeUnit);
  }

  public static ScheduleTask createRunOnce(Runnable command) {
    return new ScheduleTask(command);
  }

  private long delay;
  private final Runnable command;
  private boolean reschedule;
  private long deadline;

  private ScheduleTask(Runnable command, long interval, TimeUnit timeUnit) {
    this.command = command;
    delay = timeUnit.toNanos(interval);
    deadline = System.nanoTime() + delay;
    reschedule = true;
  }

  /**
   * The deadline stays 0 until setDeadline is called, so a run-once task is due at once.
   */
  private ScheduleTask(Runnable command) {
    this.command = command;
    delay = 0;
    reschedule = false;
  }

  /**
   * Measured from now, not from the previous deadline.
   */
  public void setDeadline(long deadLine, TimeUnit timeUnit) {
    this.deadline = System.nanoTime() + timeUnit.toNanos(deadLine);
  }

  @Override
  public void run() {
    command.run();
  }

  /**
   * Example: a 5-second periodic task rescheduled at time T gets deadline T plus 5,000,000,000 ns
   * and returns true; a run-once or cancelled task keeps its old deadline and returns false.
   */
  public boolean reschedule() {
    if (reschedule) {
      this.deadline = System.nanoTime() + delay;
    }
    return reschedule;
  }

  /**
   * Does not stop a run already in progress; it only makes the next reschedule() return false.
   */
  public void cancel() {
    this.reschedule = false;
  }

  public ScheduleTask once() {
    this.reschedule = false;
    return this;
  }

  public long deadline() {
    return deadline;
  }
}
