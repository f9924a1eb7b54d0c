/*
 * Decodes a file with ImageHelper's high-quality pixel budget and turns a null result into an
 * ImageLoadException naming the path.
 */
package im.yzer.chat.util.legacy;

import android.graphics.Bitmap;

import im.yzer.chat.util.ImageHelper;
import im.yzer.chat.util.legacy.images.ImageLoadException;

public class ImageLoading {
    public static Bitmap loadBitmapOptimized(String path) throws ImageLoadException {
        Bitmap bitmap = ImageHelper.loadOptimizedHQ(path);
        if (bitmap == null) {
            throw new ImageLoadException("Unable to decode " + path);
        }
        return bitmap;
    }
}
