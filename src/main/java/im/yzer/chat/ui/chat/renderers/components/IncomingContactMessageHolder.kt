/*
 * Holds an incoming contact bubble's views: a contact content holder built on the same item view,
 * plus the message time text.
 */
package im.yzer.chat.ui.chat.renderers.components

import android.view.View
import android.widget.TextView
import im.yzer.chat.R
import im.yzer.chat.ui.chat.renderers.incoming.BaseIncomingMessageHolder
import kotterknife.bindView

class IncomingContactMessageHolder(itemView: View) : BaseIncomingMessageHolder(itemView) {
    val contact: ContactContentHolder = ContactContentHolder(itemView)
    val tvTime: TextView by bindView(R.id.tv_item_message_time)
}
