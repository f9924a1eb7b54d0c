/*
 * Keeps the multi-selection state of a gallery attach dialog, joining a live stream of gallery
 * media with the view's click streams. onViewCreated must run first, because it subscribes to
 * everything and fills itemsSnapshot. Each gallery emission is mapped to GalleryItem objects,
 * reusing the instance already held in selectedItems for the same path, and is cached on the main
 * thread. This means selectedItems and itemsSnapshot share objects, so changing selectedIndex
 * through one is visible through the other. Selection indexes run from 0 in click order with no
 * gaps.
 */
package im.yzer.chat.ui.chat.attach

import im.yzer.chat.data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

class ChatAttachDialogPresenter(
    val view: ChatAttachDialogView,
    val dataManager: DataManager,
    val disposables: CompositeDisposable
) {
    /**
     * Keyed by path, so the same path is never held twice; each value's selectedIndex is its place
     * in the selection order.
     */
    private val selectedItems: HashMap<String, ChatAttachDialogView.GalleryItem> = HashMap()
    private var itemsSnapshot: List<ChatAttachDialogView.GalleryItem> = listOf()

    fun getSelectedItems(): List<ChatAttachDialogView.GalleryItem> = selectedItems.values.toList()

    /**
     * Replaces the whole selection with the given items and ignores null. It then copies each
     * item's index and text onto the snapshot entry with the same path, and snapshot entries with
     * no match get -1 and null text.
     */
    fun updateSelectedItems(items: List<ChatAttachDialogView.GalleryItem>?) {
        if (items == null) return
        selectedItems.clear()
        items.forEach { item -> selectedItems.put(item.path, item) }
        itemsSnapshot.forEach { item ->
            val selected = selectedItems[item.path]
            item.selectedIndex = selected?.selectedIndex ?: -1
            item.text = selected?.text
        }
        view.setGalleryItems(itemsSnapshot)
        view.setSendButtonVisible(selectedItems.isNotEmpty(), selectedItems.size)
    }

    fun onViewCreated() {
        disposables.add(
            dataManager
                .modules()
                .fileModule()
                .androidGallerySubmodule()
                .monitorGalleryMedia()
                // reuse already selected items so their selection state survives gallery updates
                .map { it.map { selectedItems[it.path] ?: ChatAttachDialogView.GalleryItem(it.type, it.path, -1, null) } }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { itemsSnapshot = it }
                .subscribe({ view.setGalleryItems(it) }, { Timber.e(it) })
        )

        disposables.add(
            view
                .selectionClicks()
                .subscribe {
                    // A non-negative index means the item is already selected, so this click
                    // deselects it.
                    if (it.selectedIndex >= 0) {
                        val removedIndex = it.selectedIndex
                        it.selectedIndex = -1
                        selectedItems.remove(it.path)
                        // Later selections shift down to close the gap: with A=0, B=1 and C=2,
                        // deselecting B leaves A=0 and C=1.
                        selectedItems.values.forEach { item -> if (item.selectedIndex > removedIndex) item.selectedIndex-- }
                    } else {
                        // The new item takes the next index, equal to the current count: with two
                        // items selected it gets 2.
                        it.selectedIndex = selectedItems.size
                        selectedItems[it.path] = it
                    }
                    view.setSendButtonVisible(selectedItems.isNotEmpty(), selectedItems.size)
                }
        )

        view
            .clicks()
            .subscribe { view.onClickedGalleryItem(it) }
            .addTo(disposables)

        view
            .cameraClicks()
            .subscribe { view.openCamera() }
            .addTo(disposables)
    }

    /**
     * Clears the selection on the shared snapshot objects and hides the send button with a count
     * of 0.
     */
    fun resetSelected() {
        selectedItems.clear()
        itemsSnapshot.forEach { it.selectedIndex = -1 }
        view.setGalleryItems(itemsSnapshot)
        view.setSendButtonVisible(false, 0)
    }
}
