/*
 * Runs the media screen for one peer: it watches photo and video messages, rebuilds a flat list of
 * month headers each followed by its files, and tracks which files are selected. The handlers read
 * or change the shared adapterItems and selectedCount, and a selection carries over a rebuild when
 * the same message is still in the list. All subscriptions start in onViewCreated and are
 * collected in mainSubscription. Forward and delete act on the current selection, and finishing
 * the action mode clears it and shows the list again.
 */
package im.yzer.chat.ui.media

import android.os.Bundle
import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.message.MessageMediaType
import im.yzer.chat.data.model.peer.Peer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

class MediaPresenter(val peer: Peer) : Presenter.Base<MediaView>() {

    var adapterItems: MutableList<MediaView.AdapterItem> = mutableListOf()
    /**
     * The handlers keep this in step with the selected flags, and it is recounted from the list
     * after every rebuild.
     */
    var selectedCount = 0

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        mainSubscription.addAll(
                observeMediaMessages(),
                observeFileSelectionClicks(),
                observeFileOpenClicks(),
                observeActionModeFinished(),
                observeForwardClicks(),
                observeDeleteRequestedClicks(),
                observeDeleteConfirmedClicks()
        )
    }

    /**
     * This only shows the dialog with the count; nothing is deleted until a click arrives on
     * deleteConfirmedClicks.
     */
    private fun observeDeleteRequestedClicks() = view.deleteRequestedClicks()
            .subscribe {
                view.showDeleteDialog(selectedCount)
            }

    /**
     * The selection is read before observeOn(io), so adapterItems is read on the thread that
     * emitted the click and not on io. After a failed delete, retry subscribes to the click stream
     * again, so later confirmations still work, but the failed batch is not sent again.
     */
    private fun observeDeleteConfirmedClicks() = view.deleteConfirmedClicks()
            .map { selectedFiles().toList() }
            .observeOn(Schedulers.io())
            .flatMapSingle { files ->
                dataManager.modules().messageModule()
                        .deleteMessages(peer, files)
                        .toSingleDefault(true)
            }
            .retry()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // This runs after deleteMessages completes, and it leaves the selected flags
                // unchanged.
                view.closeActionMode()
            }

    private fun observeForwardClicks() = view.forwardClicks()
            .subscribe {
                view.openForwardScreen(peer, selectedFiles().toList())
                // Only the presenter state is cleared here; no view update is made.
                clearSelection()
            }

    private fun observeActionModeFinished() = view.actionModeFinished()
            .subscribe {
                clearSelection()
                view.showItems(adapterItems, selectedCount)
            }

    /**
     * The flags are reset on the shared File objects themselves, so a list already handed to the
     * view shows the change.
     */
    private fun clearSelection() {
        adapterItems.forEach {
            if (it is MediaView.AdapterItem.File) {
                it.selected = false
            }
        }
        selectedCount = 0
    }

    private fun observeFileSelectionClicks() = view.fileSelectionClicks()
            .subscribe { position ->
                val item = adapterItems[position]
                // Positions that hold date headers are ignored.
                if (item is MediaView.AdapterItem.File) {
                    item.selected = !item.selected
                    // The count changes from its old value: with 2 selected, selecting one more
                    // gives 3 and unselecting one gives 1.
                    selectedCount += if (item.selected) 1 else -1
                    view.updateSelection(position, item, selectedCount)
                }
            }

    private fun observeFileOpenClicks() = view.fileOpenClicks()
            .subscribe { pair ->
                val item = adapterItems[pair.first]
                if (item is MediaView.AdapterItem.File) {
                    // The position is an index into adapterItems, which includes date headers; it
                    // is not an index among files only.
                    view.openMediaPager(pair.first, item.message, pair.second)
                }
            }

    /**
     * Each emission replaces the whole list, and only messages still present keep their selection.
     */
    private fun observeMediaMessages() = dataManager.repositories().messageRepository()
            .monitorMediaMessages(peer, MessageMediaType.PHOTO, MessageMediaType.VIDEO)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { messages ->
                val selectedFiles = selectedFiles()

                // The list is cleared in place, so the reference given to the view earlier stays
                // the same.
                adapterItems.clear()
                // One calendar is reused for all messages, and its time is copied into a new Date
                // for each pair. Only year, month and day are set, so every key in one rebuild
                // keeps the current time of day: a message from the 14th of a month maps to the
                // 1st of that month at that shared time, and the keys of equal months are equal.
                val selectedCal = Calendar.getInstance()

                // Group messages into sections keyed by the first day of their month
                messages.map { message ->
                    val calendar = Calendar.getInstance()
                    calendar.time = Date(message.date)
                    selectedCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                    selectedCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
                    selectedCal.set(Calendar.DAY_OF_MONTH, 1)

                    selectedCal.time to message
                }.groupBy { (date, _) ->
                    date
                }.forEach { (date, messages) ->
                    adapterItems.add(MediaView.AdapterItem.DateSection(date))
                    // groupBy keeps keys in the order first seen, so sections follow the order the
                    // messages arrive in, and each month gets one header even when its messages
                    // are not next to each other.
                    adapterItems.addAll(
                            messages.map {
                                MediaView.AdapterItem.File(
                                        message = it.second,
                                        selected = selectedFiles.contains(it.second)
                                )
                            }
                    )
                }

                // Counted from the rebuilt list, so selections whose messages are gone no longer
                // count.
                selectedCount = selectedFiles().size
                view.showItems(adapterItems, selectedCount)
            }

    /**
     * This is the set of messages whose tiles are flagged; duplicates collapse by Message
     * equality.
     */
    private fun selectedFiles() = adapterItems
            .filter { it is MediaView.AdapterItem.File && it.selected }
            .map { (it as MediaView.AdapterItem.File).message }
            .toSet()
}
