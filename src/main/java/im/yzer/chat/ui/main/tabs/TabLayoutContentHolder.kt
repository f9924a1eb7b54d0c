/*
 * Connects the main screen's pager to five tab fragments, keeps tab titles in step with unread
 * counts and routes search text to the visible tab. The pager adapter records each fragment it
 * instantiates, so page selection and query changes can reach it when it is searchable. Selecting
 * a page logs an analytics event, shows or hides the main button and resends the current query.
 * The button opens add-contact on the contacts tab and the compose dialog otherwise. Unread counts
 * for the chats and channels tabs come from repository streams held in the passed
 * CompositeDisposable.
 */
package im.yzer.chat.ui.main.tabs

import android.view.View
import android.view.ViewGroup
import android.widget.SearchView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import im.yzer.chat.R
import im.yzer.chat.common.GlobalNavigator
import im.yzer.chat.common.search.SearchableView
import im.yzer.chat.data.DataManager
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.main.calls.CallsHistoryFragment
import im.yzer.chat.ui.main.channels.ChannelListFragment
import im.yzer.chat.ui.main.compose.ComposeDialogFragment
import im.yzer.chat.ui.main.contacts.ContactListFragment
import im.yzer.chat.ui.main.dialogs.DialogListFragment
import im.yzer.chat.ui.profile.my.MyProfileFragment

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Main screen content: the dialogs, contacts, channels, calls and settings tabs in a pager, the main
 * button (compose, or add contact on the contacts tab) and the search query routed to the visible
 * tab. Tab titles carry the unread count.
 */
class TabLayoutContentHolder(
    rootView: View,
    private val fragmentManager: FragmentManager,
    globalNavigator: GlobalNavigator,
    dataManager: DataManager,
    compositeDisposable: CompositeDisposable
) : SearchView.OnQueryTextListener {

    /**
     * The index here is the tab position used by getItem, the page listener, the button and
     * showUnreadCount: 0 chats, 1 contacts, 2 channels, 3 calls, 4 settings.
     */
    private val titles = intArrayOf(
        R.string.main_tab_bar_item_chats,
        R.string.main_tab_bar_item_contacts,
        R.string.main_tab_bar_item_channels,
        R.string.main_tab_bar_item_calls,
        R.string.main_tab_bar_item_settings
    )
    /**
     * Filled in instantiateItem rather than getItem, because FragmentPagerAdapter reuses a
     * fragment already in the FragmentManager without calling getItem.
     */
    private val fragments = arrayOfNulls<Fragment>(titles.size)
    private val viewPager: ViewPager = rootView.findViewById(R.id.vpMainTabs)
    private val tabLayout: TabLayout = rootView.findViewById(R.id.tlMainTabs)
    /**
     * The last search text, kept so that a newly selected tab receives it. It stays empty until
     * the first change.
     */
    private var query = ""

    init {
        // A limit of 4 keeps all five pages alive, so every fragment gets instantiated and
        // recorded.
        viewPager.offscreenPageLimit = titles.size - 1
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps setUserVisibleHint calls reaching the fragments as
        // the pages change.
        viewPager.adapter = object : FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount() = titles.size

            override fun getItem(position: Int): Fragment = when (position) {
                0 -> DialogListFragment.create()
                1 -> ContactListFragment.create()
                2 -> ChannelListFragment.create()
                3 -> CallsHistoryFragment.create()
                else -> MyProfileFragment.create()
            }

            override fun getPageTitle(position: Int): CharSequence = rootView.context.getString(titles[position])

            // super returns either the existing fragment or a new one from getItem, so storing the
            // result here covers both cases.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
        }
        tabLayout.setupWithViewPager(viewPager)
        val analytics = dataManager.analyticsManager()
        val fab = rootView.findViewById<FloatingActionButton>(R.id.fabMainCompose)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> analytics.chatsTabShown()
                    1 -> analytics.contactsTabShown()
                    2 -> analytics.channelsTabShown()
                    3 -> analytics.callsTabThown()
                    else -> analytics.settingsTabShown()
                }
                // The settings tab has its own edit button in the same corner.
                if (position == 4) fab.hide() else fab.show()
                // Sending the query on selection brings the newly shown tab up to the current
                // search text.
                sendQuery(position)
            }
        })

        fab.setOnClickListener {
            // The action is decided at click time from the current page, so one button serves both
            // purposes.
            if (viewPager.currentItem == 1) {
                analytics.addContactClicked()
                MainNavigator(globalNavigator).openAddContact()
            } else {
                analytics.composeButtonClicked()
                ComposeDialogFragment().show(fragmentManager, ComposeDialogFragment::class.java.simpleName)
            }
        }

        val repositories = dataManager.repositories()
        // The chats tab sums localUnreadCount over all dialogs, and the channels tab over all
        // channels' dialogs. Both subscriptions are held in the caller's CompositeDisposable, and
        // this class never disposes them.
        compositeDisposable.addAll(
            showUnreadCount(0, repositories.dialogRepository().loadDialogs()
                .map { dialogs -> dialogs.sumOf { it.dialog.localUnreadCount } }),
            showUnreadCount(2, repositories.channelRepository().monitorChannels()
                .map { channels -> channels.sumOf { it.dialog.localUnreadCount } })
        )
    }

    /**
     * distinctUntilChanged skips totals equal to the previous one. The work is subscribed on the
     * io scheduler, and titles are set on the main thread.
     */
    private fun showUnreadCount(tabIndex: Int, unreadCounts: Flowable<Int>) = unreadCounts
        .distinctUntilChanged()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ count ->
            val title = tabLayout.context.getString(titles[tabIndex])
            // For a tab titled X, a count of 3 shows "X 3" and a count of 0 restores plain X. A
            // missing tab is skipped.
            tabLayout.getTabAt(tabIndex)?.text = if (count > 0) "$title $count" else title
        }, Timber::e)

    /**
     * Nothing is sent to a fragment that is not yet instantiated or is not a SearchableView.
     */
    private fun sendQuery(position: Int) {
        (fragments[position] as? SearchableView)?.searchQueryObservable()?.accept(query)
    }

    /**
     * Returning false leaves the submit to the SearchView's default handling.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        // Null text is stored as empty, so fragments never receive null.
        query = newText ?: ""
        sendQuery(viewPager.currentItem)
        // True marks the text change as handled.
        return true
    }
}
