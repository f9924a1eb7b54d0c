/*
 * Holds the views of a channel contact message. They are looked up once from the item layout when
 * the holder is created, so later binds reuse them.
 */
package im.yzer.chat.ui.chat.renderers.channel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import im.yzer.chat.R

class ContactContentHolder(itemView: View) : ChannelBaseMessageHolder(itemView) {
    var vContainer: View = itemView.findViewById(R.id.v_item_message_contact_container)
    var ivIcon: ImageView = itemView.findViewById(R.id.iv_item_message_contact_icon)
    var tvName: TextView = itemView.findViewById(R.id.tv_item_message_contact_name)
    var tvDetails: TextView = itemView.findViewById(R.id.tv_item_message_contact_details)
    var tvShow: TextView = itemView.findViewById(R.id.tv_item_message_show_contact)
}
