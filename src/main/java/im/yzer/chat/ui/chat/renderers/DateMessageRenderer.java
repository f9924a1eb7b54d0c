/*
 * Renders date separator rows, inflating the date layout into a Holder whose TextView shows the
 * item's date string.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.chat.ChatItem;

public class DateMessageRenderer extends ItemRenderer.Base<DateMessageRenderer.Holder, ChatItem.DateItem> {

    public DateMessageRenderer() {
        super(R.layout.list_item_chat_date, Holder::new);
    }

    @Override
    public void onBindViewHolder(Holder holder, ChatItem.DateItem item, int position, boolean isSelected) {
        // The date string arrives already formatted in the item, so nothing is computed here.
        holder.tvDate.setText(item.date);
    }

    static class Holder extends BaseRecyclerViewHolder {
        /**
         * Same id that DateMessageRenderer$Holder_ViewBinding looks up.
         */
        @BindView(R.id.tv_item_chat_date_text)
        TextView tvDate;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
