/*
 * Holds the views of one media tile, a preview image, a selection checkbox and a video icon, each
 * bound lazily by id from the item layout.
 */
package im.yzer.chat.ui.media

import android.view.View
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import im.yzer.chat.ui.components.CircleAnimatedCheckBox
import kotterknife.bindView

class MediaPreviewItemHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
    val draweeMediaPreview: SimpleDraweeView by bindView(R.id.draweeMediaPreview)
    val cbSelected: CircleAnimatedCheckBox by bindView(R.id.cbMediaSelected)
    val ivVideo: ImageView by bindView(R.id.ivVideoIcon)
}
