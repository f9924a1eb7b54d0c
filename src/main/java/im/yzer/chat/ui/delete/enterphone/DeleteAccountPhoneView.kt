/*
 * The presenter drives the phone screen through this contract. It has setters for the country,
 * phone, banner, progress and button, plus navigation to code entry. getCodeButtonClicks is its
 * only source of user events.
 */
package im.yzer.chat.ui.delete.enterphone

import androidx.annotation.StringRes

import im.yzer.chat.common.CommonView
import im.yzer.chat.common.StringResource

import io.reactivex.Observable

interface DeleteAccountPhoneView : CommonView {
    fun setCountryText(text: String)
    fun setCountryFlag(shortName: String)
    fun setCountryPlaceHolderText(@StringRes text: Int)
    fun setPhone(phone: String)
    fun setGetCodeButtonEnabled(enabled: Boolean)
    fun showConnectionStatus(stringResource: StringResource)
    fun navigateToEnterCode(transactionHash: String)
    fun setProgressVisible(visible: Boolean)

    /*
    * Events
    * */
    fun getCodeButtonClicks(): Observable<Any>
}
