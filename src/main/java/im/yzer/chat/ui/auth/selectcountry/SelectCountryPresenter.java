/*
 * Drives the country picker: it shows every stored country once the view exists, swaps in filtered
 * lists as the user searches, and on the first tap logs an analytics event and closes the screen
 * with that country. All three streams are added to one subscription container owned by the base
 * presenter. Loading and searching run on the IO scheduler, and their results are passed to the
 * view on the main thread.
 */
package im.yzer.chat.ui.auth.selectcountry;

import android.os.Bundle;

import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.country.CountryRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SelectCountryPresenter extends Presenter.Base<SelectCountryView> {

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // One repository instance serves both the initial load and every search below.
        CountryRepository countryRepository = dataManager.repositories().countryRepository();

        // The search chain uses switchMapSingle, so a newer query cancels the pending result of an
        // older one: typing "fr" then "fra" shows only the "fra" result. An empty query, such as
        // after clearing the box, reloads the full list instead of searching for an empty string.
        mainSubscription.addAll(
                // Display list of countries from local db.
                countryRepository.getAllCountries()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                countries -> view.showCountryList(countries)),

                // User selected a country
                view.countrySelection()
                        .subscribe(
                                selectedCountry -> {
                                    // The event carries the country's short name under the key
                                    // "region".
                                    dataManager.modules()
                                            .analyticsModule()
                                            .log(AnalyticsEvent.RegChoiceCountry, "region", selectedCountry.shortName);

                                    // Because countrySelection completes after one country, this
                                    // runs at most once for each subscription.
                                    view.finishActivityWithResult(selectedCountry);
                                }),

                // User queried with keyword
                view.searchQueryChanges()
                        .switchMapSingle(query -> query.isEmpty()
                                ? countryRepository.getAllCountries()
                                : countryRepository.findCountries(query))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(queriedCountries -> view.showCountryList(queriedCountries))
        );
    }
}
