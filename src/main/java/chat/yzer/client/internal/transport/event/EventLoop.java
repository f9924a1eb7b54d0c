/*
 * Declares an Executor that also runs ScheduleTasks later, tells whether the calling thread is its
 * own, creates and closes channels for connection ids, and exposes its tuning policy.
 */
package chat.yzer.client.internal.transport.event;

import chat.yzer.client.internal.transport.Channel;
import chat.yzer.client.internal.transport.ClientPipeline;
import chat.yzer.client.internal.transport.common.ScheduleTask;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public interface EventLoop extends Executor {

  void schedule(ScheduleTask task);

  void schedule(ScheduleTask task, long delay, TimeUnit timeUnit);

  /**
   * Returns the task it creates, so the caller keeps a handle to cancel it.
   */
  ScheduleTask schedule(Runnable command, long delay, TimeUnit timeUnit);

  boolean inEventLoop();

  @Override
  void execute(Runnable task);

  Channel createChannel(long connectionId, ClientPipeline pipeline);

  void closeChannels();

  EventPolicy policy();
}
