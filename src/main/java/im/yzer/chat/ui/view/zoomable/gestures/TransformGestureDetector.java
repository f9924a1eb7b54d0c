/*
 * Tracks at most two pointers and reports gestures to its listener as a begin, updates and an end.
 * Every down, pointer down, pointer up, up or cancel ends the running gesture and, if fingers
 * remain, begins a new one whose start positions are the fingers' positions at that moment; moves
 * only refresh current positions. The getters derive pivot, translation and scale from the start
 * and current arrays, so they are relative to the latest begin, not to the first finger down.
 */
package im.yzer.chat.ui.view.zoomable.gestures;

import android.view.MotionEvent;

/**
 * Turns one- and two-finger touches into a pan and a pinch: translation of the fingers' centre and
 * scale of their distance, both measured from where the current gesture began.
 */
public class TransformGestureDetector {

    public interface Listener {
        void onGestureBegin(TransformGestureDetector detector);

        void onGestureUpdate(TransformGestureDetector detector);

        void onGestureEnd(TransformGestureDetector detector);
    }

    private static final int MAX_POINTERS = 2;

    private final Listener listener;
    /**
     * Slot i of the ids, start and current arrays belongs to the same pointer; only the first
     * count slots are valid.
     */
    private final int[] ids = new int[MAX_POINTERS];
    private final float[] startX = new float[MAX_POINTERS];
    private final float[] startY = new float[MAX_POINTERS];
    private final float[] currentX = new float[MAX_POINTERS];
    private final float[] currentY = new float[MAX_POINTERS];
    private int count;
    private boolean inProgress;

    public TransformGestureDetector(Listener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < count; i++) {
                    // Pointers are found by id because indices shift as fingers come and go; a
                    // pointer not found keeps its last position.
                    int index = event.findPointerIndex(ids[i]);
                    if (index != -1) {
                        currentX[i] = event.getX(index);
                        currentY[i] = event.getY(index);
                    }
                }
                if (inProgress) {
                    listener.onGestureUpdate(this);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any change of fingers ends the current gesture and starts a new one from here.
                if (inProgress) {
                    inProgress = false;
                    listener.onGestureEnd(this);
                }
                int action = event.getActionMasked();
                // On an up event the lifted pointer is still in the event, so its index is
                // skipped; on a down the new pointer is included. With three fingers down, only
                // the first two by index are tracked.
                int lifted = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                        ? event.getActionIndex() : -1;
                count = 0;
                if (action != MotionEvent.ACTION_CANCEL) {
                    for (int i = 0; i < event.getPointerCount() && count < MAX_POINTERS; i++) {
                        if (i != lifted) {
                            ids[count] = event.getPointerId(i);
                            // Start equals current here, so right after a begin the translation is
                            // 0 and the scale is 1.
                            startX[count] = currentX[count] = event.getX(i);
                            startY[count] = currentY[count] = event.getY(i);
                            count++;
                        }
                    }
                }
                if (count > 0) {
                    inProgress = true;
                    listener.onGestureBegin(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getPivotX() {
        return mean(startX);
    }

    public float getPivotY() {
        return mean(startY);
    }

    public float getTranslationX() {
        // Example: fingers at (100,100) and (300,100) moving to (120,110) and (320,110) give a
        // translation of (20,10).
        return mean(currentX) - mean(startX);
    }

    public float getTranslationY() {
        return mean(currentY) - mean(startY);
    }

    public float getScale() {
        if (count < 2) {
            return 1f;
        }
        float start = (float) Math.hypot(startX[1] - startX[0], startY[1] - startY[0]);
        float current = (float) Math.hypot(currentX[1] - currentX[0], currentY[1] - currentY[0]);
        // Example: fingers 200 px apart at the begin and 300 px apart now give 1.5; one finger, or
        // two that started at the same spot, give 1.
        return start == 0 ? 1f : current / start;
    }

    private float mean(float[] values) {
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += values[i];
        }
        return count == 0 ? 0 : sum / count;
    }
}
