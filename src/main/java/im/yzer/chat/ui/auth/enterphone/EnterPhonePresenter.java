/*
 * Drives the phone-number step of sign-in: it reads the typed number, works out the country from
 * the leading digits, and requests an SMS code from the auth service. Phone text, the selected
 * country and the connection flag live in the nested ViewModel, so they survive view re-creation.
 * The presenter subscribes to the view's event streams in bindView and onViewCreated, and country
 * lookups run on the io scheduler. Each country change refreshes the country label, the input
 * formatter and the get-code button in turn. The button is enabled only while the number is valid,
 * has a known country code and the client is connected.
 */
package im.yzer.chat.ui.auth.enterphone;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import im.yzer.chat.R;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.client.exception.ApiException;
import im.yzer.chat.api.client.update.ServerRequestProcessor;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.country.Country;
import im.yzer.chat.data.model.country.CountryRepository;
import im.yzer.chat.ui.auth.ReauthUseCase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class EnterPhonePresenter extends Presenter.Base<EnterPhoneView> {

    /**
     * Leading character of every international number. The ViewModel's phone starts as this alone,
     * and country parsing requires it.
     */
    private static final String COUNTRY_CODE_PREFIX = "+";

    /**
     * Region short names; a match on either turns on the US/Canada warning in refreshCountryUi.
     */
    private static final String COUNTRY_CODE_CANADA = "CA";
    private static final String COUNTRY_CODE_USA = "US";

    /**
     * getMaskForCountry replaces each digit of an example number with this placeholder, and
     * DEFAULT_MASK is used when no example exists.
     */
    private static final String MASK_DIGIT = "#";
    private static final String DEFAULT_MASK = "### ###-##-##";
    /**
     * getMaskForCountry pads a mask with placeholders until it has at least this many digit slots.
     */
    private static final int MAX_DIGITS_AFTER_COUNTRY_CODE = 17;

    private final ViewModel viewModel;

    private final YzerClientManager yzerClientManager;

    private CountryRepository countryRepository;

    private ServerRequestProcessor serverRequestProcessor;

    // For debug
    private int clickCount = 0;

    /**
     * Guards onCodeRequested against starting a second SMS request before the first one's success
     * or error handler has run.
     */
    private boolean requestInProgress;

    public EnterPhonePresenter(
        ViewModelProvider viewModelProvider,
        ServerRequestProcessor serverRequestProcessor,
        YzerClientManager yzerClientManager,
        CountryRepository countryRepository
    ) {
        // Obtained from the provider rather than created here, so state typed before a
        // configuration change is still there afterwards.
        this.viewModel = viewModelProvider.get(ViewModel.class);
        this.yzerClientManager = yzerClientManager;
        this.serverRequestProcessor = serverRequestProcessor;
        this.countryRepository = countryRepository;
    }

    @Override
    public void bindView(EnterPhoneView view) {
        super.bindView(view);

        // Handles countries picked on the country selection screen, which
        // navigateToCountrySelection opens.
        bindUnbindSubscription.add(
            view
                .externalCountrySelections()
                .subscribe(this::onCountryChanged)
        );
    }

    /**
     * Prefers the SIM's ISO country and falls back to the default locale's country, which returns
     * null when neither is available. The caller upper-cases the result before looking it up by
     * short name.
     */
    private String getTelephonyCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) this.view.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = null;
        if (telephonyManager != null) {
            String isoCountryCode = telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(isoCountryCode)) {
                countryCode = isoCountryCode;
            }
        }
        if (countryCode == null) {
            Locale locale = Locale.getDefault();
            countryCode = locale == null ? null : locale.getCountry();
        }

        return countryCode;
    }

    /**
     * Overwrites the phone with just "+" and the country's dial code, so any digits already typed
     * are discarded.
     */
    private void onCountryChanged(Country country) {
        viewModel.phone = COUNTRY_CODE_PREFIX + country.phoneCode;
        viewModel.selectedCountry = country;
        view.setPhone(viewModel.phone);
        refreshCountryUi(country);
        refreshFormatter(country);
        refreshGetCodeButtonState();
    }

    @Override
    public void onViewCreated(Bundle state) {
        super.onViewCreated(state);

        // A country is guessed only while nothing beyond the prefix has been entered, so a
        // restored number is not replaced.
        if (COUNTRY_CODE_PREFIX.equals(viewModel.phone) || TextUtils.isEmpty(viewModel.phone)) {
            String telephonyCountryCode = getTelephonyCountryCode();
            if (telephonyCountryCode != null) {
                bindUnbindSubscription.add(
                    countryRepository
                        .getCountryByShortName(telephonyCountryCode.toUpperCase())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onCountryChanged, e -> {
                            Timber.w("Country not found %s", telephonyCountryCode);
                        })
                );
            }
        }

        view.setPhone(viewModel.phone);
        updateCountry();

        mainSubscription.addAll(
            view.phoneChanges()
                .map(phone -> phone != null ? phone.replaceAll("[^0-9+]", "") : "")
                .doOnNext(phone -> viewModel.phone = phone)
                .subscribe(phone -> updateCountry()),
            view
                .getCodeButtonClicks()
                .subscribe(__ -> onCodeRequested(false)),
            view
                .getConfirmUndeleteClicks()
                .subscribe(__ -> onCodeRequested(true)),
            view
                .countryClicks()
                .subscribe(ignored -> view.navigateToCountrySelection()),
            createDebugClicksSubscription()
        );

        // If a stored session can be restored, the screen skips straight to the authorized
        // destination.
        mainSubscription.add(
            new ReauthUseCase(serverRequestProcessor, dataManager.getAuthService(), dataManager.updateDataManager)
                .tryToReauth()
                .subscribe(ignored -> view.navigateOnAuthorized())
        );

        mainSubscription.add(
            yzerClientManager.monitorConnectStateAntiFlicker()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectState -> {
                    // The button state is recomputed on every state change, so losing the
                    // connection disables it even if the number is valid.
                    viewModel.setConnected(connectState.isConnected());
                    refreshGetCodeButtonState();
                    if (YzerClientManager.ConnectState.CONNECTED.equals(connectState)) {
                        view.showConnectionStatus(StringResource.EMPTY);
                    }
                    else if (YzerClientManager.ConnectState.MAX_ATTEMPTS.equals(connectState)) {
                        view.showConnectionStatus(new StringResource(R.string.common_connecting_when_max_attempts));
                    }
                    else if (YzerClientManager.ConnectState.WAITING_FOR_NETWORK.equals(connectState)) {
                        view.showConnectionStatus(new StringResource(R.string.common_waiting_for_network));
                    }
                    else if (YzerClientManager.ConnectState.NOT_CONNECTED.equals(connectState) ||
                        YzerClientManager.ConnectState.CONNECT_IN_PROGRESS.equals(connectState) ||
                        connectState.isConnectScheduled()) {
                        view.showConnectionStatus(new StringResource(R.string.common_connecting));
                    }
                    else {
                        view.showConnectionStatus(StringResource.EMPTY);
                    }
                })
        );
    }

    /**
     * Resolves the country from the dial code on each phone change. Several countries can share a
     * code, so a country the user picked is kept while its code still matches. Otherwise the
     * selection is cleared and the repository's match, or none, is shown.
     */
    private void updateCountry() {
        final int countryCode = viewModel.getCountryCode();
        mainSubscription.add(
            countryRepository
                .getCountryByPhoneCode(String.valueOf(countryCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matchedCountries -> {
                    // An empty result leaves country null, which refreshCountryUi shows as a
                    // placeholder.
                    Country country = matchedCountries.orElse(null);
                    if (viewModel.selectedCountry != null && country != null && StringUtils.equals(country.phoneCode, viewModel.selectedCountry.phoneCode)) {
                        country = viewModel.selectedCountry;
                    }
                    else {
                        viewModel.selectedCountry = null;
                    }
                    refreshCountryUi(country);
                    refreshFormatter(country);
                    refreshGetCodeButtonState();
                }, error -> {
                    Timber.e(error, "Error finding country by code %s", countryCode);
                    viewModel.selectedCountry = null;
                })
        );
    }

    private void refreshFormatter(Country country) {
        // A null country passes null to the formatter.
        view.setFormatterCountry(country == null ? null : country.shortName);
    }

    private void refreshCountryUi(@Nullable Country country) {
        if (country == null) {
            view.showUsCanadaWarning(false);
            view.setCountryPlaceHolderText(
                viewModel.phone.length() < 2 ? R.string.reg_enter_phone_label_select_country : R.string.reg_enter_phone_error_invalid_country_code
            );
        }
        else {
            view.showUsCanadaWarning(COUNTRY_CODE_USA.equals(country.shortName) || COUNTRY_CODE_CANADA.equals(country.shortName));
            view.setCountryText(country.fullName);
            view.setCountryFlag(country.shortName);
            view.focusPhoneEdit();
        }
    }

    private void onCodeRequested(boolean isUndelete) {
        if (requestInProgress)
            return;

        // A number with no digits, or more digits than fit in a long, comes back as -1 and is
        // rejected here.
        long phone = parsePhoneToLong(viewModel.phone);

        if (phone < 0) {
            view.showGenericError(R.string.reg_enter_phone_error_bad_phone_number);
            return;
        }

        view.setProgressVisible(true);
        requestInProgress = true;

        mainSubscription.add(
            dataManager
                .getAuthService()
                .startSmsAuth(phone, isUndelete)
                .delay(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    // Both handlers clear the flag and hide progress first, so a failed request
                    // never leaves the button locked.
                    requestInProgress = false;
                    view.setProgressVisible(false);

                    // Result values not listed here only hide the progress indicator.
                    switch (result) {
                        case OK:
                            view.navigateToEnterCode(isUndelete);
                            break;

                        case DELETION_REQUESTED:
                            view.showDeletionRequestedDialog();
                            break;

                        case ALREADY_AUTHORIZED_NEW:
                        case ALREADY_AUTHORIZED_REGISTERED:
                            view.navigateOnAuthorized();
                            break;
                    }
                }, error -> {
                    requestInProgress = false;
                    view.setProgressVisible(false);

                    if (error instanceof ApiException) {
                        ApiException apiException = (ApiException) error;
                        if (apiException.getErrorType() == Common.ErrorType.PHONE_NUMBER_INVALID) {
                            view.showGenericError(R.string.common_error_phone_number_invalid);
                        } else if (apiException.getErrorType() == Common.ErrorType.OUTDATED_VERSION) {
                            view.showUpdateRequiredDialog();
                        } else{
                            view.showGenericError(R.string.common_network_error);
                        }

                    }
                    else {
                        view.showGenericError(R.string.common_network_error);
                    }

                    Timber.e(error, "Couldn't send phone");
                })
        );
    }

    /**
     * Builds an input mask from the library's example mobile number for the dial code, falling
     * back to 7 when the code does not parse. For an example formatted as "+44 7400 123456",
     * removing "44" and then "+" leaves " 7400 123456". That becomes " #### ######", which has 10
     * slots, so 7 more "#" are appended and the trimmed result is "#### #############".
     */
    public static String getMaskForCountry(String countryCodeStr) {
        int countryCode = 7;
        try {
            countryCode = Integer.parseInt(countryCodeStr);
        } catch (Exception err) {

        }

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String region = phoneNumberUtil.getRegionCodeForCountryCode(countryCode);
        Phonenumber.PhoneNumber example = phoneNumberUtil.getExampleNumberForType(region, PhoneNumberUtil.PhoneNumberType.MOBILE);
        if (example != null) {
            final String phone = phoneNumberUtil.format(example, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            Log.d("MASK_EXAMPLE_NUMBER", phone);
            String mask = "";
            // Removes the first occurrence of the code digits, which in international format is
            // the code right after "+".
            mask = phone.replaceFirst(String.valueOf(countryCode), "");
            if (mask.startsWith(COUNTRY_CODE_PREFIX)) {
                mask = mask.substring(1);
            }
            mask = mask.replaceAll("[0-9]", MASK_DIGIT);
            int diff = MAX_DIGITS_AFTER_COUNTRY_CODE - StringUtils.countMatches(mask, MASK_DIGIT);
            // Extra slots are appended without separators, so longer numbers can still be typed
            // past the example's grouping.
            if (diff > 0) {
                mask += StringUtils.repeat(MASK_DIGIT, diff);
            }
            if (TextUtils.isEmpty(mask)) {
                mask = DEFAULT_MASK;
            }
            return mask.trim();
        }
        else {
            return DEFAULT_MASK;
        }
    }

    private long parsePhoneToLong(String phone) {
        try {
            // All non-digits, including the "+", are stripped; the number is sent with its country
            // code digits as one long.
            return Long.parseLong(phone.replaceAll("[^\\d]", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void refreshGetCodeButtonState() {
        view.setGetCodeButtonEnabled(
            viewModel.isPhoneValid()
            && viewModel.getCountryCode() > 0
            && viewModel.isConnected()
        );
    }

    private Disposable createDebugClicksSubscription() {
        return view
            .debugClicks()
            .subscribe(__ -> {
                clickCount++;
                // The counter resets once it passes 6, so every seventh click reveals the debug
                // view.
                if (clickCount > 6) {
                    clickCount = 0;
                    view.revealDebugView();
                }
            });
    }

    public static class ViewModel extends InjectableViewModel {

        /**
         * Always holds "+" followed by filtered input, or "" if the view emits null; the presenter
         * reads and writes this field directly.
         */
        @NonNull
        String phone = COUNTRY_CODE_PREFIX;

        /**
         * Non-null only while it is the user's explicit choice and its dial code still matches the
         * typed number.
         */
        Country selectedCountry = null;

        private boolean connected;

        public boolean isPhoneValid() {
            // Numbers beginning "+7555" are accepted without validation by the phone library.
            if (phone != null && phone.startsWith(COUNTRY_CODE_PREFIX + "7555")) {
                return true;
            }

            try {
                // With a null default region, only numbers in "+"-prefixed international form
                // parse; anything else throws and counts as invalid.
                final Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(phone, null);
                return PhoneNumberUtil.getInstance().isValidNumber(number);
            } catch (final NumberParseException e) {
                return false;
            }
        }

        /**
         * Returns the first one-, two- or three-digit prefix after "+" that the phone library maps
         * to a real region, or 0. For "+4412", rawCode is "441": "4" maps to "ZZ" (unknown region)
         * and is skipped, and "44" maps to "GB", so 44 is returned.
         */
        public int getCountryCode() {
            if (phone.startsWith(COUNTRY_CODE_PREFIX)) {
                if (phone.length() == 1) {
                    return 0;
                }

                // Caps the candidate at three digits, the longest country code.
                final String rawCode = phone.substring(1, Math.min(phone.length(), (2 + 2)));

                // Country codes are 1 to 3 digits; take the shortest prefix that maps to a real region
                for (int i = 1; i <= rawCode.length(); i++) {
                    try {
                        final int parsed = Integer.parseInt(rawCode.substring(0, i));
                        final String r = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(parsed);

                        // "ZZ" is the library's unknown-region value and "001" marks
                        // non-geographic codes; neither counts as a country.
                        if (r != null && !"ZZ".equals(r) && !"001".equals(r)) {
                            return parsed;
                        }
                    } catch (NumberFormatException f) {
                        // A second "+" among the digits makes parsing fail, and the code is
                        // treated as unknown.
                        return 0;
                    }
                }
            }

            return 0;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
