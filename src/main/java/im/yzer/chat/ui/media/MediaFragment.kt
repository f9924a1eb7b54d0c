/*
 * Connects the media grid to MediaPresenter. Taps and long taps from MediaAdapter become relay
 * events, which the presenter reads through the MediaView getters. The presenter answers through
 * showItems, updateSelection, openMediaPager and the forward and delete calls. The actionMode
 * field holds the selection state: while it is non-null a tap selects a file instead of opening
 * it. Selection mode starts on the first long tap and ends through closeActionMode or when the
 * user dismisses the bar; either way onDestroyActionMode clears actionMode, hides the check marks
 * and signals actionModeFinished. Deleting takes two steps: a request that the presenter answers
 * with showDeleteDialog, then a confirmation from the dialog's positive button.
 */
package im.yzer.chat.ui.media

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.message.Message
import im.yzer.chat.data.model.message.MessageRef
import im.yzer.chat.data.model.peer.Peer
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.util.Tuple

import io.reactivex.Observable

/**
 * Photos and videos of one dialog in a grid grouped by month. A long tap starts selection mode,
 * whose action bar forwards or deletes the selected files.
 */
class MediaFragment : PresenterAwareFragment<MediaPresenter>(R.layout.fragment_media, R.string.profile_screen_label_media), MediaView {

    /**
     * Carries the adapter position of a file whose selection should flip. It is fed by taps during
     * selection mode and by every long tap.
     */
    private val fileSelectionRelay = PublishRelay.create<Int>()
    /**
     * Carries the click pair from MediaAdapter unchanged, with the position first, for taps
     * outside selection mode.
     */
    private val fileOpenRelay = PublishRelay.create<Pair<Int, String?>>()
    /**
     * This relay and the three below signal only that an event happened; the Any value carries
     * nothing.
     */
    private val actionModeFinishedRelay = PublishRelay.create<Any>()
    private val forwardRelay = PublishRelay.create<Any>()
    private val deleteRequestedRelay = PublishRelay.create<Any>()
    private val deleteConfirmedRelay = PublishRelay.create<Any>()

    private lateinit var adapter: MediaAdapter
    private lateinit var rvMedia: RecyclerView
    private var actionMode: ActionMode? = null

    /**
     * Requires a Peer under "KEY_PEER" in the arguments; a null bundle or a missing key throws
     * here, when the presenter is created.
     */
    override fun instantiatePresenter() = MediaPresenter(arguments!!.getSerializable("KEY_PEER") as Peer)

    override fun bindViewsOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)
        // The adapter receives the width of one cell, which is the screen width divided by
        // SPAN_COUNT; for example, a 1080-pixel-wide screen gives 270.
        adapter = MediaAdapter(requireContext(), resources.displayMetrics.widthPixels / SPAN_COUNT)
        rvMedia = view.findViewById(R.id.rv_media)
        rvMedia.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        rvMedia.adapter = adapter
        // A tap during selection mode only flips that file, otherwise it opens the file. A long
        // tap opens the action bar if none is showing and then flips the pressed file, so the
        // first long tap both starts selection mode and selects its file.
        mainSubscription.addAll(
            adapter.clicksRelay.subscribe { click ->
                if (actionMode != null) fileSelectionRelay.accept(click.first) else fileOpenRelay.accept(click)
            },
            adapter.longTapsRelay.subscribe { position ->
                if (actionMode == null) {
                    actionMode = activity.startSupportActionMode(actionModeCallback)
                }
                fileSelectionRelay.accept(position)
            }
        )
    }

    override fun showItems(items: List<MediaView.AdapterItem>, selectedCount: Int) {
        (rvMedia.layoutManager as GridLayoutManager).spanSizeLookup = HeaderSpanSizeLookup(items.toList())
        adapter.setItems(items)
        // The title shows the number of selected files; outside selection mode the ?. call does
        // nothing.
        actionMode?.title = selectedCount.toString()
    }

    override fun fileSelectionClicks(): Observable<Int> = fileSelectionRelay

    override fun fileOpenClicks(): Observable<Pair<Int, String?>> = fileOpenRelay

    override fun updateSelection(position: Int, fileItem: MediaView.AdapterItem.File, selectedCount: Int) {
        adapter.updateItem(position, fileItem)
        // A count of zero ends selection mode, which in turn emits actionModeFinished from
        // onDestroyActionMode.
        if (selectedCount == 0) {
            closeActionMode()
        } else {
            actionMode?.title = selectedCount.toString()
        }
    }

    override fun openMediaPager(position: Int, message: Message, initialPreviewPath: String?) {
        val location = IntArray(2)
        // The bounds are ordered top, left, width, height, while getLocationInWindow fills
        // location as x then y, hence the swapped indices. A cell that is off screen or not a
        // MediaPreviewItemHolder yields all zeros.
        val bounds = (rvMedia.findViewHolderForAdapterPosition(position) as? MediaPreviewItemHolder)
            ?.draweeMediaPreview
            ?.let {
                it.getLocationInWindow(location)
                intArrayOf(location[1], location[0], it.width, it.height)
            } ?: intArrayOf(0, 0, 0, 0)
        MainNavigator(globalNavigator).openMediaPager(ChatItem.MessageItem(message, null), initialPreviewPath, bounds)
    }

    override fun actionModeFinished(): Observable<Any> = actionModeFinishedRelay

    override fun closeActionMode() {
        // finish() leads to onDestroyActionMode, which does the cleanup; when no action mode is
        // showing, this does nothing.
        actionMode?.finish()
    }

    override fun forwardClicks(): Observable<Any> = forwardRelay

    override fun openForwardScreen(peer: Peer, messages: List<Message>) {
        MainNavigator(globalNavigator).openInternalForwardScreen(peer, messages.map { Tuple<Peer, MessageRef>(peer, it.reference) })
        // Closing the mode after navigating also clears the selection display through
        // onDestroyActionMode.
        closeActionMode()
    }

    override fun deleteRequestedClicks(): Observable<Any> = deleteRequestedRelay

    /**
     * Only the positive button emits on deleteConfirmedRelay; Cancel emits nothing and leaves
     * selection mode open.
     */
    override fun showDeleteDialog(count: Int) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.media_screen_delete_dialog_message, count))
            .setPositiveButton(R.string.chat_screen_message_action_delete) { _, _ -> deleteConfirmedRelay.accept(Any()) }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    override fun deleteConfirmedClicks(): Observable<Any> = deleteConfirmedRelay

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_chat_action_mode, menu)
            // The chat action menu is reused with its reply and copy items hidden;
            // onActionItemClicked handles forward and delete and returns false for any other item.
            menu.findItem(R.id.menu_chat_reply_message).isVisible = false
            menu.findItem(R.id.menu_chat_copy).isVisible = false
            adapter.setShowSelection(true)
            return true
        }

        // Returns false because the menu set up in onCreateActionMode never changes afterwards.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.menu_chat_forward_message -> forwardRelay.accept(Any())
                R.id.menu_chat_delete_message -> deleteRequestedRelay.accept(Any())
                else -> return false
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // actionMode is cleared first so that taps open files again; then the check marks are
            // hidden and the presenter is notified.
            actionMode = null
            adapter.setShowSelection(false)
            actionModeFinishedRelay.accept(Any())
        }
    }

    companion object {
        /** Grid columns; HeaderSpanSizeLookup spans its headers over the same count. */
        private const val SPAN_COUNT = 4
    }
}
