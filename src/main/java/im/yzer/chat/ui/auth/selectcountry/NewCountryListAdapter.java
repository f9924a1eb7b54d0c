/*
 * Shows a flat list of countries through a single row renderer and exposes taps on those rows as a
 * stream of countries. The same list backs both the rows and the sticky header handling.
 */
package im.yzer.chat.ui.auth.selectcountry;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.country.Country;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderHandler;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class NewCountryListAdapter extends ModeEnabledAdapter implements StickyHeaderHandler {

    /**
     * Shared with the renderer, which emits into it on each row tap; a PublishSubject passes on
     * only taps that happen after a subscriber is attached.
     */
    private final PublishSubject<Country> countryClicksSubject = PublishSubject.create();
    private final SingleRendererObjectListMode<CountryItemRenderer, Country> objectListMode =
            new SingleRendererObjectListMode<>(new CountryItemRenderer(countryClicksSubject));

    public NewCountryListAdapter() {
        // The adapter has only this one mode, so every row is drawn by the country renderer.
        this.mode = objectListMode;
    }

    @Override
    public List<?> getStickyAdapterData() {
        // Returns the same list the rows are drawn from, so header positions match row positions.
        return objectListMode.getObjects();
    }

    public void setCountryList(List<Country> countryList) {
        objectListMode.setObjects(countryList);
        // Every new list causes a full redraw, with no per-item change animation.
        notifyDataSetChanged();
    }

    public Observable<Country> countryClicks() {
        return countryClicksSubject;
    }
}
