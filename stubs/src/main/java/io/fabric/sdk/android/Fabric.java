// Stand-in for Fabric (io.fabric.sdk.android.Fabric): keeps the kits the app starts with; reports go to the log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static volatile List<Kit> kits = java.util.Collections.emptyList();

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        Fabric.kits = Arrays.asList(kits);
        Log.i("Fabric", "Initializing " + Fabric.kits.size() + " kits");
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (type.isInstance(kit)) return type.cast(kit);
        }
        return null;
    }
}
