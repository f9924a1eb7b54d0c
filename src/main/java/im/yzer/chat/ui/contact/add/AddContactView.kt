/*
 * Contract the add-contact presenter drives: field-text and save-request streams flow out, while
 * mask, enabled state and close come in.
 */
package im.yzer.chat.ui.contact.add

import im.yzer.chat.common.CommonView

import io.reactivex.Observable

interface AddContactView : CommonView {
  fun okClicks(): Observable<Any>

  fun phonePrefixChanged(): Observable<String>
  fun phoneNumberChanged(): Observable<String>

  fun firstNameChanged(): Observable<String>
  fun lastNameChanged(): Observable<String>

  fun setPhoneMask(mask: String)
  fun setOkEnabled(b: Boolean)

  fun close()
}
