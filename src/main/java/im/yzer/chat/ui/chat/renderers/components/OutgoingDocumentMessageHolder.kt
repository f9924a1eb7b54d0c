/*
 * View holder for an outgoing document row: wraps the row in a DocumentContentHolder for the file
 * body and lazily binds the status icon and time views.
 */
package im.yzer.chat.ui.chat.renderers.components

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import im.yzer.chat.R
import im.yzer.chat.ui.chat.renderers.outgoing.BaseOutgoingMessageHolder
import kotterknife.bindView

class OutgoingDocumentMessageHolder(itemView: View) : BaseOutgoingMessageHolder(itemView) {
    val document = DocumentContentHolder(itemView)
    val ivStatus by bindView<ImageView>(R.id.iv_item_message_outgoing_status)
    val tvTime by bindView<TextView>(R.id.tv_item_message_time)
}
