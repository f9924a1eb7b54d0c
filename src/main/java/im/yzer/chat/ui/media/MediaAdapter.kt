/*
 * Shows file tiles and date headers in one RecyclerView list, choosing a renderer for each item
 * through a selector mode and handing the same list out as sticky-header data. File taps and long
 * taps leave through two relays that are given to the file renderer. Callers replace the whole
 * list with setItems or one element with updateItem.
 */
package im.yzer.chat.ui.media

import android.content.Context
import com.annimon.stream.function.Function
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import im.yzer.chat.common.adapter.ItemRenderer
import im.yzer.chat.common.adapter.ModeEnabledAdapter
import im.yzer.chat.common.adapter.SelectorObjectListMode
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderHandler

class MediaAdapter(val context: Context, squareSize: Int) : ModeEnabledAdapter<SelectorObjectListMode<Any>>(),
        StickyHeaderHandler {

    /**
     * A PublishRelay delivers only to subscribers present when a value is emitted, so taps made
     * before anyone subscribes are dropped.
     */
    val clicksRelay: Relay<Pair<Int, String>> = PublishRelay.create()
    val longTapsRelay: Relay<Int> = PublishRelay.create()

    val fileRenderer = FileItemRenderer(clicksRelay, longTapsRelay, squareSize)
    val dateSectionRenderer = DateSectionItemRenderer(context.resources)

    init {
        // The selector throws for any object that is not one of the two AdapterItem types, so
        // lists given to setItems must hold only those.
        mode = SelectorObjectListMode(Function<Any, ItemRenderer<*, *>> {
            when (it) {
                is MediaView.AdapterItem.File -> {
                    fileRenderer
                }
                is MediaView.AdapterItem.DateSection -> {
                    dateSectionRenderer
                }
                else -> {
                    throw IllegalStateException("Unknown media item")
                }
            }
        })
        // With stable ids, RecyclerView can match views across notifyDataSetChanged calls by the
        // values from getItemId.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // Ids come from the hash code of the message reference or of the section date, widened to
        // Long.
        return when (item) {
            is MediaView.AdapterItem.File -> item.message.reference.hashCode().toLong()
            is MediaView.AdapterItem.DateSection -> item.date.hashCode().toLong()
            else -> {
                throw IllegalStateException("Unknown media item")
            }
        }
    }

    fun setShowSelection(show: Boolean) {
        fileRenderer.showSelection = show;
        notifyDataSetChanged()
    }

    fun setItems(items: List<Any>) {
        mode.objects = items
        notifyDataSetChanged()
    }

    fun updateItem(position: Int, item: MediaView.AdapterItem) {
        // The list is copied before the element is replaced, so the list held before is not
        // changed in place; position must lie within the current list.
        mode.objects = mode.objects.toMutableList().also { it[position] = item }
        notifyItemChanged(position)
    }

    override fun getStickyAdapterData(): List<Any> {
        // The non-null assertion throws if the mode does not hold a list yet.
        return mode.objects!!
    }
}
