/*
 * Holds the views of a contact message item, bound by view id: a clickable container, an icon, the
 * contact name, a details line and a show button. ContactMessageComponent fills all of them.
 */
package im.yzer.chat.ui.chat.renderers.components

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder

import kotterknife.bindView

class ContactContentHolder(view: View) : BaseRecyclerViewHolder(view) {

    val vContainer: View by bindView(R.id.v_item_message_contact_container)
    val ivIcon: ImageView by bindView(R.id.iv_item_message_contact_icon)
    val tvName: TextView by bindView(R.id.tv_item_message_contact_name)
    val tvDetails: TextView by bindView(R.id.tv_item_message_contact_details)
    val tvShow: TextView by bindView(R.id.tv_item_message_show_contact)
}
