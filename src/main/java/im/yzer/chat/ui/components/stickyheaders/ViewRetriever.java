/*
 * Returns a view holder for an adapter position without binding it.
 */
package im.yzer.chat.ui.components.stickyheaders;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewRetriever {
    RecyclerView.ViewHolder getViewHolderForPosition(int position);

    /**
     * RecyclerView.ViewHolder retriever
     */
    final class RecyclerViewRetriever implements ViewRetriever {
        private final RecyclerView recyclerView;
        private int currentViewType;
        private RecyclerView.ViewHolder currentViewHolder;

        RecyclerViewRetriever(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            // Starting at -1 makes the first call create a holder, unless the adapter itself
            // reports -1 as a view type.
            currentViewType = -1;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolderForPosition(int position) {
            // The adapter creates a holder only when the view type changes. The new holder is
            // parented to the RecyclerView's parent.
            if (currentViewType != recyclerView.getAdapter().getItemViewType(position)) {
                // the view type has changed, we need to do 2 things:
                // 1. re-create the view holder, 2. update the view type
                currentViewType = recyclerView.getAdapter().getItemViewType(position);
                currentViewHolder = recyclerView.getAdapter()
                        .createViewHolder((ViewGroup) recyclerView.getParent(), currentViewType);
            }
            // Positions of the same type in a row get the same holder back, so each caller
            // overwrites what the last one put in it.
            return currentViewHolder;
        }
    }
}
