/*
 * Drives the delete-account phone screen. It shows the phone number stored in the auth preferences
 * together with its country, and it reports the connection state. On a get-code tap it asks the
 * auth service to start profile deletion by SMS. The Get code button is enabled only while the
 * client is connected and no request is pending; isConnected and requestInProgress hold those two
 * conditions, and refreshGetCodeButtonState combines them. All subscriptions go into
 * mainSubscription, and results are observed on the main thread before the view is touched.
 */
package im.yzer.chat.ui.delete.enterphone

import android.os.Bundle

import com.google.i18n.phonenumbers.PhoneNumberUtil

import im.yzer.chat.R
import im.yzer.chat.api.client.YzerClientManager
import im.yzer.chat.api.client.exception.ApiException
import im.yzer.chat.api.proto.Auth
import im.yzer.chat.api.proto.Common
import im.yzer.chat.common.Presenter
import im.yzer.chat.common.StringResource
import im.yzer.chat.data.model.country.Country
import im.yzer.chat.data.model.country.CountryRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class DeleteAccountPhonePresenter(
    private val yzerClientManager: YzerClientManager
) : Presenter.Base<DeleteAccountPhoneView>() {

    private var isConnected: Boolean = false

    /**
     * Guards against sending a second delete request while one is still pending.
     */
    private var requestInProgress: Boolean = false


    /**
     * Assigned in onViewCreated before showPhone, which needs it; reading it any earlier throws.
     */
    private lateinit var countryRepository: CountryRepository

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)

        countryRepository = dataManager.repositories().countryRepository()

        showPhone(dataManager.prefs.authPrefsAccess.authPhoneNumber)

        mainSubscription.addAll(view.getCodeButtonClicks().subscribe {
            onCodeRequested()
        })

        mainSubscription.add(yzerClientManager.monitorConnectStateAntiFlicker()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The button state is refreshed on every connection event, so losing the
                // connection disables Get code straight away.
                isConnected = it.isConnected
                refreshGetCodeButtonState()

                // CONNECTED is tested first, so it always clears the banner. The other states each
                // pick a message, and any state that matches none of them also hides the banner.
                if (YzerClientManager.ConnectState.CONNECTED == it) {
                    view.showConnectionStatus(StringResource.EMPTY)
                } else if (YzerClientManager.ConnectState.MAX_ATTEMPTS == it) {
                    view.showConnectionStatus(
                        StringResource(R.string.common_connecting_when_max_attempts)
                    )
                } else if (YzerClientManager.ConnectState.WAITING_FOR_NETWORK == it) {
                    view.showConnectionStatus(
                        StringResource(R.string.common_waiting_for_network)
                    )
                } else if (YzerClientManager.ConnectState.NOT_CONNECTED == it
                    || YzerClientManager.ConnectState.CONNECT_IN_PROGRESS == it
                    || it.isConnectScheduled
                ) {
                    view.showConnectionStatus(
                        StringResource(R.string.common_connecting)
                    )
                } else {
                    view.showConnectionStatus(StringResource.EMPTY)
                }
            })

    }


    /**
     * Looks up the country from the calling code first, and formats the number only in the success
     * callback. If the lookup errors, the phone is never shown and the error is only logged. An
     * absent country leaves the country field unchanged.
     */
    private fun showPhone(phone: Long) {
        val strPhone = "+$phone"
        val codeInt = getCountryCode(strPhone)
        mainSubscription.add(countryRepository.getCountryByPhoneCode(codeInt.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ country ->
                country.orElse(null)?.let { refreshCountryUi(it) }

                // A null region is accepted here because the string always starts with +.
                val numberProto =
                    PhoneNumberUtil.getInstance().parse(strPhone, null)
                val formattedPhone =
                    PhoneNumberUtil.getInstance().format(
                        numberProto,
                        PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                    )
                view.setPhone(formattedPhone)
            }, { throwable ->
                Timber.e(
                    throwable,
                    "Error finding country by code %s",
                    codeInt
                )

            }))
    }


    private fun refreshCountryUi(country: Country) {
        view.setCountryText(country.fullName)
        view.setCountryFlag(country.shortName)
    }


    private fun onCodeRequested() {
        // Repeated taps are ignored while a request runs.
        if (requestInProgress) {
            return
        }
        view.setProgressVisible(true)
        requestInProgress = true
        mainSubscription.add(dataManager.authService.startDeleteProfile(Auth.AuthCodeMethod.SMS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: Auth.ResponseStartDeleteProfile ->
                requestInProgress = false
                // The flag must be cleared before refreshGetCodeButtonState, which reads it. The
                // refresh also undoes the unconditional enabling done by setProgressVisible(false)
                // while offline.
                view.setProgressVisible(false)
                refreshGetCodeButtonState()
                val transactionHash = response.transactionHash
                view.navigateToEnterCode(transactionHash)
            }) { e: Throwable ->
                requestInProgress = false
                view.setProgressVisible(false)
                refreshGetCodeButtonState()

                // Only an invalid phone number and an outdated app version get their own handling.
                // Every other API error, and every non-API error, shows the generic network error.
                if (e is ApiException) {
                    if (e.errorType == Common.ErrorType.PHONE_NUMBER_INVALID) {
                        view.showGenericError(R.string.common_error_phone_number_invalid)
                    } else if (e.errorType == Common.ErrorType.OUTDATED_VERSION) {
                        view.showUpdateRequiredDialog()
                    } else {
                        view.showGenericError(R.string.common_network_error)
                    }
                } else {
                    view.showGenericError(R.string.common_network_error)
                }

                Timber.e(e, "Couldn't send phone")

            })
    }



    private fun refreshGetCodeButtonState() {
        view.setGetCodeButtonEnabled(isConnected && !requestInProgress)
    }


    /**
     * Returns the country calling code at the start of targetPhone. It returns 0 when there is no
     * leading +, when nothing follows the +, when a non-digit is reached before a matching prefix,
     * or when no prefix maps to a real region.
     */
    private fun getCountryCode(targetPhone: String): Int {
        if (targetPhone.startsWith("+")) {
            if (targetPhone.length == 1) {
                return 0
            }
            // Country calling codes have at most three digits; take the shortest known prefix
            val substring = targetPhone.substring(1, Math.min(targetPhone.length, 4))
            // Tries one, then two, then three digits. For +49301234 the digits are 493: 4 has no
            // region (ZZ), then 49 maps to a real region and is returned. The region 001 marks
            // non-geographic codes, which are skipped.
            for (i in 1..substring.length) {
                try {
                    val code = Integer.parseInt(substring.substring(0, i))
                    val region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(code)
                    if (region != null && "ZZ" != region && "001" != region) {
                        return code
                    }
                } catch (e: NumberFormatException) {
                    return 0
                }
            }
        }
        return 0
    }


}
