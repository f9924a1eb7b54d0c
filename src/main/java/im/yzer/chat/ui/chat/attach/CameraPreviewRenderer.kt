/*
 * Renders the camera preview cell of the attachment list. On bind, it moves the one preview view
 * into this holder's square container and reports taps through the relay.
 */
package im.yzer.chat.ui.chat.attach

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.annimon.stream.function.Function
import com.jakewharton.rxrelay2.Relay
import im.yzer.chat.R
import im.yzer.chat.common.adapter.ItemRenderer
import im.yzer.chat.ui.view.camera.CameraPreview

class CameraPreviewRenderer(val clicks: Relay<Any>) : ItemRenderer.Base<CameraPreviewHolder, Any>(R.layout.list_item_attach_camera_preview,
        Function<View, CameraPreviewHolder> { CameraPreviewHolder(itemView = it)  }) {

    var cameraPreview: CameraPreview? = null

    override fun onBindViewHolder(holder: CameraPreviewHolder, o: Any, position: Int, firstOfType: Boolean) {
        if (cameraPreview != null) {
            var attachItemSize = holder.getDimensionPixelSize(R.dimen.attach_item_size)
            // A view can have only one parent, so the preview is detached from its previous
            // container, such as an earlier holder, before it is added here.
            var parent = (cameraPreview?.parent as? ViewGroup)
            parent?.removeView(cameraPreview)
            holder.vCameraContainer.removeAllViews()
            holder.vCameraContainer.addView(cameraPreview, FrameLayout.LayoutParams(attachItemSize, attachItemSize))
        }
        holder.itemView.setOnClickListener { view ->
            clicks.accept(Any())
        }
    }
}
