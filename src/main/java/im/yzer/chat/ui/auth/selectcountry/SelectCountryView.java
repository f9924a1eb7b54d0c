/*
 * View contract for the country picker: it shows lists, reports taps and search text, and finishes
 * with the chosen country.
 */
package im.yzer.chat.ui.auth.selectcountry;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.country.Country;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

public interface SelectCountryView extends CommonView {

    void showCountryList(List<Country> listCountry);

    /**
     * Emits at most one country, the first one tapped.
     */
    Maybe<Country> countrySelection();

    Observable<String> searchQueryChanges();

    void finishActivityWithResult(Country selectedCountry);
}
