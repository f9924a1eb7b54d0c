/*
 * Stores the server time offset in Prefs. A read returns 0 when it was never set, and a write uses
 * apply, so it does not block.
 */
package im.yzer.chat.data.local;

public class TimePrefsAccess {

    private static final String KEY_SERVER_TIME_OFFSET = "KEY_SERVER_TIME_OFFSET";
    private final Prefs prefs;

    public TimePrefsAccess(Prefs prefs) {
        this.prefs = prefs;
    }

    public Long getTimeOffset() {
        return prefs.getLong(KEY_SERVER_TIME_OFFSET);
    }

    public void setTimeOffset(long offset) {
        prefs.applyLong(KEY_SERVER_TIME_OFFSET, offset);
    }

}
