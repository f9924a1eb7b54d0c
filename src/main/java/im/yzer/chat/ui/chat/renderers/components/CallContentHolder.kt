/*
 * Holds the title and time text views of a call message item, bound by view id, for
 * CallMessageComponent to fill in.
 */
package im.yzer.chat.ui.chat.renderers.components

import android.view.View
import android.widget.TextView

import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder

import kotterknife.bindView

class CallContentHolder(view: View) : BaseRecyclerViewHolder(view) {

    val tvTitle: TextView by bindView(R.id.tv_item_message_call_title)
    val tvTime: TextView by bindView(R.id.tv_item_message_call_time)
}
