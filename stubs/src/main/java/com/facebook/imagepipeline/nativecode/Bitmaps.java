// Stand-in for Fresco's nativecode.Bitmaps, whose served copy is done in the Android-only libimagepipeline:
// the pixels are copied through the Bitmap API.
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

public class Bitmaps {
    public static void copyBitmap(Bitmap dest, Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        dest.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
