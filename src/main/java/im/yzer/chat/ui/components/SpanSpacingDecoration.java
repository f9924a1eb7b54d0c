/*
 * Sets each grid cell's offsets so that the gaps between cells and at the outer edges have fixed
 * sizes, while every column stays the same width. Horizontal offsets come from the cell's span
 * index and span size. Vertical offsets come from the cell's row, as reported by the layout
 * manager's span size lookup.
 */
package im.yzer.chat.ui.components;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a GridLayoutManager: given gaps between cells and around the grid, with every column
 * left the same width.
 */
public class SpanSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int horizontalEdge;
    private final int verticalEdge;

    public SpanSpacingDecoration(int horizontalSpacing, int verticalSpacing, int horizontalEdge, int verticalEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position gets no offsets from this decoration.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Both casts assume a GridLayoutManager and its layout params, so any other layout manager
        // throws here.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = layoutManager.getSpanCount();
        int first = params.getSpanIndex();
        int last = first + params.getSpanSize() - 1;

        // Each column gets the same share of the gaps: left(i) + right(i) is equal for all columns.
        float perColumn = (2f * horizontalEdge + (spanCount - 1) * horizontalSpacing) / spanCount;
        // With 3 columns, an edge of 16 and spacing of 8, perColumn is 16. The columns then get
        // left/right offsets of 16/0, 8/8 and 0/16, which leaves 8 px between neighbours.
        outRect.left = Math.round(horizontalEdge + first * (horizontalSpacing - perColumn));
        outRect.right = Math.round(perColumn - (horizontalEdge + last * (horizontalSpacing - perColumn)));

        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        int row = lookup.getSpanGroupIndex(position, spanCount);
        // The row holding the final adapter item is the one that gets the bottom edge instead of
        // spacing.
        int lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
        // Only the first row gets a top offset, because each row above already supplies the gap
        // through its bottom offset.
        outRect.top = row == 0 ? verticalEdge : 0;
        outRect.bottom = row == lastRow ? verticalEdge : verticalSpacing;
    }
}
