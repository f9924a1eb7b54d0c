/*
 * Reads image sizes, decodes files downsampled by powers of two to fit a pixel budget, and writes
 * bitmaps as JPEG.
 */
package im.yzer.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {
    private static final int MAX_PIXELS_HQ = 1280 * 1280;
    private static final int JPEG_QUALITY = 87;

    public static class BitmapSize {
        public final int width;
        public final int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static BitmapSize getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; a file that can't be read
        // leaves non-positive sizes, which give null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new BitmapSize(options.outWidth, options.outHeight);
    }

    public static Bitmap loadOptimizedHQ(String path) {
        return loadOptimized(path, MAX_PIXELS_HQ);
    }

    static Bitmap loadOptimized(String path, int maxPixels) {
        BitmapSize size = getImageSize(path);
        if (size == null) {
            return null;
        }
        int scale = 1;
        // Doubles the sample size until the downsampled pixel count fits; the long cast keeps the
        // product from overflowing. Example: a 4000×3000 image against 1280×1280 (1,638,400) stops
        // at 4, giving 1000×750.
        while ((long) (size.width / scale) * (size.height / scale) > maxPixels) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void save(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
    }
}
