/*
 * Contract between the contact-name presenter and its screen: prefilled name, text and save-click
 * streams, save-button state and leaving the screen.
 */
package im.yzer.chat.ui.profile.user.edit

import im.yzer.chat.common.CommonView
import io.reactivex.Observable

interface EditContactNameView : CommonView {
    fun show(contactName: String)
    fun saveButtonClicks(): Observable<Any>
    fun contactNameChanges(): Observable<CharSequence>
    fun setSaveButtonEnabled(enabled: Boolean)

    fun goBack()
}
