/*
 * Renders any item as a padded TextView, built in code rather than from a layout, that shows
 * diagnostic text.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.ViewGroup;
import android.widget.TextView;

import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;

public class DummyRenderer extends ItemRenderer.Default<DummyRenderer.Holder, Object> {

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DummyRenderer.Holder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, Object item, int position, boolean isSelected) {
        // Combines the renderer's hash, the item's hash and the adapter position, which shows
        // which renderer instance drew which item. A null item throws here.
        holder.textView.setText("Empty text #" + hashCode() + ". object #" + item.hashCode() + ". pos=" + position);
    }

    public static class Holder extends BaseRecyclerViewHolder {
        public final TextView textView;

        public Holder(TextView itemView) {
            super(itemView);

            this.textView = itemView;
            // These are raw pixels, so the padding stays 32 px on each side at any screen density.
            itemView.setPadding(32, 32, 32, 32);
        }

    }
}
