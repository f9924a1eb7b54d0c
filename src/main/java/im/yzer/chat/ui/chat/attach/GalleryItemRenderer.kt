/*
 * Binds one attach-dialog gallery entry to its holder by loading the local file through Fresco,
 * marking videos and showing whether the item is selected. Selection changes go out through
 * selectionClicks. A tap on the item goes out through clicks only when the item's type supports
 * comments. Otherwise the tap toggles the checkbox itself and reports a selection change.
 */
package im.yzer.chat.ui.chat.attach

import android.net.Uri
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import com.annimon.stream.function.Function
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.jakewharton.rxrelay2.Relay
import im.yzer.chat.R
import im.yzer.chat.common.adapter.ItemRenderer
import im.yzer.chat.data.model.files.AndroidGallerySubmodule.GalleryItemType
import im.yzer.chat.ui.chat.attach.ChatAttachDialogView.GalleryItem
import java.io.File

class GalleryItemRenderer(
  val selectionClicks: Relay<GalleryItem>,
  val clicks: Relay<GalleryItem>
) : ItemRenderer.Base<GalleryItemHolder, GalleryItem>(
    R.layout.list_item_attach_gallery,
    Function { GalleryItemHolder(it) }
) {

  override fun onBindViewHolder(holder: GalleryItemHolder, item: GalleryItem, position: Int, firstOfType: Boolean) {
    val imageRequest: ImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(File(item.path)))
        .setLocalThumbnailPreviewsEnabled(true)
        .setResizeOptions(byViewSize(holder.draweeImage))
        .build()
    val controller = Fresco.newDraweeControllerBuilder()
        .setOldController(holder.draweeImage.controller)
        .setImageRequest(imageRequest)
        .build() as PipelineDraweeController
    holder.ivVideo.visibility = if (item.type == GalleryItemType.VIDEO) VISIBLE else GONE

    holder.draweeImage.controller = controller
    // A selectedIndex of 0 or more counts as selected, and any negative value leaves the box
    // unchecked.
    holder.cbSelected.isChecked = item.selectedIndex >= 0
    holder.cbSelected.setOnClickListener {
      selectionClicks.accept(item)
    }
    holder.itemView.setOnClickListener {
      if (item.type.isCommentSupported) {
        // Comment-capable items hand the tap on without changing the checkbox.
        clicks.accept(item)
      } else {
        // Items without comment support are just toggled in the selection.
        holder.cbSelected.isChecked = !holder.cbSelected.isChecked
        // The selection highlight runs only when the box becomes checked, not when it is cleared.
        if (holder.cbSelected.isChecked) { holder.cbSelected.showSelected() }
        selectionClicks.accept(item)
      }
    }
  }

  // The resize target comes from the declared layout params rather than the measured size, so it
  // is available before layout.
  private fun byViewSize(view: View) = view.layoutParams.run {
    ResizeOptions(width, height)
  }
}
