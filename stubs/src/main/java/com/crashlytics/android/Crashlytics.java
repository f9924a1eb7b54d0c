// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the kit and its non-null core, reporting to the Android log.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final Crashlytics DEFAULT = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        return kit != null ? kit : DEFAULT;
    }

    public static void setString(String key, String value) {
        getInstance().core.setString(key, value);
    }
}
