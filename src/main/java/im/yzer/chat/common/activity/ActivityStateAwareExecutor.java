/*
 * Runs tasks at once while resumed and queues them while paused, then drains the queue in
 * submission order on resume. The flag and queue are unsynchronized, so all calls belong on one
 * thread.
 */
package im.yzer.chat.common.activity;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

public class ActivityStateAwareExecutor implements Executor {

    private boolean paused;
    private final Queue<Runnable> taskQueue = new LinkedList<>();


    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        Runnable runnable;
        while ((runnable = taskQueue.poll()) != null) {
            runnable.run();
        }


    }

    @Override
    public void execute(@NonNull Runnable command) {
        if (paused) {
            taskQueue.add(command);
        } else {
            command.run();
        }
    }

}
