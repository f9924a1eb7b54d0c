/*
 * Binds a media date section header, showing the section's date as a month name and year in the
 * device locale. Sticky headers get extra padding.
 */
package im.yzer.chat.ui.media

import android.annotation.SuppressLint
import android.content.res.Resources
import im.yzer.chat.R
import im.yzer.chat.common.adapter.ItemRenderer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateSectionItemRenderer(val resources: Resources) :
    ItemRenderer.Base<MediaSectionItemHolder, MediaView.AdapterItem.DateSection>
        (R.layout.list_item_media_section_header, ::MediaSectionItemHolder) {

    private val locale = Locale.getDefault()
    private val calendar = Calendar.getInstance()
    private val dateFormat = SimpleDateFormat("LLLL", locale)
    private val padding = resources.getDimensionPixelSize(R.dimen.standard_margin_quart)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: MediaSectionItemHolder, dateSection: MediaView.AdapterItem.DateSection,
        position: Int, firstOfType: Boolean
    ) {
        calendar.time = dateSection.date
        // The "LLLL" pattern gives the standalone full month name; lowercasing and then
        // capitalizing makes it start with one capital, so a date in March 2021 shows as "March
        // 2021".
        val month = dateFormat.format(calendar.time).toLowerCase(locale).capitalize()
        val year = calendar.get(Calendar.YEAR)
        holder.tvSectionTitle.text = "$month $year"
        // Top padding is always double. Sticky mode also doubles the left and bottom padding,
        // while normal mode uses the base amount on those sides.
        if (holder.isStickyMode) {
            holder.itemView.setPadding(padding * 2, padding * 2, padding, padding * 2)
        } else {
            holder.itemView.setPadding(padding, padding * 2, padding, padding)
        }
    }
}
