/*
 * Drives the phone-number step of sign-in as the view half of EnterPhonePresenter. User input goes
 * out to the presenter as Rx streams: phone text changes, get-code requests, country taps,
 * undelete confirmations and debug taps. The presenter calls back to render the country, phone
 * text, formatter, warnings, progress and navigation. A picked country comes back from a separate
 * activity as a result and is pushed into a subject that the presenter subscribes to. A hidden
 * debug panel writes a preset or custom endpoint into auth prefs and then ends the process.
 */
package im.yzer.chat.ui.auth.enterphone

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProviders

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import im.yzer.chat.R
import im.yzer.chat.YzerApp
import im.yzer.chat.common.GlobalNavigator
import im.yzer.chat.common.StringResource
import im.yzer.chat.common.activity.NoDrawerActivity
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.country.Country
import im.yzer.chat.ui.auth.AuthNavigator
import im.yzer.chat.ui.auth.selectcountry.SelectCountryFragment
import im.yzer.chat.ui.util.CompositeSpan
import im.yzer.chat.ui.util.KeyboardHelper
import im.yzer.chat.ui.util.LinkTouchMovementMethod
import im.yzer.chat.ui.util.YzerClickableSpan
import im.yzer.chat.ui.util.appendComposite

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_reg_enter_phone.*

import org.jetbrains.anko.browse

