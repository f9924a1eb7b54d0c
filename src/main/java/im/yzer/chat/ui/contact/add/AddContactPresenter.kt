/*
 * Validates and submits a new contact. Each field stream updates a stored value; the phone values
 * are reduced to digits. Every update recomputes validity and toggles the save action. A save
 * request asks for contact permissions. If granted, the contact is written to the contact book
 * first. The contact is then imported through the user module. Every subscription is collected in
 * mainSubscription.
 */
package im.yzer.chat.ui.contact.add

import android.os.Bundle

import im.yzer.chat.R
import im.yzer.chat.common.Presenter
import im.yzer.chat.ui.auth.enterphone.EnterPhonePresenter
import im.yzer.chat.util.rx.RxPermissionsUtil

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

class AddContactPresenter : Presenter.Base<AddContactView>() {
  var phonePrefix: String = ""
  var phoneNumber: String = ""
  var firstName: String = ""
  var lastName: String = ""

  override fun onViewCreated(savedInstanceState: Bundle?) {
    super.onViewCreated(savedInstanceState)

    // Fields start empty, so the initial state is invalid until input arrives.
    view!!.setOkEnabled(false)
    setupSearchChange()
    setupOkClick()
  }

  private fun setupSearchChange() {
    view!!.phonePrefixChanged()
        .subscribe {
          // Non-digits are stripped before the mask lookup, e.g. "+7 " becomes "7".
          phonePrefix = it.replace("\\D".toRegex(), "")

          val mask = EnterPhonePresenter.getMaskForCountry(phonePrefix)
          view!!.setPhoneMask(mask)
        }
        .with(mainSubscription)

    view!!.phoneNumberChanged()
        .subscribe { it ->
          phoneNumber = it.replace("\\D".toRegex(), "")
          updateAddButton()
        }
        .with(mainSubscription)

    view!!.firstNameChanged()
        .subscribe {
          firstName = it
          updateAddButton()
        }
        .with(mainSubscription)

    view!!.lastNameChanged()
        .subscribe {
          lastName = it
          updateAddButton()
        }
        .with(mainSubscription)
  }

  private fun updateAddButton() {
    view!!.setOkEnabled(isValid())
  }

  private fun isValid(): Boolean {
    // Last name is optional. Prefix "7" and number "9991234567" join to 79991234567, which parses
    // and passes; a join too long for a Long yields null and fails.
    return phonePrefix.isNotEmpty() && phoneNumber.isNotEmpty() && firstName.isNotEmpty() && "$phonePrefix$phoneNumber".toLongOrNull() != null
  }

  private fun setupOkClick() {
    // The filter re-checks validity because editor-action saves bypass the disabled menu item. A
    // denied permission skips the contact-book write but still imports. A true import result
    // closes the screen.
    view!!.okClicks()
      .filter { isValid() }
      .doOnNext { view!!.setOkEnabled(false) }
      .flatMap { view!!.requestPermissions(*RxPermissionsUtil.CONTACT_PERMISSIONS).toObservable() }
      .observeOn(Schedulers.io())
      .flatMapSingle {
        (if (it) dataManager
          .contactBookService()
          .addContact("$phonePrefix$phoneNumber".toLongOrNull() ?: 0, firstName, lastName) else Single.just(true))
          .flatMap { dataManager.modules().userModule()
            .importContact("$firstName ${StringUtils.trimToEmpty(lastName)}".trim(), "$phonePrefix$phoneNumber".toLongOrNull() ?: 0)
          }
      }
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError {
        // Errors are reported and the save action re-enabled before retry resubscribes the whole
        // chain, so later save requests are still handled.
        Timber.e(it, "Error while performing query")
        view!!.showGenericError(R.string.common_network_error)
        view!!.setOkEnabled(true)
      }
      .retry()
      .subscribe({
        view!!.setOkEnabled(true)

        if (it) {
          view!!.close()
        } else {
          view!!.showGenericError(R.string.add_contact_screen_user_not_found)
        }
      })
      .with(mainSubscription)
  }

  /**
   * Ties the subscription to mainSubscription so it is disposed along with the presenter's other
   * subscriptions.
   */
  private fun Disposable.with(c: CompositeDisposable): Disposable {
    c.add(this)
    return this
  }
}
