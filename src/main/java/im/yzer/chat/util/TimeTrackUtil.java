/*
 * Measures elapsed wall-clock time from construction, both as intervals between calls and as a
 * running total.
 */
package im.yzer.chat.util;

public class TimeTrackUtil {

    private final long start = System.currentTimeMillis();
    private long prev;

    public TimeTrackUtil() {
        prev = start;
    }

    /**
     * The first call measures from construction; each later call measures from the previous call.
     */
    public long track() {
        long now = System.currentTimeMillis();
        long track = now - prev;

        prev = now;

        return track;
    }

    public long total() {
        return System.currentTimeMillis() - start;
    }
}
