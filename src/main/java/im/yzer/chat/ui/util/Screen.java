package im.yzer.chat.ui.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Display size and unit conversions from the system display metrics (no Context needed).
 */
public class Screen {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp(float dp) {
        return Math.round(dp * metrics().density);
    }

    /**
     * Converts pixels to scaled pixels (sp).
     */
    public static float spFloat(float px) {
        return px / metrics().scaledDensity;
    }

    public static int getWidth() {
        return metrics().widthPixels;
    }

    public static int getHeight() {
        return metrics().heightPixels;
    }
}
