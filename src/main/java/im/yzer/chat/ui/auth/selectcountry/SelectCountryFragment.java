/*
 * Screen that lists countries, filters them from a search box in the toolbar, and returns the
 * tapped country as the activity result. The fragment only shows views and exposes user events as
 * streams; its presenter subscribes to those streams, loads and filters the countries, and calls
 * back into the view. Search text passes from the toolbar search view into a subject, and taps
 * pass from the adapter's subject; both reach the presenter through the view interface.
 */
package im.yzer.chat.ui.auth.selectcountry;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.widget.RxSearchView;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.country.Country;
import im.yzer.chat.ui.components.stickyheaders.StickyLayoutManager;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectCountryFragment extends PresenterAwareFragment<SelectCountryPresenter> implements SelectCountryView {

    public static final String KEY_SELECTED_COUNTRY = "KEY_SELECTED_COUNTRY";

    /**
     * The arguments bundle is always empty; the screen takes no input.
     */
    public static SelectCountryFragment create() {
        SelectCountryFragment newInstance = new SelectCountryFragment();
        Bundle args = new Bundle();
        newInstance.setArguments(args);
        return newInstance;
    }

    // BINDINGS
    Unbinder unbinder;
    /**
     * Set when the fragment view is bound and cleared again in onDestroyView.
     */
    @BindView(R.id.rv_select_country_list) RecyclerView rvCountries;
    @BindView(R.id.tv_select_country_empty_text) TextView tvEmpty;
    private NewCountryListAdapter countryListAdapter;

    /**
     * Bridges the search view, which exists only once the options menu is created, to the
     * presenter, which subscribes to this subject through searchQueryChanges; text typed before
     * the presenter subscribes is not delivered.
     */
    private PublishSubject<CharSequence> searchQuerySubject = PublishSubject.create();

    public SelectCountryFragment() {
        super(R.layout.fragment_select_country);
    }

    @Override
    protected SelectCountryPresenter instantiatePresenter() {
        return new SelectCountryPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so the same adapter and its click subject are reused
        // if the view is recreated.
        countryListAdapter = new NewCountryListAdapter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.reg_select_country_title);
        // Without this the options menu, and with it the search box, would never be created.
        setHasOptionsMenu(true);
    }

    @Override
    protected void bindViewsOnViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(fragmentView, savedInstanceState);
        unbinder = ButterKnife.bind(this, fragmentView);
        // The sticky layout manager is handed the adapter as its StickyHeaderHandler, so it reads
        // header data from the same country list.
        rvCountries.setLayoutManager(new StickyLayoutManager(getContext(), countryListAdapter));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_with_padding));
        rvCountries.addItemDecoration(dividerItemDecoration);
        rvCountries.setAdapter(countryListAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_item, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        // skipInitialValue drops the current text the search view reports on subscription, so no
        // search fires when the menu appears; debounce waits for 300 ms of no typing, so typing
        // "fra" quickly sends only "fra". RxJava's timed debounce emits on its computation
        // scheduler.
        RxSearchView.queryTextChanges(searchView)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribe(searchQuerySubject);
    }

    //////////
    // UI Operations
    //////////

    @Override
    public void showCountryList(List<Country> countries) {
        // countries must not be null, since isEmpty is called on it below.
        countryListAdapter.setCountryList(countries);

        // toggle empty text view
        tvEmpty.setVisibility(countries.isEmpty() ? View.VISIBLE : View.GONE);
        // An empty result, for example a search with no match, hides the list and shows the empty
        // text instead.
        rvCountries.setVisibility(countries.isEmpty() ? View.GONE : View.VISIBLE);
    }

    //////////
    // Events
    //////////

    @Override
    public Maybe<Country> countrySelection() {
        // firstElement completes after the first tap, so a subscriber gets at most one country and
        // later taps are ignored.
        return countryListAdapter.countryClicks().firstElement();
    }

    @Override
    public Observable<String> searchQueryChanges() {
        return searchQuerySubject.map(CharSequence::toString);
    }

    //////////
    // Navigation
    //////////

    @Override
    public void finishActivityWithResult(Country selectedCountry) {
        // The chosen country is returned under KEY_SELECTED_COUNTRY.
        globalNavigator.setResultAndFinish(KEY_SELECTED_COUNTRY, selectedCountry);
    }

    /////////////
    // Lifecycle
    /////////////

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in bindViewsOnViewCreated; unbinding a second time would
        // throw.
        unbinder.unbind();
    }
}
