/*
 * Drives the screen that asks for a new phone number and requests an SMS code to change to it.
 * Typed text is reduced to digits and "+", stored in the ViewModel, and each change triggers a
 * repository lookup of the country for the number's calling-code prefix, which updates the country
 * label, formatter and button state. The get-code button is enabled only when the number is valid,
 * a country code is found and the client is connected. Country picks from another screen overwrite
 * the number with that country's prefix, and a code request passes the digits to the auth service
 * and navigates on success.
 */
package im.yzer.chat.ui.profile.my.edit.phone

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

import im.yzer.chat.R
import im.yzer.chat.api.client.YzerClientManager
import im.yzer.chat.api.client.YzerClientManager.ConnectState
import im.yzer.chat.api.client.exception.ApiException
import im.yzer.chat.api.proto.Auth
import im.yzer.chat.api.proto.Common
import im.yzer.chat.common.Presenter
import im.yzer.chat.common.StringResource
import im.yzer.chat.common.injection.InjectableViewModel
import im.yzer.chat.data.model.country.Country
import im.yzer.chat.data.model.country.CountryRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.math.min

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

class ChangePhoneGetCodePresenter(
    modelProvider: ViewModelProvider,
    private val yzerClientManager: YzerClientManager,
) : Presenter.Base<ChangePhoneGetCodeView>() {

    /**
     * Taken from the provider so phone, selection and connection flag outlive a recreated view.
     */
    private val viewModel: ViewModel = modelProvider[ViewModel::class.java]
    /**
     * Set in onViewCreated; updateCountry dereferences it with !!, so it must not run before that.
     */
    private var countryRepository: CountryRepository? = null
    /**
     * Blocks a second startChangePhone call while one is pending, such as from repeated button
     * taps.
     */
    private var requestInProgress = false

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)
        countryRepository = dataManager.repositories().countryRepository()
        view.setPhone(viewModel.phone)
        // Shows the country for the phone restored from the ViewModel before any typing happens.
        updateCountry()

        mainSubscription.addAll(
            view.phoneChanges()
                .map { it.replace("[^0-9+]".toRegex(), "") }
                .doOnNext { viewModel.phone = it }
                .subscribe {
                    // Each change starts a new lookup, added to mainSubscription.
                    updateCountry()
                },
            view.codeButtonClicks().subscribe {
                onCodeRequested()
            },
            view.countryClicks().subscribe {
                view.navigateToCountrySelection()
            }
        )
        mainSubscription.add(yzerClientManager.monitorConnectStateAntiFlicker()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { connectState: ConnectState ->
                viewModel.isConnected = connectState.isConnected
                // Connection is one of the three conditions for enabling the button, so each state
                // change re-evaluates it.
                refreshGetCodeButtonState()
                if (ConnectState.CONNECTED == connectState) {
                    view.showConnectionStatus(StringResource.EMPTY)
                } else if (ConnectState.MAX_ATTEMPTS == connectState) {
                    view.showConnectionStatus(StringResource(R.string.common_connecting_when_max_attempts))
                } else if (ConnectState.WAITING_FOR_NETWORK == connectState) {
                    view.showConnectionStatus(StringResource(R.string.common_waiting_for_network))
                } else if (ConnectState.NOT_CONNECTED == connectState ||
                    ConnectState.CONNECT_IN_PROGRESS == connectState ||
                    connectState.isConnectScheduled
                ) {
                    view.showConnectionStatus(StringResource(R.string.common_connecting))
                } else {
                    view.showConnectionStatus(StringResource.EMPTY)
                }
            })
    }

    override fun bindView(view: ChangePhoneGetCodeView) {
        super.bindView(view)
        // Held in bindUnbindSubscription, so picks are received only while a view is bound.
        bindUnbindSubscription.add(view.externalCountrySelections()
            .subscribe { selectedCountry: Country ->
                viewModel.phone = "+" + selectedCountry.phoneCode
                // Kept so that later lookups for the same code show this country rather than the
                // repository's match.
                viewModel.selectedCountry = selectedCountry
                view.setPhone(viewModel.phone)
                refreshCountryUi(selectedCountry)
                refreshFormatter(selectedCountry)
                refreshGetCodeButtonState()
            }
        )
    }


    private fun updateCountry() {
        val countryCode = viewModel.countryCode
        mainSubscription.add(
            countryRepository!!
                .getCountryByPhoneCode(countryCode.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { countryOptional ->
                        var country = countryOptional.orElse(null)
                        // If the user picked a country and the looked-up one has the same phone
                        // code, the pick is shown. Any other result, including no country, clears
                        // the pick.
                        if (viewModel.selectedCountry != null &&
                            country != null &&
                            StringUtils.equals(country.phoneCode, viewModel.selectedCountry!!.phoneCode)
                        ) {
                            country = viewModel.selectedCountry
                        } else {
                            viewModel.selectedCountry = null
                        }
                        refreshCountryUi(country)
                        refreshFormatter(country)
                        refreshGetCodeButtonState()
                    },
                    { throwable ->
                        Timber.e(throwable, "Error finding country by code %s", countryCode)
                        // Only the selection is cleared here; the country label and button stay as
                        // they were.
                        viewModel.selectedCountry = null
                    }
                )
        )
    }

    private fun refreshFormatter(country: Country?) {
        view.setFormatterCountry(country?.shortName)
    }

    private fun refreshCountryUi(country: Country?) {
        if (country == null) {
            // A phone shorter than two characters is just "+", so the user is asked to pick a
            // country. Anything longer means the prefix matched no country.
            view.setCountryPlaceHolderText(
                if (viewModel.phone.length < 2) R.string.reg_enter_phone_label_select_country
                else R.string.reg_enter_phone_error_invalid_country_code
            )
        } else {
            view.setCountryText(country.fullName)
            view.setCountryFlag(country.shortName)
            view.focusPhoneEdit()
        }
    }

    private fun onCodeRequested() {
        if (requestInProgress) {
            return
        }
        val phone = parsePhoneToLong(viewModel.phone)
        // Negative only when parsePhoneToLong failed.
        if (phone < 0) {
            view.showGenericError(R.string.reg_enter_phone_error_bad_phone_number)
        } else {
            view.setProgressVisible(true)
            requestInProgress = true
            // The result is delayed 200 ms before it reaches the main thread. Both callbacks clear
            // the in-progress flag and hide progress.
            mainSubscription.add(dataManager.authService
                .startChangePhone(phone, Auth.AuthCodeMethod.SMS)
                .delay(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { transactionHash ->
                        requestInProgress = false
                        view.setProgressVisible(false)
                        // The number is passed as digits without "+".
                        view.navigateToEnterCode(phone, transactionHash)
                    },
                    { throwable: Throwable? ->
                        requestInProgress = false
                        view.setProgressVisible(false)
                        // Only invalid-number and outdated-version API errors get their own
                        // handling. Every other failure shows the network error.
                        if (throwable is ApiException) {
                            when {
                                (throwable.errorType === Common.ErrorType.PHONE_NUMBER_INVALID) -> {
                                    view.showGenericError(R.string.common_error_phone_number_invalid)
                                }

                                (throwable.errorType === Common.ErrorType.OUTDATED_VERSION) -> {
                                    view.showUpdateRequiredDialog()
                                }

                                else -> {
                                    view.showGenericError(R.string.common_network_error)
                                }
                            }
                        } else {
                            view.showGenericError(R.string.common_network_error)
                        }
                        Timber.e(throwable, "Couldn't send phone")
                    }
                ))
        }
    }

    private fun parsePhoneToLong(phone: String): Long {
        return try {
            // "+44 20" gives 4420. A lone "+" leaves an empty string, and more digits than a Long
            // holds fail too. Both throw and yield -1.
            phone.replace("[^\\d]".toRegex(), "").toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            -1
        }
    }

    private fun refreshGetCodeButtonState() {
        view.setGetCodeButtonEnabled(
            viewModel.isPhoneValid && (viewModel.countryCode > 0) && viewModel.isConnected
        )
    }

    class ViewModel : InjectableViewModel() {
        /**
         * Starts as "+" so the prefix lookup and the "select country" placeholder apply to an
         * empty entry.
         */
        internal var phone: String = "+"
        internal var selectedCountry: Country? = null
        var isConnected: Boolean = false
        val isPhoneValid: Boolean
            get() {
                // Numbers with this prefix are accepted without further validation
                if (phone.startsWith("+7555")) {
                    return true
                }
                return try {
                    // With no default region, parsing needs the number in international "+" form.
                    // Otherwise it throws and the result is false.
                    val phoneNumber = PhoneNumberUtil.getInstance().parse(phone, null)
                    PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)
                } catch (e: NumberParseException) {
                    false
                }
            }

        // Tries the one- to three-digit prefixes after "+" until one maps to a real region
        val countryCode: Int
            get() {
                if (phone.startsWith("+")) {
                    if (phone.length == 1) {
                        // A lone "+" gives 0, which keeps the button disabled.
                        return 0
                    }
                    // Takes at most three characters after "+". For example, "+4412" gives "441".
                    val substring = phone.substring(1, min(phone.length, 4))
                    if (1 <= substring.length) {
                        var i = 1
                        while (true) {
                            try {
                                val digit = substring.substring(0, i).toInt()
                                val region = PhoneNumberUtil.getInstance()
                                    .getRegionCodeForCountryCode(digit)
                                // Results of "ZZ" or "001" are not accepted. For example, if "4"
                                // has no region but "44" does, 44 is returned.
                                if (region != null && "ZZ" != region && "001" != region) {
                                    return digit
                                }
                                if (i == substring.length) {
                                    break
                                }
                                i++
                            } catch (ignored: NumberFormatException) {
                                return 0
                            }
                        }
                    }
                }
                return 0
            }
    }
}
