/*
 * Draws the current section's header over a vertical list from an item decoration, which the
 * layout manager adds while attached to a RecyclerView. Each layout pass rescans the handler's
 * data for header positions. Each draw picks the last header at or before the first visible item
 * and rebinds it into a holder from the view retriever only when the holder or position changed.
 * It then measures the header to the list width and draws it at the top, pushed up when the next
 * header reaches it.
 */
package im.yzer.chat.ui.components.stickyheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeader;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderAware;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical LinearLayoutManager that keeps the current section's header (the last item of the
 * handler's data that is a {@link StickyHeader}, at or above the top row) drawn at the top of the
 * list; the next header pushes it up.
 */
public class StickyLayoutManager extends LinearLayoutManager {

    private final StickyHeaderHandler headerHandler;
    /**
     * Positions of header items in data order, and so ascending. The list is rebuilt on every
     * layout pass.
     */
    private final List<Integer> headerPositions = new ArrayList<>();
    private final HeaderDecoration decoration = new HeaderDecoration();
    private ViewRetriever viewRetriever;
    /**
     * The holder and position last bound for sticky drawing; the header is rebound only when
     * either of them changes.
     */
    private RecyclerView.ViewHolder boundHolder;
    private int boundPosition = RecyclerView.NO_POSITION;

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
        this.headerHandler = headerHandler;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The retriever needs the RecyclerView, which is first known here. The decoration is added
        // in the same step, so it never draws without a retriever.
        viewRetriever = new ViewRetriever.RecyclerViewRetriever(view);
        view.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Removal on detach pairs with the add on attach, so reattaching does not add the
        // decoration twice.
        view.removeItemDecoration(decoration);
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        headerPositions.clear();
        List<?> data = headerHandler.getStickyAdapterData();
        // A null list yields no header positions, so no header is drawn.
        for (int i = 0; data != null && i < data.size(); i++) {
            if (data.get(i) instanceof StickyHeader) {
                headerPositions.add(i);
            }
        }
        // The data may have changed, so the header is bound again on the next draw.
        boundPosition = RecyclerView.NO_POSITION;
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int firstPosition = findFirstVisibleItemPosition();
            if (firstPosition == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
                return;
            }
            int header = RecyclerView.NO_POSITION;
            int next = RecyclerView.NO_POSITION;
            // With headers at 0, 7 and 15 and the first visible item at 9, header becomes 7 and
            // next becomes 15.
            for (int position : headerPositions) {
                if (position <= firstPosition) {
                    header = position;
                } else {
                    next = position;
                    break;
                }
            }
            // Positions come from the handler's data rather than the adapter, so a header index
            // beyond the adapter's item count is skipped.
            if (header == RecyclerView.NO_POSITION || header >= parent.getAdapter().getItemCount()) {
                return;
            }
            View firstView = findViewByPosition(firstPosition);
            // The header row itself is fully in place: nothing to draw over it.
            if (header == firstPosition && firstView != null && firstView.getTop() >= parent.getPaddingTop()) {
                return;
            }

            // The holder is bound outside the list's own layout, and StickyHeaderAware holders are
            // put into sticky mode before binding.
            RecyclerView.ViewHolder holder = viewRetriever.getViewHolderForPosition(header);
            if (holder != boundHolder || header != boundPosition) {
                if (holder instanceof StickyHeaderAware) {
                    ((StickyHeaderAware) holder).setStickyMode(true);
                }
                parent.getAdapter().onBindViewHolder(holder, header);
                boundHolder = holder;
                boundPosition = header;
            }

            View headerView = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            // A positive layout height is used exactly. Zero, wrap_content and match_parent
            // measure unconstrained, so the header takes its natural height.
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            headerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            // Laid out at the origin; the canvas translation below positions it.
            headerView.layout(0, 0, width, headerView.getMeasuredHeight());

            int top = parent.getPaddingTop();
            View nextView = next == RecyclerView.NO_POSITION ? null : findViewByPosition(next);
            // With top padding 0, a 48 px header and the next header's top at 30, the sticky
            // header is drawn at -18 so its bottom meets the next one.
            if (nextView != null && nextView.getTop() < top + headerView.getHeight()) {
                top = nextView.getTop() - headerView.getHeight();
            }
            // save and restore keep the translation from affecting anything drawn afterwards.
            c.save();
            c.translate(parent.getPaddingLeft(), top);
            headerView.draw(c);
            c.restore();
        }
    }
}
