// Stand-in for SoLoader (com.facebook.soloader.SoLoader), whose served init reads the APK and native library folders
// that a JVM host (Robolectric) does not have: libraries are loaded with System.loadLibrary from java.library.path.
package com.facebook.soloader;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class SoLoader {
    private static final Set<String> loaded = new HashSet<>();

    public static void init(Context context, boolean nativeExopackage) {
        init(context, 0);
    }

    public static void init(Context context, int flags) {
    }

    /** Returns true when the library was loaded by this call, false when it already was; throws UnsatisfiedLinkError if missing. */
    public static synchronized boolean loadLibrary(String shortName) {
        if (loaded.contains(shortName)) return false;
        System.loadLibrary(shortName);
        loaded.add(shortName);
        return true;
    }
}
