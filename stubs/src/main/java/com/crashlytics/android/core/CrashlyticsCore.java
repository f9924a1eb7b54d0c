// Stand-in for Crashlytics' CrashlyticsCore: log lines, non-fatal exceptions and keys go to the Android log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final String TAG = "Crashlytics";

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    public void logException(Throwable throwable) {
        if (throwable != null) {
            Log.e(TAG, "Non-fatal exception", throwable);
        }
    }

    public void setString(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }
}
