/*
 * Incoming document bubble views: a DocumentContentHolder created from the item view in init,
 * together with the message time text.
 */
package im.yzer.chat.ui.chat.renderers.components

import android.view.View
import android.widget.TextView
import im.yzer.chat.R
import im.yzer.chat.ui.chat.renderers.incoming.BaseIncomingMessageHolder
import kotterknife.bindView

class IncomingDocumentMessageHolder(itemView: View) : BaseIncomingMessageHolder(itemView) {
    val document: DocumentContentHolder
    val tvTime: TextView by bindView(R.id.tv_item_message_time)

    init {
        document = DocumentContentHolder(itemView)
    }
}
