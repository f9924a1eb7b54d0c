/*
 * Binds one gallery cell's views: the thumbnail, the animated selection checkbox and the video
 * icon. kotterknife looks each view up lazily, on its first access.
 */
package im.yzer.chat.ui.chat.attach

import android.view.View
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import im.yzer.chat.ui.components.CircleAnimatedCheckBox
import kotterknife.bindView

class GalleryItemHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
    val draweeImage by bindView<SimpleDraweeView>(R.id.draweeAttachItemImage)
    val cbSelected by bindView<CircleAnimatedCheckBox>(R.id.cbAttachItemSelected)
    val ivVideo by bindView<ImageView>(R.id.ivAttachItemVideoIcon)
}
