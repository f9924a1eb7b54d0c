/*
 * Shows a list of users and lets the user add or remove entries, while a PrivacyWhitelistPresenter
 * does the data work. The fragment turns UI events into three streams the presenter subscribes to:
 * add-button clicks, picked users to add, and a user to remove. The presenter calls back showUsers
 * to render the list and showContactsPicker to start picking. Picked users come back through
 * onActivityResult and are pushed into the add stream.
 */
package im.yzer.chat.ui.profile.my.privacy.whitelist

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.peer.UserPeer
import im.yzer.chat.data.model.user.User
import im.yzer.chat.ui.contact.banned.BlockedUsersAdapter
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.util.DialogFactory

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_privacy_whitelist.*

class PrivacyWhitelistFragment :
    PresenterAwareFragment<PrivacyWhitelistPresenter>(
        R.layout.fragment_privacy_whitelist,
        R.string.calls_whitelist_title
    ),
    PrivacyWhitelistView {

    // Sent with the picker request and matched in onActivityResult to recognise its result.
    companion object {
        const val REQUEST_CODE_ADD_TO_WHITELIST = 100
    }

    // Set in onCreate, which runs before bindViewsOnViewCreated attaches it to the list.
    private lateinit var adapter: BlockedUsersAdapter

    // PublishRelay never terminates and only delivers to current subscribers, so events fired
    // before the presenter subscribes are lost.
    private val addRelay: PublishRelay<List<UserPeer>> = PublishRelay.create()
    private val removeRelay: PublishRelay<UserPeer> = PublishRelay.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu is not called and the add action never
        // appears.
        setHasOptionsMenu(true)

        adapter = BlockedUsersAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        if (menu != null && inflater != null) {
            inflater.inflate(R.menu.menu_privacy_whitelist, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_add) {
            // Feeds the shared click relay keyed by the menu id, which addClicks reads from;
            // super's result is still returned.
            rxRelays.acceptClick(R.id.action_add)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun instantiatePresenter(): PrivacyWhitelistPresenter {
        return PrivacyWhitelistPresenter(
            dataManager.repositories().myPrivacySettingsRepository(),
            dataManager.repositories().userRepository(),
            dataManager.apis().privacyApi()
        )
    }

    override fun bindViewsOnViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)

        rvWhitelist.adapter = adapter

        mainSubscription.addAll(
            adapter.contactClicks().subscribe {
                // The click handler receives a user, and its peer picks the profile to open.
                MainNavigator(globalNavigator).openUserProfile(it.peer)
            },
            adapter.contactLongTaps().subscribe { user ->
                DialogFactory.buildOptionsDialog(
                    activity,
                    arrayOf<CharSequence>(getString(R.string.common_remove)),
                    DialogInterface.OnClickListener { dialog, which ->
                        if (which == 0) {
                            // The dialog has a single option, so index 0 is remove; any tap still
                            // dismisses it.
                            removeRelay.accept(user.peer)
                        }
                        dialog.dismiss()
                    }
                ).show()
            }
        )
    }

    override fun showUsers(users: List<User>) {
        adapter.setUserList(users)

        // An empty list hides the list view and shows the empty-state text instead.
        if (users.isEmpty()) {
            rvWhitelist.visibility = View.GONE
            tvWhitelistEmpty.visibility = View.VISIBLE
        } else {
            rvWhitelist.visibility = View.VISIBLE
            tvWhitelistEmpty.visibility = View.GONE
        }
    }

    override fun showContactsPicker(exclude: List<UserPeer>) {
        // Passes the exclude list to the picker and tags the request so its result is handled
        // below.
        MainNavigator(globalNavigator)
            .openContactsPicker(exclude, REQUEST_CODE_ADD_TO_WHITELIST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result carrying this fragment's request code is handled here; anything else
        // goes to super.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                REQUEST_CODE_ADD_TO_WHITELIST -> {
                    @Suppress("UNCHECKED_CAST")
                    val userIds = data?.getSerializableExtra("KEY_USER_PEER_LIST") as List<UserPeer>?
                    userIds?.let {
                        // A missing intent or extra yields null, so nothing is emitted.
                        addRelay.accept(userIds)
                    }
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun addClicks(): Observable<Any> {
        // Same id as in onOptionsItemSelected, so each tap on the add action emits here.
        return rxRelays.clicks(R.id.action_add)
    }

    override fun addUsers(): Observable<List<UserPeer>> {
        return addRelay
    }

    override fun removeUser(): Observable<UserPeer> {
        return removeRelay
    }
}
