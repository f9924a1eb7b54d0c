/*
 * View holder for the attachment list's camera preview item, exposing the frame into which the
 * live preview view is placed.
 */
package im.yzer.chat.ui.chat.attach

import android.view.View
import android.widget.FrameLayout
import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import kotterknife.bindView

class CameraPreviewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
    val vCameraContainer: FrameLayout by bindView(R.id.vAttachCameraContainer)
}
