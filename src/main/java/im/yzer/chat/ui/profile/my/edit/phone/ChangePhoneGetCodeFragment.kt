/*
 * Runs the screen where the user enters a new phone number and requests a confirmation code,
 * acting as the view for ChangePhoneGetCodePresenter. The presenter sets what the screen shows
 * through setter calls and reads input from the Observables this fragment exposes: phone edits,
 * get-code clicks merged with the keyboard Done action, country clicks and countries returned from
 * the selection screen. Country picking leaves through startActivityForResult and comes back in
 * onActivityResult, which pushes the result into a subject the presenter subscribes to. A shared
 * flag keeps the end of progress from re-enabling a button the presenter has disabled.
 */
package im.yzer.chat.ui.profile.my.edit.phone

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProviders

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import im.yzer.chat.R
import im.yzer.chat.YzerApp
import im.yzer.chat.common.GlobalNavigator
import im.yzer.chat.common.StringResource
import im.yzer.chat.common.activity.NoDrawerActivity
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.country.Country
import im.yzer.chat.ui.auth.selectcountry.SelectCountryFragment
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.util.KeyboardHelper

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.fragment_change_phone_get_code.*

import java.util.Locale

class ChangePhoneGetCodeFragment : PresenterAwareFragment<ChangePhoneGetCodePresenter>(R.layout.fragment_change_phone_get_code), ChangePhoneGetCodeView {

    /**
     * A PublishSubject emits only to current subscribers, so a country delivered before the
     * presenter subscribes is not replayed.
     */
    private val countrySelectionSubject = PublishSubject.create<Country>()
    private var phoneFormatter: TextWatcher? = null
    /**
     * Holds the last value from setGetCodeButtonEnabled so that setProgressVisible can combine it
     * with the progress state.
     */
    private var getCodeAllowed = true

    companion object {
        const val REQUEST_CODE_SELECT_COUNTRY = 100
    }

    override fun instantiatePresenter(): ChangePhoneGetCodePresenter {
        val component = YzerApp.get(activity).component
        return ChangePhoneGetCodePresenter(
                ViewModelProviders.of(this),
                component.yzerClientManager())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivChangePhoneBack.setOnClickListener { activity.onBackPressed() }
    }

    override fun setCountryText(text: String) = tvSelectCountry.setText(text)

    override fun setCountryFlag(shortName: String) {
        // The drawable name is built from the lower-cased short name, and Locale.ROOT keeps that
        // lower-casing the same whatever the device locale is. getIdentifier returns 0 when no
        // such drawable exists, and 0 clears the left drawable.
        val flag = resources.getIdentifier("ic_flag_${shortName.toLowerCase(Locale.ROOT)}", "drawable", activity.packageName)
        tvSelectCountry.setCompoundDrawablesWithIntrinsicBounds(flag, 0, 0, 0)
    }

    override fun setCountryPlaceHolderText(@StringRes text: Int) {
        tvSelectCountry.setText(text)
        // Removes any flag left over from a previously chosen country.
        tvSelectCountry.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    override fun setPhone(phone: String) {
        etPhone.setText(phone)
        // Moves the cursor to the end of the new text, or to 0 when the text is null.
        etPhone.setSelection(etPhone.text?.length ?: 0)
    }

    override fun focusPhoneEdit() {
        // A field that has focus already keeps its cursor where the user is typing.
        if (!etPhone.isFocused) {
            etPhone.requestFocus()
            etPhone.setSelection(etPhone.text?.length ?: 0)
        }
        KeyboardHelper(context).setImeVisibility(etPhone, true)
    }

    override fun setFormatterCountry(countryCode: String?) {
        // Removes the old watcher first so formatters don't stack up; a null code leaves the field
        // with no formatter at all.
        phoneFormatter?.let { etPhone.removeTextChangedListener(it) }

        val formatter = countryCode?.let {
            // The constructor that takes a country code exists only from API 21; older versions
            // use the no-argument constructor.
            phoneFormatter = if (Build.VERSION.SDK_INT >= 21) PhoneNumberFormattingTextWatcher(countryCode) else PhoneNumberFormattingTextWatcher()
            return@let phoneFormatter!!
        }
        formatter?.let { etPhone.addTextChangedListener(it) }
    }

    override fun setGetCodeButtonEnabled(enabled: Boolean) {
        getCodeAllowed = enabled
        btnGetCode!!.isEnabled = enabled
    }

    override fun showConnectionStatus(stringResource: StringResource) {
        // An empty resource falls back to the default hint text.
        if (!stringResource.isEmpty()) {
            tvConnectionStatus.text = stringResource.asString(activity)
        } else {
            tvConnectionStatus.setText(R.string.change_phone_number_phone_screen_hint2)
        }
    }

    /**
     * skipInitialValue drops the text emitted at subscription, so only later edits reach the
     * presenter, including edits made by setPhone.
     */
    override fun phoneChanges(): Observable<String> = RxTextView.textChanges(etPhone).skipInitialValue().map { it.toString() }

    override fun codeButtonClicks(): Observable<Any> {
        val byButtonClicks = RxView.clicks(btnGetCode)
        // Pressing the keyboard's Done action counts as a get-code click.
        val byDoneButton = RxTextView.editorActionEvents(etPhone).filter { it.actionId() == EditorInfo.IME_ACTION_DONE }
        return Observable.merge(byButtonClicks, byDoneButton)
    }

    override fun countryClicks(): Observable<Any> = RxView.clicks(tvSelectCountry)

    override fun navigateToEnterCode(newPhone: Long, transactionHash: String) {
        MainNavigator(globalNavigator).openChangePhoneConfirmCode(newPhone, transactionHash)
    }

    override fun setProgressVisible(visible: Boolean) {
        // For example, progress hidden but getCodeAllowed false leaves the button disabled.
        btnGetCode!!.isEnabled = !visible && getCodeAllowed
    }

    override fun navigateToCountrySelection() {
        val intent = GlobalNavigator.createActivityIntent(
                activity,
                NoDrawerActivity::class.java,
                SelectCountryFragment::class.java,
                Bundle())
        startActivityForResult(intent, REQUEST_CODE_SELECT_COUNTRY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_CODE_SELECT_COUNTRY -> {
                    // The extra key must match the one the selection screen sets; the cast throws
                    // if the extra is missing or is not a Country.
                    val selectedCountry: Country = data.getSerializableExtra("KEY_SELECTED_COUNTRY") as Country
                    countrySelectionSubject.onNext(selectedCountry)
                }
            }
        }
        // super runs for every result, including cancelled ones and other request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun externalCountrySelections(): Observable<Country> = countrySelectionSubject
}
