/*
 * Shows a settings section header row built from a pair of a title and a flag. The Holder's views
 * are filled in by the generated Butter Knife binding. onBindViewHolder sets the title and shows
 * the plus icon only when the flag is true. A tap on that icon passes this renderer's click code
 * to RxRelays.
 */
package im.yzer.chat.ui.components.renderers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.rx.RxRelays;

public class SettingsSectionHeaderRenderer extends ItemRenderer.Base<SettingsSectionHeaderRenderer.Holder, Tuple<String, Boolean>> {
    static class Holder extends BaseRecyclerViewHolder {
        @BindView(R.id.tv_settings_section_header) TextView tvTitle;
        @BindView(R.id.iv_settings_section_plus) ImageView ivPlus;
        public Holder(View itemView) {
            super(itemView);
        }
    }

    private final RxRelays rxRelays;
    /**
     * Fixed for each renderer and sent on every plus click, so listeners can tell which header's
     * icon was tapped.
     */
    private final String clickCode;

    public SettingsSectionHeaderRenderer(RxRelays rxRelays, String clickCode) {
        // Gives the base class the row layout and the factory that builds a Holder around each new
        // view.
        super(R.layout.list_item_settings_header, Holder::new);
        this.rxRelays = rxRelays;
        this.clickCode = clickCode;
    }

    @Override public void onBindViewHolder(Holder viewHolder, Tuple<String, Boolean> item, int position, boolean isLastItem) {
        viewHolder.tvTitle.setText(item.t1);
        viewHolder.ivPlus.setVisibility(item.t2 ? View.VISIBLE : View.GONE);
        if (item.t2) {
            viewHolder.ivPlus.setOnClickListener(v -> rxRelays.acceptClick(clickCode));
        } else {
            // Holders are reused across items, so the listener is cleared to keep a hidden icon
            // from still carrying an earlier item's click.
            viewHolder.ivPlus.setOnClickListener(null);
        }
    }
}
