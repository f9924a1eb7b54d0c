/*
 * Hosts the contact-name edit screen: it builds its presenter from the UserPeer in the fragment
 * arguments, and exposes the name field's text changes and the menu's save clicks as streams. The
 * presenter turns the save item on and off through setSaveButtonEnabled, which stores the flag and
 * invalidates the options menu so onPrepareOptionsMenu applies it again. Save taps reach the
 * presenter through the click relay keyed by the menu item id.
 */
package im.yzer.chat.ui.profile.user.edit

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.peer.UserPeer
import io.reactivex.Observable

class EditContactNameFragment : PresenterAwareFragment<EditContactNamePresenter>(R.layout.fragment_edit_contact_name, R.string.edit_contact_name_title), EditContactNameView {

    /**
     * Read only in onPrepareOptionsMenu; it starts false, so save stays disabled until the
     * presenter enables it.
     */
    internal var saveButtonEnabled: Boolean = false

    override fun instantiatePresenter(): EditContactNamePresenter {
        // Arguments must carry a UserPeer under this key; otherwise this throws.
        val userPeer = arguments!!.getSerializable("KEY_USER_PEER") as UserPeer
        return EditContactNamePresenter(userPeer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the menu callbacks below never run and no save item appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.profile_edit, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        menu!!.findItem(R.id.action_edit_profile)?.let {
            it.isEnabled = saveButtonEnabled
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.action_edit_profile) {
            rxRelays.acceptClick(R.id.action_edit_profile)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun show(contactName: String) {
        requireView().findViewById<TextInputEditText>(R.id.etContactName).setText(contactName)
        // Moves the cursor to the end of the inserted name.
        requireView().findViewById<TextInputEditText>(R.id.etContactName).setSelection(contactName.length)
    }

    override fun saveButtonClicks(): Observable<Any> = rxRelays.clicks(R.id.action_edit_profile)

    override fun contactNameChanges(): Observable<CharSequence> = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.etContactName))

    override fun setSaveButtonEnabled(enabled: Boolean) {
        saveButtonEnabled = enabled
        activity?.invalidateOptionsMenu()
    }

    override fun goBack() {
        globalNavigator.finishCurrent()
    }

}
