/*
 * Reports the device clock corrected by an offset taken from NTP data passed to
 * onTimeDifferenceUpdated. It saves that offset through Prefs, so a restart begins with the last
 * known correction. The static currentTimeMillis reads through the most recently constructed
 * instance, so one must exist before it is called.
 */
package im.yzer.chat.data;

import chat.yzer.client.runtime.YzerTimeProvider;

import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.local.TimePrefsAccess;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TimeProvider extends YzerTimeProvider.Default {
    private final TimePrefsAccess timePrefsAccess;
    private volatile long         offset;
    private static TimeProvider   INSTANCE;

    @Inject
    public TimeProvider(Prefs storage) {
        this.timePrefsAccess = storage.getTimePrefsAccess();
        INSTANCE =this;
        this.offset = this.timePrefsAccess.getTimeOffset();
    }

    @Override
    protected void onTimeDifferenceUpdated(YzerTimeProvider.Default.NtpData data) {
        this.offset = data.delta;
        Schedulers.computation().scheduleDirect(() -> TimeProvider.this.timePrefsAccess.setTimeOffset(TimeProvider.this.offset));
    }

    @Override
    public long getCurrentTimeMillis() {
        // Example: a device clock of 1,000,000 ms with an offset of -250 gives 999,750.
        return System.currentTimeMillis() + offset;
    }

    public static long currentTimeMillis() {
        return INSTANCE.getCurrentTimeMillis();
    }

}
