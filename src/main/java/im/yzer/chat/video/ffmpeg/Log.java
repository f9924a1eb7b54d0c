/*
 * Package-private wrapper over android.util.Log that writes nothing unless DEBUG is turned on
 * through setDEBUG, and it is off by default. The tag defaults to the simple name of FFmpeg and
 * can be replaced with setTAG. Each level method logs the message's toString, and a null message
 * is logged as the text null.
 */
package im.yzer.chat.video.ffmpeg;

class Log {
    private static String TAG = FFmpeg.class.getSimpleName();
    private static boolean DEBUG = false;

    static void setDEBUG(boolean isDebug) {
        DEBUG = isDebug;
    }

    static void setTAG(String tag) {
        TAG = tag;
    }

    static void d(Object msg) {
        if (DEBUG) {
            android.util.Log.d(TAG, msg != null ? msg.toString() : "" + null);
        }
    }

    static void e(Object msg) {
        if (DEBUG) {
            android.util.Log.e(TAG, msg != null ? msg.toString() : "" + null);
        }
    }

    static void w(Object msg) {
        if (DEBUG) {
            android.util.Log.w(TAG, msg != null ? msg.toString() : "" + null);
        }
    }

    static void i(Object msg) {
        if (DEBUG) {
            android.util.Log.i(TAG, msg != null ? msg.toString() : "" + null);
        }
    }

    static void v(Object msg) {
        if (DEBUG) {
            android.util.Log.v(TAG, msg != null ? msg.toString() : "" + null);
        }
    }

    static void e(Object msg, Throwable t) {
        if (DEBUG) {
            android.util.Log.e(TAG, msg != null ? msg.toString() : "" + null, t);
        }
    }

    static void e(Throwable t) {
        if (DEBUG) {
            android.util.Log.e(TAG, "", t);
        }
    }
}
