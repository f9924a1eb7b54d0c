/*
 * Logs wall-clock timing checkpoints under one tag. Each checkpoint prints the time since the
 * previous checkpoint and since start.
 */
package im.yzer.chat.util;

import android.util.Log;

public class TimeMeasure {

    private long start, prev;
    private final String tag;

    private TimeMeasure(String tag) {
        this.tag = "TimeMeasure|" + tag;
    }

    public static TimeMeasure start(String tag) {
        TimeMeasure measure = new TimeMeasure(tag);
        // Starting here means callers get an instance that is already measuring.
        measure.start();
        return measure;
    }

    /**
     * Can be called again to restart both the total and the interval.
     */
    public void start() {
        start = System.currentTimeMillis();
        prev = start;
    }

    public void log(String msg) {
        long now = System.currentTimeMillis();
        // Prints, for example, "main | loaded 12ms. Total: 40ms", where 12 is the time since the
        // previous `log` or `start`.
        Log.d(tag, Thread.currentThread().getName() + " | " + msg + " " + (now - prev) + "ms. Total: " + (now - start) + "ms");
        prev = now;
    }
}
