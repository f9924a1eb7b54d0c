/*
 * Turns touch gestures into a zoom-and-pan matrix for an image. A TransformGestureDetector calls
 * back here, and each update rebuilds activeTransform from the snapshot taken when the gesture
 * began. limit() then clamps the scale and aligns the image to the view before the listener is
 * told. Set the image and view bounds before zooming, because limit() measures the mapped image
 * against them.
 */
package im.yzer.chat.ui.view.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import im.yzer.chat.ui.view.zoomable.gestures.TransformGestureDetector;

/**
 * Keeps the zoom and pan transform of an image inside its view: scale between 1 and
 * {@link #MAX_SCALE}, and the image kept covering the view (or centred where it is smaller).
 */
public class ZoomableController implements TransformGestureDetector.Listener {

    public interface Listener {
        void onTransformChanged(Matrix transform);

        void onGestureBegin(TransformGestureDetector detector);

        void onGestureEnd(TransformGestureDetector detector);
    }

    public static final float MAX_SCALE = 3f;

    private final TransformGestureDetector detector = new TransformGestureDetector(this);
    private final Matrix previousTransform = new Matrix();
    private final Matrix activeTransform = new Matrix();
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final RectF transformed = new RectF();
    private final float[] values = new float[9];
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setImageBounds(RectF bounds) {
        imageBounds.set(bounds);
    }

    public void setViewBounds(RectF bounds) {
        viewBounds.set(bounds);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public boolean isIdentity() {
        return activeTransform.isIdentity();
    }

    /**
     * This returns the live matrix itself, so later gestures change what the caller holds.
     */
    public Matrix getTransform() {
        return activeTransform;
    }

    public float getScaleFactor() {
        // Reading only MSCALE_X is enough because every change here is a uniform postScale, a
        // translation or a reset, so the X and Y scales stay equal.
        activeTransform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Sets the scale, keeping the given view point where it is.
     */
    public void zoomToPoint(float scale, float viewX, float viewY) {
        // The change is a ratio of the current scale. At scale 1, asking for 2 gives a change of
        // 2. A request of 5 is clamped to 3 later by limit().
        float change = scale / getScaleFactor();
        activeTransform.postScale(change, change, viewX, viewY);
        limit(viewX, viewY);
        notifyChanged();
    }

    public void reset() {
        activeTransform.reset();
        notifyChanged();
    }

    @Override
    public void onGestureBegin(TransformGestureDetector detector) {
        previousTransform.set(activeTransform);
        if (listener != null) {
            listener.onGestureBegin(detector);
        }
    }

    @Override
    public void onGestureUpdate(TransformGestureDetector detector) {
        // Starting again from the snapshot applies the detector's scale and translation once, as
        // totals since the gesture began, instead of adding them on every update.
        activeTransform.set(previousTransform);
        float scale = detector.getScale();
        activeTransform.postScale(scale, scale, detector.getPivotX(), detector.getPivotY());
        activeTransform.postTranslate(detector.getTranslationX(), detector.getTranslationY());
        limit(detector.getPivotX() + detector.getTranslationX(), detector.getPivotY() + detector.getTranslationY());
        notifyChanged();
    }

    @Override
    public void onGestureEnd(TransformGestureDetector detector) {
        if (listener != null) {
            listener.onGestureEnd(detector);
        }
    }

    private void limit(float pivotX, float pivotY) {
        float scale = getScaleFactor();
        // For example, a scale of 4 becomes 3 through a 0.75 postScale about the pivot, and 0.5
        // becomes 1.
        float bounded = Math.max(1f, Math.min(MAX_SCALE, scale));
        if (bounded != scale) {
            activeTransform.postScale(bounded / scale, bounded / scale, pivotX, pivotY);
        }
        // At scale 1 any pan is dropped, so an unzoomed image is always the identity matrix.
        // isIdentity() and the double-tap toggle rely on this.
        if (bounded == 1f) {
            activeTransform.reset();
            return;
        }
        activeTransform.mapRect(transformed, imageBounds);
        activeTransform.postTranslate(offset(transformed.left, transformed.right, viewBounds.left, viewBounds.right),
                offset(transformed.top, transformed.bottom, viewBounds.top, viewBounds.bottom));
    }

    private static float offset(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        // If the image is smaller than the view on this axis, it is centred. For example, an image
        // at 0..200 in a view at 0..400 moves by 200 - 100 = 100.
        if (imageEnd - imageStart < viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (imageStart + imageEnd) / 2;
        }
        // Otherwise any gap at an edge is closed. For example, an image at 50..850 in a view at
        // 0..400 moves by -50, and an image that already covers the view does not move.
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onTransformChanged(activeTransform);
        }
    }
}
