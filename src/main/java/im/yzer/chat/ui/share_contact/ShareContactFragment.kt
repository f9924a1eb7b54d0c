/*
 * Builds the contact list from the app's contacts plus, while READ_CONTACTS is granted, the phone
 * book, and combines it with the current search query before showing it. permissionRelay holds the
 * permission state: hasPermissions fills it at startup and the permission button updates it, and
 * both the phone-book stream and the empty-state views follow it. Taps flip entities in selection,
 * which is pushed to the adapter and enables the send menu item. Sending queues one contact
 * message per selected entity to the peer from the arguments, then closes the screen with a
 * result.
 */
package im.yzer.chat.ui.share_contact

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.SearchView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxrelay2.BehaviorRelay

import im.yzer.chat.R
import im.yzer.chat.common.CommonView
import im.yzer.chat.common.Presenter
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.peer.Peer
import im.yzer.chat.system.phonebook.RxPhoneBookProviderImpl
import im.yzer.chat.ui.components.stickyheaders.StickyLayoutManager

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Picks app and phone-book contacts and sends each chosen one as a contact message to the peer
 * given under "KEY_PEER".
 */
class ShareContactFragment : PresenterAwareFragment<Presenter.Base<CommonView>>(R.layout.fragment_contact_list, R.string.share_contact_send),
    SearchView.OnQueryTextListener {

    private lateinit var adapter: ShareShowContactAdapter
    private lateinit var rvContactList: RecyclerView
    /**
     * Starts with an empty query so the combined stream can emit before the user types;
     * combineLatest waits for a value from every source.
     */
    private val queryRelay = BehaviorRelay.createDefault("")
    /**
     * Has no initial value, so loadContacts emits nothing until hasPermissions or the permission
     * button supplies one.
     */
    private val permissionRelay = BehaviorRelay.create<Boolean>()
    /**
     * Holds selected entities in tap order, and sendSelection queues messages in that order.
     */
    private val selection = ArrayList<ShareContactEntity>()

    override fun instantiatePresenter(): Presenter.Base<CommonView> = Presenter.Base()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is created once per fragment in onCreate rather than each time the view is
        // bound.
        adapter = ShareShowContactAdapter(requireContext())
        setHasOptionsMenu(true)
    }

    override fun bindViewsOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)
        rvContactList = view.findViewById(R.id.rv_contact_list)
        rvContactList.layoutManager = StickyLayoutManager(context, adapter)
        rvContactList.itemAnimator = null
        rvContactList.adapter = adapter
        // The button asks for the permission again; the answer replaces the value in
        // permissionRelay, which turns the phone-book stream on or off.
        view.findViewById<View>(R.id.btn_contacts_request_permission).setOnClickListener {
            mainSubscription.add(requestPermissions(Manifest.permission.READ_CONTACTS)
                .subscribe({ permissionRelay.accept(it) }, Timber::e))
        }
        mainSubscription.addAll(
            hasPermissions(Manifest.permission.READ_CONTACTS).subscribe({ permissionRelay.accept(it) }, Timber::e),
            adapter.contactClickRelay.subscribe { toggleSelection(it) },
            loadContacts()
        )
    }

    /**
     * The inner combineLatest joins app users with phone-book entries and drops any phone-book
     * entry whose phone string equals a user's phone; for example, users with "111" and a phone
     * book with "111" and "222" keep only the "222" entry. switchMap drops a running phone-book
     * load when the permission value changes, and false yields an empty list. The outer
     * combineLatest adds the query and the permission, and ShareContactFilter merges the three
     * into the t1, t2 and t3 passed to showContacts.
     */
    private fun loadContacts() = Flowable.combineLatest(
        Flowable.combineLatest(
            dataManager.repositories().userRepository().monitorContacts().map(UserToShareContactMapper),
            permissionRelay.toFlowable(BackpressureStrategy.LATEST).switchMap { granted ->
                if (granted) phoneBookContacts() else Flowable.just(emptyList<PhoneBookContactEntity>())
            },
            BiFunction<List<UserShareContactEntity>, List<PhoneBookContactEntity>, List<ShareContactEntity>> { users, phoneBook ->
                val userPhones = users.mapNotNull { it.phone }.toSet()
                users + phoneBook.filter { it.phone !in userPhones }
            }),
        queryRelay.toFlowable(BackpressureStrategy.LATEST),
        permissionRelay.toFlowable(BackpressureStrategy.LATEST),
        ShareContactFilter
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ showContacts(it.t1, it.t2, it.t3) }, ContactListErrorConsumer, ContactsLoadCompleteAction)

    /**
     * One entry per phone-book contact with a number, keyed by the number in international digits.
     */
    private fun phoneBookContacts(): Flowable<List<PhoneBookContactEntity>> =
        RxPhoneBookProviderImpl(requireContext().applicationContext).loadContacts()
            .filter { it.phoneNumbers.isNotEmpty() }
            .map { contact ->
                PhoneBookContactEntity(contact.id, contact.displayName ?: "",
                    contact.phoneNumbers.first().longPhone.toString(), ShareContactAvatar.UriAvatar(contact.thumbnail))
            }
            .toList()
            .toFlowable()

    /**
     * With no contacts, the plain empty text shows when permission is granted or a query is typed,
     * and the permission prompt shows only when neither holds. For example, no contacts, no
     * permission and the query "an" show the empty text, not the prompt.
     */
    private fun showContacts(contacts: List<ShareContactEntity>, query: String, hasPermission: Boolean) {
        adapter.setUserList(contacts, query.length)
        // The selection is passed to the adapter again after every new list.
        adapter.setUserSelection(selection)
        val view = requireView()
        val empty = contacts.isEmpty()
        rvContactList.visibility = if (empty) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.tv_contacts_empty_list).visibility =
            if (empty && (hasPermission || query.isNotEmpty())) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.v_contacts_empty_no_permission_container).visibility =
            if (empty && !hasPermission && query.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun toggleSelection(entity: ShareContactEntity) {
        // remove returns false when the entity was absent, so one call both unselects a selected
        // entity and decides whether to add it; ShareContactEntity equality decides what counts as
        // the same entry.
        if (!selection.remove(entity)) {
            selection.add(entity)
        }
        adapter.setUserSelection(selection)
        // invalidateOptionsMenu reruns onPrepareOptionsMenu so the send item tracks whether
        // anything is selected.
        activity?.invalidateOptionsMenu()
    }

    private fun sendSelection() {
        // Requires a Peer under "KEY_PEER"; missing arguments throw. Each entity becomes one
        // contact message carrying its name (empty if it has none), its phone if present and no
        // emails. Messages are queued with sendAsync, and the screen finishes without waiting for
        // them.
        val peer = arguments!!.getSerializable("KEY_PEER") as Peer
        val messageModule = dataManager.modules().messageModule()
        selection.forEach { entity ->
            messageModule.sendAsync(messageModule.messageConstructor().createContactMessage(
                peer, entity.anyName.asString(context) ?: "", listOfNotNull(entity.phone), emptyList()))
        }
        globalNavigator.setResultAndFinish(Intent())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The channel-invite menu is reused, and its action_invite item serves as the send button
        // here.
        inflater.inflate(R.menu.menu_channel_invite, menu)
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setOnQueryTextListener(this)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Send stays disabled until at least one entity is selected.
        menu.findItem(R.id.action_invite).isEnabled = selection.isNotEmpty()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_invite) {
            sendSelection()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns false because submitting adds nothing: the query is already updated on every change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        // Every change of the text emits on queryRelay; a null text becomes the empty query.
        queryRelay.accept(newText ?: "")
        return true
    }
}
