/*
 * Feeds a RecyclerView with an optional camera preview header above a list of gallery items.
 * Renderers push user clicks into three PublishRelays, which the adapter exposes to outside
 * subscribers. Every setter calls notifyDataSetChanged, so each change refreshes the whole list.
 */
package im.yzer.chat.ui.chat.attach

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import im.yzer.chat.common.adapter.HeaderMode
import im.yzer.chat.common.adapter.ModeEnabledAdapter
import im.yzer.chat.common.adapter.SingleRendererObjectListMode
import im.yzer.chat.ui.view.camera.CameraPreview

class FastAttachAdapter : ModeEnabledAdapter<HeaderMode<CameraPreviewRenderer, Any, SingleRendererObjectListMode<GalleryItemRenderer, ChatAttachDialogView.GalleryItem>>>() {
    val cameraClicks: Relay<Any> = PublishRelay.create()
    val selectionClicks: Relay<ChatAttachDialogView.GalleryItem> = PublishRelay.create()
    val clicks: Relay<ChatAttachDialogView.GalleryItem> = PublishRelay.create()
    private val cameraPreviewRenderer = CameraPreviewRenderer(cameraClicks)

    init {
        // The header mode pairs the camera renderer with a placeholder Any() as the header object
        // and hands every other position to the gallery list mode.
        mode = HeaderMode(
            cameraPreviewRenderer,
            Any(),
            SingleRendererObjectListMode(
                GalleryItemRenderer(selectionClicks, clicks)
            )
        )
    }

    /**
     * This cast holds only while mode keeps the structure set up in init.
     */
    fun setImages(images: List<ChatAttachDialogView.GalleryItem>) {
        (mode.delegateMode as SingleRendererObjectListMode<GalleryItemRenderer, ChatAttachDialogView.GalleryItem>)
            .setObjects(images)
        notifyDataSetChanged()
    }

    fun setCameraVisible(visible: Boolean) {
        mode.setHeaderVisible(visible)
        notifyDataSetChanged()
    }

    fun setCameraPreview(cameraPreview: CameraPreview?) {
        cameraPreviewRenderer.cameraPreview = cameraPreview
        notifyDataSetChanged()
    }
}
