// Stand-in for Fresco's NativeRoundingFilter, whose served filter is in the Android-only libnative-filters:
// clears the pixels outside the bitmap's inscribed circle, softening the edge when anti-aliased.
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

public class NativeRoundingFilter {
    public static void toCircle(Bitmap bitmap, boolean antiAliased) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float radius = Math.min(width, height) / 2f;
        float centerX = width / 2f;
        float centerY = height / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double distance = Math.hypot(x + 0.5 - centerX, y + 0.5 - centerY);
                double coverage = antiAliased ? Math.max(0, Math.min(1, radius - distance + 0.5)) : distance <= radius ? 1 : 0;
                int alpha = (int) Math.round((pixels[y * width + x] >>> 24) * coverage);
                pixels[y * width + x] = alpha << 24 | (pixels[y * width + x] & 0xFFFFFF);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
