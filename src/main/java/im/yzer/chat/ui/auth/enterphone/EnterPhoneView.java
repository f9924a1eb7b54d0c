/*
 * Contract between the enter-phone presenter and its screen. Setter methods receive state the
 * presenter has computed. The Observable methods are user-event streams that the presenter
 * subscribes to when the view is bound or created, and it reacts by calling the setters and
 * navigation methods.
 */
package im.yzer.chat.ui.auth.enterphone;

import androidx.annotation.StringRes;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.data.model.country.Country;

import io.reactivex.Observable;

public interface EnterPhoneView extends CommonView {

    /**
     * Receives a string resource id telling the user to pick a country or that the code is
     * invalid.
     */
    void setCountryPlaceHolderText(@StringRes int res);

    void setCountryText(String name);

    void focusPhoneEdit();

    /**
     * Receives the country's short name, not a resource.
     */
    void setCountryFlag(String name);

    void showUsCanadaWarning(boolean show);

    void setGetCodeButtonEnabled(boolean enabled);

    void navigateToEnterCode(boolean isUndelete);

    /**
     * Emits countries chosen on the selection screen; each one resets the phone to that country's
     * dial code.
     */
    Observable<Country> externalCountrySelections();

    Observable<Object> countryClicks();

    void navigateToCountrySelection();

    void setProgressVisible(boolean visible);

    Observable<String> phoneChanges();

    void setPhone(String phone);

    /**
     * Receives a region short name, or null when no country matches the number.
     */
    void setFormatterCountry(String country);

    Observable<Object> getCodeButtonClicks();

    /**
     * Emits when the user confirms restoring an account with a pending deletion; the code request
     * then carries the undelete flag.
     */
    Observable<Object> getConfirmUndeleteClicks();

    Observable<Object> debugClicks();

    void revealDebugView();

    void navigateOnAuthorized();

    void showDeletionRequestedDialog();

    /**
     * Receives StringResource.EMPTY to clear the status once connected.
     */
    void showConnectionStatus(StringResource descriptionResource);
}
