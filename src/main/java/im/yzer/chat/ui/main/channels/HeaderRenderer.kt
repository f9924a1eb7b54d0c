/*
 * Renders a HeaderItem as a section title row using the settings section header layout. Each bind
 * sets the title through the item's setFor and hides the plus icon.
 */
package im.yzer.chat.ui.main.channels

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import im.yzer.chat.R
import im.yzer.chat.common.adapter.ItemRenderer
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder

/**
 * Section title row of the channel list; uses the settings section header layout without its plus.
 */
class HeaderRenderer : ItemRenderer.Base<HeaderRenderer.Holder, HeaderItem>(R.layout.list_item_settings_header, { Holder(it) }) {

    override fun onBindViewHolder(holder: Holder, item: HeaderItem, position: Int, isFirstOfType: Boolean) {
        item.title.setFor(holder.tvTitle)
        // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
        holder.ivPlus.visibility = View.GONE
    }

    class Holder(view: View) : BaseRecyclerViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_settings_section_header)
        val ivPlus: ImageView = view.findViewById(R.id.iv_settings_section_plus)
    }
}
