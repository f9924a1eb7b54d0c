/*
 * The presenter drives this screen contract. It exposes text, click and country-pick streams, and
 * it receives setters for the phone, country label, flag, formatter, progress, button and
 * connection status, plus navigation to code entry or country selection.
 */
package im.yzer.chat.ui.profile.my.edit.phone

import androidx.annotation.StringRes

import im.yzer.chat.common.CommonView
import im.yzer.chat.common.StringResource
import im.yzer.chat.data.model.country.Country

import io.reactivex.Observable

interface ChangePhoneGetCodeView : CommonView {

    fun setFormatterCountry(countryCode: String?)

    fun setPhone(phone: String)

    fun phoneChanges(): Observable<String>

    fun setCountryPlaceHolderText(@StringRes text: Int)

    fun setCountryText(text: String)

    fun setCountryFlag(shortName: String)

    fun focusPhoneEdit()

    fun setGetCodeButtonEnabled(enabled: Boolean)

    fun setProgressVisible(visible: Boolean)

    fun codeButtonClicks(): Observable<Any>

    fun countryClicks(): Observable<Any>

    /**
     * newPhone holds only the digits, with no "+".
     */
    fun navigateToEnterCode(newPhone: Long, transactionHash: String)

    fun navigateToCountrySelection()

    fun externalCountrySelections(): Observable<Country>

    fun showConnectionStatus(stringResource: StringResource)
}
