/*
 * Binds each ChatBackground to a fixed-size tile. The tile shows the item's drawable, shows a
 * check mark when the item is checked, and has a click listener that pushes the item into the
 * shared relay.
 */
package im.yzer.chat.ui.profile.my.ui

import android.content.Context
import android.view.View

import com.annimon.stream.function.Function
import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.common.adapter.ItemRenderer

class ChatBackgroundItemRenderer(
        context: Context,
        private val clicks: PublishRelay<ChatBackground>
) : ItemRenderer.Base<ChatBackgroundViewHolder, ChatBackground>(
        R.layout.list_item_profile_chat_bg,
        Function {
            ChatBackgroundViewHolder(it)
        }
) {

    // Three tiles fit across the screen after four half margins. For example, a 1080 px width with
    // an 8 px half margin gives (1080-32)/3 = 349 px.
    private val imageWidth: Int = (context.resources.displayMetrics.widthPixels - context.resources.getDimensionPixelSize(R.dimen.standard_margin_half) * 4) / 3
    // Height keeps a 1.77 ratio to width, so 349 px wide gives 617 px tall.
    private val imageHeight: Int = (imageWidth * 1.77).toInt()

    override fun onBindViewHolder(
            holder: ChatBackgroundViewHolder,
            o: ChatBackground,
            position: Int,
            firstOfType: Boolean
    ) {
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        holder.itemView.layoutParams = layoutParams

        // The tag caches the last drawable id, so a rebound holder skips setImageResource when the
        // image is the same.
        val previousResId = holder.ivBackground.tag as Int?
        val resId = o.type.resId

        if (previousResId == null || previousResId != resId) {
            holder.ivBackground.setImageResource(o.type.resId)
            holder.ivBackground.tag = o.type.resId
        }

        holder.ivChecked.visibility = if (o.checked) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener { clicks.accept(o) }
    }
}
