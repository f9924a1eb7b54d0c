/*
 * Defines the contract between the media presenter and its screen: click streams flow out as
 * Observables, and results come back through show, update and open calls. AdapterItem is the
 * closed set of rows the list may hold. File carries a mutable selected flag that the presenter
 * flips in place, and DateSection marks a sticky header.
 */
package im.yzer.chat.ui.media

import im.yzer.chat.common.CommonView
import im.yzer.chat.data.model.message.Message
import im.yzer.chat.data.model.peer.Peer
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeader
import io.reactivex.Observable
import java.util.Date

interface MediaView : CommonView {
    fun showItems(items: List<AdapterItem>, selectedCount: Int)
    fun fileSelectionClicks(): Observable<Int>
    fun fileOpenClicks(): Observable<Pair<Int, String?>>
    fun updateSelection(position: Int, fileItem: AdapterItem.File, selectedCount: Int)
    fun openMediaPager(position: Int, message: Message, initialPreviewPath: String?)
    fun actionModeFinished(): Observable<Any>
    fun closeActionMode()
    fun forwardClicks(): Observable<Any>
    fun openForwardScreen(peer: Peer, messages: List<Message>)
    fun deleteRequestedClicks(): Observable<Any>
    fun showDeleteDialog(count: Int)
    fun deleteConfirmedClicks(): Observable<Any>

    sealed class AdapterItem {
        class DateSection(val date: Date) : AdapterItem(), StickyHeader
        class File(val message: Message, var selected: Boolean = false) : AdapterItem()
    }
}
