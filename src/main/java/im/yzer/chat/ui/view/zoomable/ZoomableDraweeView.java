/*
 * Draws its image through the transform held by a ZoomableController and feeds that controller the
 * touches the tap detector leaves unhandled. Each touch first refreshes the controller's view and
 * image bounds. A transform change invalidates the view so onDraw applies the new matrix, and
 * every controller event is passed on to an optional outside listener. While the image is zoomed,
 * the view can keep its parent from intercepting touches.
 */
package im.yzer.chat.ui.view.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.ui.view.zoomable.gestures.TransformGestureDetector;

/**
 * Drawee view whose image can be pinch-zoomed, panned and double-tap zoomed.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private final ZoomableController zoomableController = new ZoomableController();
    /**
     * Scratch rectangle reused on every touch, first for the view's size and then for the drawn
     * image's bounds.
     */
    private final RectF bounds = new RectF();
    private GestureDetector tapGestureDetector;
    private boolean longpressEnabled = true;
    private boolean allowTouchInterceptionWhileZoomed;
    private ZoomableController.Listener listenerDelegate;

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Installs a no-op tap listener so tapGestureDetector exists before any touch or
     * setIsLongpressEnabled call.
     */
    private void init() {
        setTapListener(new GestureDetector.SimpleOnGestureListener());
        zoomableController.setListener(new ZoomableController.Listener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                // Redraw comes first because onDraw reads the controller's current transform.
                invalidate();
                if (listenerDelegate != null) {
                    listenerDelegate.onTransformChanged(transform);
                }
            }

            @Override
            public void onGestureBegin(TransformGestureDetector detector) {
                if (listenerDelegate != null) {
                    listenerDelegate.onGestureBegin(detector);
                }
            }

            @Override
            public void onGestureEnd(TransformGestureDetector detector) {
                if (listenerDelegate != null) {
                    listenerDelegate.onGestureEnd(detector);
                }
            }
        });
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    public void setZoomableListenerDelegate(ZoomableController.Listener listener) {
        listenerDelegate = listener;
    }

    /**
     * When true, parents (a pager, a dismiss layout) may take over touches while the image is
     * zoomed; otherwise the zoomed image keeps them.
     */
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    /**
     * The flag is kept so a detector built later by setTapListener gets the same setting.
     */
    public void setIsLongpressEnabled(boolean enabled) {
        longpressEnabled = enabled;
        tapGestureDetector.setIsLongpressEnabled(enabled);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapGestureDetector = new GestureDetector(getContext(), listener);
        tapGestureDetector.setIsLongpressEnabled(longpressEnabled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore confine the zoom matrix to the image drawing, so later drawing on this
        // canvas is not transformed.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateBounds();
        // An event the tap detector reports as handled never reaches the controller.
        if (tapGestureDetector.onTouchEvent(event)) {
            return true;
        }
        zoomableController.onTouchEvent(event);
        // The request is renewed on each event because a parent ViewGroup resets it when a gesture
        // starts or ends.
        if (!allowTouchInterceptionWhileZoomed && !zoomableController.isIdentity()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always claims the event so the rest of the gesture keeps coming to this view.
        return true;
    }

    private void updateBounds() {
        bounds.set(0, 0, getWidth(), getHeight());
        zoomableController.setViewBounds(bounds);
        getHierarchy().getActualImageBounds(bounds);
        zoomableController.setImageBounds(bounds);
    }
}