class EnterPhoneFragment : PresenterAwareFragment<EnterPhonePresenter>(R.layout.fragment_reg_enter_phone), EnterPhoneView {
    companion object {
        /**
         * This request code both launches country selection and matches its result in
         * onActivityResult.
         */
        private var REQUEST_CODE_SELECT_COUNTRY = 100
        /**
         * The dialog's positive button and getConfirmUndeleteClicks must share this key, or
         * confirmations never reach the presenter.
         */
        private var CONFIRM_UNDELETE_CLICK_CODE = "1"
        fun create(): EnterPhoneFragment {
            val fragment = EnterPhoneFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Keeps the attached formatter so it can be detached before another is added; without this,
     * formatters would stack on etPhone.
     */
    private var phoneFormatter: TextWatcher? = null
    /**
     * A PublishSubject does not replay, so a selection emitted while nothing is subscribed is
     * lost.
     */
    private val countrySelectionSubject = PublishSubject.create<Country>()

    override fun instantiatePresenter(): EnterPhonePresenter {
        return YzerApp.get(activity).component.let {
            EnterPhonePresenter(ViewModelProviders.of(this),
                    it.serverRequestProcessor(), it.yzerClientManager(), it.dataManager().repositories().countryRepository())
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, but setOnCheckedChangeListener replaces the earlier listener
        // rather than adding another.
        setupRadiogroup()
    }

    override fun bindViewsOnViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnSaveAndRestart).setOnClickListener {
            saveAndRestart()
        }
    }

    override fun setCountryText(text: String) {
        tvSelectCountry.text = text
    }

    override fun setCountryFlag(shortName: String) {
        // For example, "US" looks up ic_flag_us. Locale.ROOT keeps the lowercasing independent of
        // the device language. An unknown name yields 0, which leaves no start drawable.
        val flagResId = resources.getIdentifier("ic_flag_${shortName.toLowerCase(Locale.ROOT)}",
                "drawable", activity.packageName)
        tvSelectCountry.setCompoundDrawablesWithIntrinsicBounds(flagResId, 0, 0, 0)
    }

    override fun setCountryPlaceHolderText(@StringRes text: Int) {
        tvSelectCountry.setText(text)
        // Clears any flag from an earlier country so the placeholder shows none.
        tvSelectCountry.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    override fun setPhone(phone: String) {
        etPhone.apply {
            setText(phone)
            // Puts the cursor after the inserted text, or at 0 when the text is null.
            setSelection(text?.length ?: 0)
        }
    }

    override fun focusPhoneEdit() {
        // A field that has focus already keeps its cursor where the user is typing.
        if (!etPhone.isFocused) etPhone.apply {
            requestFocus()
            setSelection(text?.length ?: 0)
        }
        KeyboardHelper(context).setImeVisibility(etPhone, true)
    }

    override fun setFormatterCountry(countryCode: String?) {
        // Any old formatter is always removed. A null country code leaves the field with no
        // formatter at all.
        phoneFormatter?.let { etPhone.removeTextChangedListener(it) }
        if (countryCode != null) {
            phoneFormatter =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PhoneNumberFormattingTextWatcher(countryCode)
                    } else {
                        PhoneNumberFormattingTextWatcher()
                    }
            etPhone.addTextChangedListener(phoneFormatter)
        }
    }

    override fun setGetCodeButtonEnabled(enabled: Boolean) {
        btnGetCode.run {
            isEnabled = enabled
        }
    }

    override fun showConnectionStatus(stringResource: StringResource) {
        // An empty resource hides the status row entirely rather than showing blank text.
        if (stringResource.isEmpty()) {
            tvConnectionStatus.visibility = View.GONE
        } else {
            tvConnectionStatus.text = stringResource.asString(activity)
            tvConnectionStatus.visibility = View.VISIBLE
        }
    }

    override fun showUsCanadaWarning(show: Boolean) {
        if (show) {
            // Builds the warning, a space, and then the policy URL, coloured and clickable so that
            // a tap opens it in a browser.
            tvUsCanadaWarning.setText(SpannableStringBuilder(getString(R.string.reg_enter_phone_us_canada_warning))
                    .append(' ')
                    .appendComposite(CompositeSpan(getString(R.string.welcome_screen_url_policy),
                            ForegroundColorSpan(resources.getColor(R.color.colorControlActivated)),
                            YzerClickableSpan {
                                activity.browse(getString(R.string.welcome_screen_url_policy))
                            })), TextView.BufferType.SPANNABLE)
            // Spans only receive touches once a movement method is set.
            tvUsCanadaWarning.movementMethod = LinkTouchMovementMethod.Holder.INSTANCE
            tvUsCanadaWarning.setOnClickListener { }

            tvUsCanadaWarning.visibility = View.VISIBLE
        } else {
            tvUsCanadaWarning.visibility = View.GONE
        }
    }

    override fun phoneChanges(): Observable<String> {
        // skipInitialValue means the presenter sees only edits made after it subscribes, not the
        // text already present.
        return RxTextView.textChanges(etPhone!!)
                .skipInitialValue()
                .map { it.toString() }
    }

    /**
     * A button tap and the keyboard's Done action both trigger the same request; other editor
     * actions are filtered out.
     */
    override fun getCodeButtonClicks(): Observable<Any> =
            Observable.merge(
                    RxView.clicks(btnGetCode!!),
                    RxTextView.editorActionEvents(etPhone!!)
                            .filter { it.actionId() == EditorInfo.IME_ACTION_DONE }
            )

    override fun getConfirmUndeleteClicks(): Observable<Any> = rxRelays.clicks(CONFIRM_UNDELETE_CLICK_CODE)

    override fun countryClicks(): Observable<Any> = RxView.clicks(tvSelectCountry!!)

    override fun navigateToEnterCode(undelete: Boolean) {
        // The phone-entered analytics event is logged before the navigation happens.
        dataManager.analyticsManager().phoneNumberEntered()
        AuthNavigator(globalNavigator, prefs, dataManager.analyticsManager())
                .enterCode(undelete)
    }

    /**
     * While a request is in progress the button is disabled, which blocks repeated submissions.
     */
    override fun setProgressVisible(progress: Boolean) = setGetCodeButtonEnabled(!progress)

    override fun debugClicks(): Observable<Any> =
            RxView.clicks(rootView!!)

    override fun revealDebugView() {
        debugView.visibility = View.VISIBLE
        // ADJUST_PAN makes the keyboard pan the window instead of resizing it while the debug
        // panel is shown.
        getActivity()!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        showCurrentEndpoint();
    }

    private fun setupRadiogroup() {
        requireView().findViewById<RadioGroup>(R.id.endpointRg).setOnCheckedChangeListener { group, checkId ->
            when (checkId) {
                R.id.rb_production -> {
                    etEndpoint.isEnabled = false
                    setHostAndPort("prod.endpoint.example", 443)
                    showCurrentEndpoint()
                }
                R.id.rb_staging -> {
                    etEndpoint.isEnabled = false
                    setHostAndPort("staging.endpoint.example", 443)
                    showCurrentEndpoint()
                }
                R.id.rb_custom -> etEndpoint.isEnabled = true
            }
        }
    }

    fun saveAndRestart() {
        // Only the custom choice needs work here, because the presets were already stored by the
        // radio listener.
        val id = requireView().findViewById<RadioGroup>(R.id.endpointRg).checkedRadioButtonId

        if (id == R.id.rb_custom) {
            val endpoint = etEndpoint.getText().toString()
            val host: String
            val port: Int
            try {
                // "host.example:8443" splits into host "host.example" and port 8443. A missing
                // port throws an index error and a non-numeric one throws NumberFormatException;
                // both show the toast, return early and store nothing.
                host = endpoint.split(":".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                port = Integer.parseInt(endpoint.split(":".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
            } catch (exc: Exception) {
                Toast.makeText(activity, "Illegal port and host format",
                        Toast.LENGTH_LONG).show()
                return
            }
            setHostAndPort(host, port)
        }

        // Exit the process so the app starts again with the stored endpoint
        System.exit(0)
    }

    private fun setHostAndPort(host: String, port: Int) {
        prefs.authPrefsAccess.setEndpointHost(host)
        prefs.authPrefsAccess.setEndpointPort(port)
        // Resets the temporary fallback host whenever a new host and port are stored.
        prefs.authPrefsAccess.setTemporaryEndpointFallbackHost("", 0L)
    }

    private fun showCurrentEndpoint() {
        // Shows the effective host, which may differ from the stored one, together with the stored
        // port.
        var hostAndPort = prefs.authPrefsAccess.getEffectiveHost() + ":" + prefs.authPrefsAccess.getEndpointPort()
        requireView().findViewById<TextView>(R.id.currentEndpoint).text = hostAndPort
    }

    override fun navigateToCountrySelection() {
        val intent = GlobalNavigator.createActivityIntent(
                activity, NoDrawerActivity::class.java, SelectCountryFragment::class.java, Bundle())
        startActivityForResult(intent, REQUEST_CODE_SELECT_COUNTRY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result, another request code or missing data is passed to super. The extra
        // is cast to Country, so it must hold one.
        if (requestCode == REQUEST_CODE_SELECT_COUNTRY && resultCode == Activity.RESULT_OK && data != null) {
            countrySelectionSubject.onNext(
                    data.getSerializableExtra("KEY_SELECTED_COUNTRY") as Country)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun navigateOnAuthorized() {
        // Uses the same navigator as navigateToEnterCode but follows the path for an
        // already-authorized login.
        AuthNavigator(globalNavigator, prefs, dataManager.analyticsManager())
                .navigateAfterSuccessfulLogin(null)
    }

    override fun externalCountrySelections(): Observable<Country> = countrySelectionSubject

    override fun showDeletionRequestedDialog() {
        // The positive button pushes a click through rxRelays, and the presenter receives it
        // through getConfirmUndeleteClicks. lifecycleOwner ties the dialog to this fragment's
        // lifecycle.
        MaterialDialog(activity)
                .title(R.string.reg_enter_code_undelete_dialog_title)
                .message(R.string.reg_enter_code_undelete_dialog_message)
                .apply {
                    positiveButton(R.string.reg_enter_code_undelete_dialog_undelete) {
                        rxRelays.acceptClick(CONFIRM_UNDELETE_CLICK_CODE)
                    }
                    negativeButton(R.string.reg_enter_code_undelete_dialog_back) {
                        it.dismiss()
                    }
                    lifecycleOwner(this@EnterPhoneFragment)
                }
                .show()
    }
}
