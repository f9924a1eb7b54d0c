/*
 * Holds a tile's background image view and check-mark view, bound lazily by id from the item
 * layout.
 */
package im.yzer.chat.ui.profile.my.ui

import android.view.View
import android.widget.ImageView

import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder

import kotterknife.bindView

class ChatBackgroundViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    val ivBackground: ImageView by bindView(R.id.iv_chat_background)

    val ivChecked: ImageView by bindView(R.id.iv_chat_background_checked)
}
