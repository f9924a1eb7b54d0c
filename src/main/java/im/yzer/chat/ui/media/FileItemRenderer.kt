/*
 * Binds one media grid cell for a message. It works out an optional thumbnail and a file location
 * from the message content, downloads the file and shows it in a Fresco view resized to the square
 * cell size. Taps on the cell or its checkbox send the position and the downloaded file path to
 * one relay, and long taps send the position to another. The placeholder and download
 * subscriptions go into the holder's disposables, so their lifetime is tied to the holder.
 */
package im.yzer.chat.ui.media

import android.net.Uri
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.jakewharton.rxrelay2.Relay
import im.yzer.chat.R
import im.yzer.chat.api.proto.Files
import im.yzer.chat.common.adapter.ItemRenderer
import im.yzer.chat.data.convert.ProtoFileConverters
import im.yzer.chat.data.model.files.FileLocation
import im.yzer.chat.data.model.message.MessageMediaType
import im.yzer.chat.data.model.message.content.DocumentMessageContent
import im.yzer.chat.data.model.message.content.TextMessageContent
import im.yzer.chat.ui.UiSingletonAccess
import im.yzer.chat.ui.util.ImageUtils
import im.yzer.chat.util.rx.RxUtil
import timber.log.Timber
import java.util.concurrent.atomic.AtomicReference

class FileItemRenderer(val clicksRelay: Relay<Pair<Int, String>>,
                       val longTapsRelay: Relay<Int>,
                       val squareSize: Int,
                       var showSelection: Boolean = false) :
    ItemRenderer.Base<MediaPreviewItemHolder, MediaView.AdapterItem.File>
        (R.layout.list_item_media_preview, ::MediaPreviewItemHolder) {

    override fun onBindViewHolder(holder: MediaPreviewItemHolder, item: MediaView.AdapterItem.File,
                                  position: Int, firstOfType: Boolean) {
        val content = item.message.getActualContent<im.yzer.chat.data.model.message.content.MessageContent>()

        // Document content yields both a thumb and file info, and image or video text content
        // yields file info only. Any other content yields neither, so no placeholder is set and
        // nothing is downloaded.
        val thumb: Files.Thumb?
        val fileInfo: Pair<FileLocation, Int>?
        if (content is DocumentMessageContent) {
            content.protoMessage.let { doc ->
                thumb = doc.thumb
                fileInfo = Pair(FileLocation(doc.fileId, doc.accessHash, doc.mimetype, doc.name, null),
                    doc.fileSize)
            }
        } else if (content is TextMessageContent) {
            content.protoMessage.let { msg ->
                if (msg.hasImage()) {
                    thumb = null
                    fileInfo = Pair(ProtoFileConverters.fromProtoFileLocation(msg.image.fileLocation),
                        msg.image.fileSize)
                } else if (msg.hasVideo()) {
                    thumb = null
                    fileInfo = Pair(ProtoFileConverters.fromProtoFileLocation(msg.video.fileLocation),
                        msg.video.fileSize)
                } else {
                    thumb = null
                    fileInfo = null
                }
            }
        } else {
            thumb = null
            fileInfo = null
        }

        // The click listeners read this reference only when a click happens. A tap before the
        // download succeeds therefore sends a null path, and a later tap sends the path.
        val uriRef = AtomicReference<String>(null)

        // A thumb only exists for document content. It serves as a placeholder image until the
        // download finishes.
        if (thumb != null) {
            holder.disposables.add(ImageUtils.createSetPlaceholderSubscription(
                holder.resources, thumb, holder.draweeMediaPreview))
        }

        holder.ivVideo.visibility =
                if (item.message.mediaType == MessageMediaType.VIDEO) View.VISIBLE else View.GONE
        holder.cbSelected.visibility = if (showSelection) View.VISIBLE else View.GONE
        holder.cbSelected.isChecked = item.selected
        // The checkbox and the whole cell send the same event, so both act the same way for
        // selection.
        holder.cbSelected.setOnClickListener { clicksRelay.accept(Pair(position, uriRef.get())) }
        holder.itemView.setOnClickListener { clicksRelay.accept(Pair(position, uriRef.get())) }
        holder.itemView.setOnLongClickListener { longTapsRelay.accept(position); true }

        if (fileInfo != null) {
            val info = fileInfo.first
            val fileSize = fileInfo.second
            // The result is observed on the main scheduler, because the success handler changes
            // views. Download errors are only logged, and the cell keeps whatever image it has.
            holder.disposables.add(UiSingletonAccess.fileModule()
                .downloadFile(info.fileId, info.accessHash, fileSize, info.name)
                .compose(RxUtil.observeSingleOnMainScheduler())
                .subscribe(
                    { uri ->
                        uriRef.set(uri.path)
                        val preconfiguredRequest = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setResizeOptions(ResizeOptions.forSquareSize(squareSize))
                            .build()
                        // Passing the old controller lets Fresco reuse it instead of building a
                        // new one for the recycled view.
                        val controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.draweeMediaPreview.controller)
                            .setImageRequest(preconfiguredRequest)
                            .build()
                        holder.draweeMediaPreview.controller = controller
                    },
                    Timber::e))
        }
        // The reference is still null here unless the success callback has already run. Clearing
        // the image stops a recycled holder from showing the previous item's picture while the new
        // download is pending.
        if (uriRef.get() == null) {
            holder.draweeMediaPreview.setImageURI(null as Uri?)
        }
    }
}
