/*
 * Holds the title view of a month header row, as a StickyHeaderAware view holder.
 */
package im.yzer.chat.ui.media

import android.view.View
import android.widget.TextView
import im.yzer.chat.R
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderAware
import kotterknife.bindView

class MediaSectionItemHolder(itemView: View) : StickyHeaderAware.ViewHolder(itemView) {
    val tvSectionTitle: TextView by bindView(R.id.tvMediaSectionTitle)
}
