/*
 * Backs the add-contact screen as the passive view for AddContactPresenter. Text changes from the
 * prefix, number, first-name and last-name fields are exposed as string streams, and save requests
 * arrive either from the toolbar item or the keyboard action on the last-name field. The presenter
 * pushes back a phone mask and the save item's enabled state. That state is kept in a field and
 * only applied when the options menu is prepared again. Every stream looks its field up through
 * view!!, so the presenter must subscribe only after the fragment's view exists.
 */
package im.yzer.chat.ui.contact.add

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.EditText

import com.jakewharton.rxbinding2.widget.RxTextView

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.ui.view.edit.MaskedEditText

import io.reactivex.Observable

class AddContactFragment :
  PresenterAwareFragment<AddContactPresenter>(R.layout.fragment_add_contact),
  AddContactView {

  /**
   * Starts false and is read only in onPrepareOptionsMenu, so a new value takes effect only after
   * the menu is invalidated.
   */
  private var saveButtonEnabled: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Without this flag the fragment's menu callbacks are never invoked, so the save item would
    // not appear.
    setHasOptionsMenu(true)
    setTitle(getString(R.string.add_contact_screen_title))
  }

  override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_save, menu)
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    // The safe call skips enabling when the inflated menu has no save item.
    menu.findItem(R.id.menu_save)?.apply {
      isEnabled = saveButtonEnabled
    }
    super.onPrepareOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The click goes to rxRelays under the menu id, which is the same key okClicks subscribes to.
    if (item.itemId == R.id.menu_save) rxRelays.acceptClick(R.id.menu_save)
    return super.onOptionsItemSelected(item)
  }

  override fun instantiatePresenter(): AddContactPresenter {
    return AddContactPresenter()
  }

  override fun okClicks(): Observable<Any> {
    // Every editor action on the last-name field counts as a save request, whatever its action id,
    // and it is not blocked by the disabled menu item.
    return rxRelays.clicks(R.id.menu_save).mergeWith(
      RxTextView.editorActionEvents(view!!.findViewById<EditText>(R.id.etAddContactLastName))
    )
  }

  override fun setPhoneMask(mask: String) {
    view!!.findViewById<MaskedEditText>(R.id.etAddContactPhoneNumber).apply {
      setMask(mask)
    }
  }

  override fun phonePrefixChanged(): Observable<String> {
    return RxTextView.textChanges(view!!.findViewById<EditText>(R.id.etAddContactPhonePrefix))
        .map { it.toString() }
  }

  override fun phoneNumberChanged(): Observable<String> {
    return RxTextView.textChanges(view!!.findViewById<MaskedEditText>(R.id.etAddContactPhoneNumber))
        .map { it.toString() }
  }

  override fun firstNameChanged(): Observable<String> {
    return RxTextView.textChanges(view!!.findViewById<EditText>(R.id.etAddContactFirstName))
        .map { it.toString() }
  }

  override fun lastNameChanged(): Observable<String> {
    return RxTextView.textChanges(view!!.findViewById<EditText>(R.id.etAddContactLastName))
        .map { it.toString() }
  }

  /**
   * invalidateOptionsMenu leads to onPrepareOptionsMenu, which copies the stored flag onto the
   * item.
   */
  override fun setOkEnabled(b: Boolean) {
    saveButtonEnabled = b
    activity?.invalidateOptionsMenu()
  }

  override fun close() {
    // Closing finishes the whole host activity, not just this fragment.
    activity?.finish()
  }
}
