/*
 * Holds the views of a document message item: the container, file name and size. It also builds a
 * progress overlay on that container when first needed.
 */
package im.yzer.chat.ui.chat.renderers.components

import android.view.View
import android.widget.TextView

import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import im.yzer.chat.ui.util.setTextSizeDimen

import kotterknife.bindView

class DocumentContentHolder(view: View) : BaseRecyclerViewHolder(view) {
    val vContainer: View by bindView(R.id.v_item_message_document_container)
    val tvName: TextView by bindView(R.id.tv_item_message_document_name)
    val tvSize: TextView by bindView(R.id.tv_item_message_document_size)

    /**
     * Created on first access and then reused for this holder; it wraps the document container and
     * sets the progress value text to the font_14 dimension.
     */
    val progress by lazy {
        ProgressContainerHolder(vContainer).also {
        it.tvProgressValue.setTextSizeDimen(R.dimen.font_14)
    }
    }
}
