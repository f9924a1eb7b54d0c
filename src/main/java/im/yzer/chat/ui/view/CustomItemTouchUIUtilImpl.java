/*
 * Supplies implementations of ItemTouchUIUtil for drawing dragged or swiped RecyclerView items.
 * BaseImpl does nothing in every hook. Api21Impl lifts the active item above its siblings in
 * onDraw and restores its previous elevation in clearView, keeping that value in a view tag
 * between the two calls.
 */
package im.yzer.chat.ui.view;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.R;

/**
 * Holds the different implementations of {@link ItemTouchUIUtil}.
 */
public class CustomItemTouchUIUtilImpl {
    /**
     * Base class which does nothing.
     */
    static class BaseImpl implements ItemTouchUIUtil {

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                           View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
                               float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        @Override
        public void onSelected(View view) {
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, View view) {
        }
    }

    static class Api21Impl extends BaseImpl {
        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                           View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Elevation changes only while the item is actively being moved.
            if (isCurrentlyActive) {
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                // The tag is set on the first active frame, so later frames skip this block and
                // the saved value stays the untouched original rather than the raised one.
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    // For example, siblings at 2f and 4f give the moved view 5f, so it draws above
                    // every other child.
                    float newElevation =  findMaxElevation(recyclerView, view) + 1f;
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, viewHolder, view, dX, dY, actionState, isCurrentlyActive);
        }

        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                // The moved view is skipped so its own, possibly already raised, elevation does
                // not feed into the maximum.
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, View view) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // Restores only when a Float was saved, then clears the tag so the next drag records a
            // fresh original.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(viewHolder, view);
        }
    }
}
