/*
 * Renders a header item from the current selection: the names joined by commas, with an empty
 * string for an entity without a name, so a selection of Ann and Bob shows "Ann, Bob". It reuses
 * the settings-header layout and always hides that layout's plus icon.
 */
package im.yzer.chat.ui.share_contact

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import im.yzer.chat.R
import im.yzer.chat.common.adapter.ItemRenderer
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder

/**
 * Header row of the share list: the names of the selected contacts, hidden while none is selected.
 */
class ShareContactHeaderRenderer : ItemRenderer.Base<ShareContactHeaderRenderer.Holder, List<ShareContactEntity>>(
    R.layout.list_item_settings_header, { Holder(it) }) {

    override fun onBindViewHolder(holder: Holder, selection: List<ShareContactEntity>, position: Int, isFirstOfType: Boolean) {
        holder.tvSelection.text = selection.joinToString(", ") { it.anyName.asString(holder.context) ?: "" }
        holder.tvSelection.visibility = if (selection.isEmpty()) View.GONE else View.VISIBLE
        holder.ivPlus.visibility = View.GONE
    }

    class Holder(view: View) : BaseRecyclerViewHolder(view) {
        val tvSelection: TextView = view.findViewById(R.id.tv_settings_section_header)
        val ivPlus: ImageView = view.findViewById(R.id.iv_settings_section_plus)
    }
}
