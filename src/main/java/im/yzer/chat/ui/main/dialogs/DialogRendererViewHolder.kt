/*
 * Looks up the dialog row's views once, when the holder is created, and keeps them together with
 * the avatar size in pixels for the renderers to fill.
 */
package im.yzer.chat.ui.main.dialogs

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder

class DialogRendererViewHolder(view: View) : BaseRecyclerViewHolder(view) {
    val draweeAvatar: SimpleDraweeView = view.findViewById(R.id.drawee_item_dialog_avatar)
    val tvName: TextView = view.findViewById(R.id.tv_item_dialog_name)
    val tvTime: TextView = view.findViewById(R.id.tv_item_dialog_time)
    val tvUnreadCounter: TextView = view.findViewById(R.id.tv_item_dialog_unread_counter)
    val tvMessageContentText: TextView = view.findViewById(R.id.tv_item_dialog_content_text)
    val ivTypingIndicator: ImageView = view.findViewById(R.id.iv_item_dialog_typing)
    val ivMessageStatus: ImageView = view.findViewById(R.id.iv_item_dialog_message_status)
    /**
     * Read once per holder through getDimensionPixelSize, and passed by DialogRenderer as the size
     * of each avatar request.
     */
    val avatarSizePx: Int = getDimensionPixelSize(R.dimen.standard_margin_x3_5)

    /**
     * GONE removes the text's space entirely rather than leaving a blank area.
     */
    fun setContentVisible(visible: Boolean) {
        tvMessageContentText.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
