package im.yzer.chat.ui.view;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * UI related hooks for drawing, selecting and clearing item views that are being dragged or swiped.
 */
interface ItemTouchUIUtil {

    /**
     * Called on every draw pass with the current offsets, and isCurrentlyActive is true while the
     * user still holds the item.
     */
    void onDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX,
                    float dY, int actionState, boolean isCurrentlyActive);

    void onSelected(View view);

    /**
     * Called when the interaction ends. It undoes view changes made by onDraw or onSelected.
     */
    void clearView(RecyclerView.ViewHolder viewHolder, View view);
}
