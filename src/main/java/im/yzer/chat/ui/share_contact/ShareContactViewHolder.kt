/*
 * Holds the views of one contact row (letter, name, phone and avatar), looked up once when the
 * holder is created, plus an avatar size in pixels read from the standard_margin_x3 dimension
 * through the base holder.
 */
package im.yzer.chat.ui.share_contact

import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import im.yzer.chat.R
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderAware

class ShareContactViewHolder(view: View) : StickyHeaderAware.ViewHolder(view) {
    val tvItemContactLetter: TextView = view.findViewById(R.id.tv_item_contact_letter)
    val tvItemContactName: TextView = view.findViewById(R.id.tv_item_contact_name)
    val tvItemContactPhone: TextView = view.findViewById(R.id.tv_item_contact_phone)
    val draweeItemContactAvatar: SimpleDraweeView = view.findViewById(R.id.drawee_item_contact_avatar)
    val avatarSizePx: Int = getDimensionPixelSize(R.dimen.standard_margin_x3)
}
