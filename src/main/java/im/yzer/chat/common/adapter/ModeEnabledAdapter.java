/*
 * RecyclerView adapter that hands count, items, ids and renderers to the Mode in the mode field,
 * which must be assigned before RecyclerView queries the adapter. View types are integers given to
 * renderer instances the first time getItemViewType sees them, and onCreateViewHolder maps a type
 * back to its renderer. Each holder's disposables are reset before every bind and on recycling,
 * and all of them are disposed when the adapter is detached.
 */
package im.yzer.chat.common.adapter;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.util.FunctionUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ModeEnabledAdapter<T extends Mode> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected T mode;
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Together with idByView this forms a two-way map between renderers and view type ids;
     * idByView looks renderers up by equals and hashCode, so equal renderers share one view type.
     */
    protected final SparseArrayCompat<ItemRenderer> viewById = new SparseArrayCompat<>();
    private final Map<ItemRenderer, Integer> idByView = new HashMap<>();
    private final AtomicInteger rendererCounter = new AtomicInteger();

    @Override
    public final void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // Resetting the holder's disposables first stops subscriptions from the item this holder
        // showed before from outliving it; the result of reset is subscribed with an observer that
        // logs.
        holder.disposables.reset()
                .subscribe(FunctionUtils.loggingCompletableObserver(holder.hashCode() + " reset disposables"));
        ItemRenderer renderer = doGetItemRenderer(position);
        renderer.onBindViewHolder(holder, getItem(position), position, mode.isFirstOfType(position));
    }

    @Override
    public void onViewRecycled(BaseRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        holder.disposables.reset()
                .subscribe(FunctionUtils.loggingCompletableObserver(holder.hashCode() + " reset disposables on recycled"));
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type was registered in viewById by getItemViewType, which RecyclerView calls
        // for a position before creating a holder for its type.
        ItemRenderer view = viewById.get(viewType);
        BaseRecyclerViewHolder holder = view.onCreateViewHolder(parent, viewType);
        // Collecting every holder's disposables in the adapter-wide composite lets
        // onDetachedFromRecyclerView dispose all of them in one call.
        disposables.add(holder.disposables);
        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        disposables.dispose();
    }

    @Override
    public int getItemViewType(int position) {
        ItemRenderer view = doGetItemRenderer(position);
        return getItemViewType(view);
    }

    protected int getItemViewType(ItemRenderer view) {
        Integer id = idByView.get(view);

        if (id != null) {
            return id;
        }

        // Ids start at 1: the first new renderer gets 1, a second distinct one gets 2, and asking
        // again for the first is answered from idByView with 1.
        int value = rendererCounter.incrementAndGet();
        viewById.put(value, view);
        idByView.put(view, value);
        return value;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    protected Object getItem(int position) {
        return mode.getItem(position);
    }

    protected ItemRenderer doGetItemRenderer(int position) {
        return mode.getRenderer(position);
    }

    @Override
    public int getItemCount() {
        return mode.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Mode.Abstract derives this id from the item's hashCode.
        return mode.getItemId(position);
    }
}
