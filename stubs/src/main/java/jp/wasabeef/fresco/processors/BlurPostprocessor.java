// Stand-in for fresco-processors' BlurPostprocessor (jp.wasabeef.fresco.processors): scales the image down by
// sampling, box-blurs it with the given radius and draws it back over the whole destination.
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * No postprocessor cache key is given, so Fresco does not cache the blurred result, unlike the
 * library, which keys it on radius and sampling.
 */
public class BlurPostprocessor extends BasePostprocessor {
    private final int radius;
    private final int sampling;

    /**
     * The context is ignored here, while the library uses it for a RenderScript blur.
     */
    public BlurPostprocessor(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(source, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        blur(pixels, pass, width, height, true);
        blur(pass, pixels, width, height, false);
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        new Canvas(dest).drawBitmap(blurred, null, new Rect(0, 0, dest.getWidth(), dest.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /** One box-blur pass along rows or columns: each channel is the mean over the pixels within the radius. */
    private void blur(int[] in, int[] out, int width, int height, boolean rows) {
        int lines = rows ? height : width;
        int length = rows ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int color = in[rows ? line * width + k : k * width + line];
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                }
                int n = to - from + 1;
                out[rows ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
