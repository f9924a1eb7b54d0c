/*
 * Toggles zoom on a double tap of a ZoomableDraweeView. An image with no transform is zoomed to
 * twice its scale around the tap point, and any other transform is reset.
 */
package im.yzer.chat.ui.view.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap zooms in on the tapped point, or back out when already zoomed.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ZoomableDraweeView view;

    public DoubleTapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // onDoubleTapEvent also receives the down and move events of the second tap, so acting
        // only on the lift toggles once per double tap.
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            ZoomableController controller = view.getZoomableController();
            if (controller.isIdentity()) {
                controller.zoomToPoint(DOUBLE_TAP_SCALE, e.getX(), e.getY());
            } else {
                controller.reset();
            }
        }
        return true;
    }
}
