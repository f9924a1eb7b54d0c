/*
 * Makes date section headers span four grid columns and every other item one column.
 */
package im.yzer.chat.ui.media

import androidx.recyclerview.widget.GridLayoutManager

class HeaderSpanSizeLookup(adapterItems: List<MediaView.AdapterItem>) :
    GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int) = if (headerPositions.contains(position)) 4 else 1

    /**
     * Header indices are computed once, from the list given at construction.
     */
    private val headerPositions by lazy {
        adapterItems.mapIndexedNotNull { index, item -> index.takeIf { item is MediaView.AdapterItem.DateSection } }
            .toSet()
    }

}
