// Stand-in for Answers (com.crashlytics.android.answers.Answers): custom events go to the Android log.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static final Answers DEFAULT = new Answers();

    public static Answers getInstance() {
        Answers kit = Fabric.getKit(Answers.class);
        return kit != null ? kit : DEFAULT;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "event " + event);
    }
}
