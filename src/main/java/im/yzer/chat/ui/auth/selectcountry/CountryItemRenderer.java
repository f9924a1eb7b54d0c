/*
 * Renders one country row with its name and dialling code, and turns a tap on the row into an
 * emission of that country on a subject the renderer is given. The holder's views are looked up
 * once when the holder is built, and each bind only refreshes the text and the click listener.
 */
package im.yzer.chat.ui.auth.selectcountry;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.data.model.country.Country;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderAware;

import io.reactivex.subjects.PublishSubject;

class CountryItemRenderer extends ItemRenderer.Base<CountryItemRenderer.CountryViewHolder, Country> {

    private final PublishSubject<Country> countryClicksSubject;

    protected CountryItemRenderer(PublishSubject<Country> countryClicksSubject) {
        // The base renderer gets the row layout and the holder constructor, which it uses to build
        // holders for this row type.
        super(R.layout.list_item_country, CountryViewHolder::new);
        this.countryClicksSubject = countryClicksSubject;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder viewHolder, Country item, int position, boolean inSelectionMode) {
        viewHolder.tvCountryName.setText(item.fullName);
        // The dialling code is shown with a leading plus, so a phone code of 44 displays as "+44".
        viewHolder.tvCountryPhoneCode.setText("+" + item.phoneCode);

        // The click area is made visible on every bind, so a recycled holder shows it whatever
        // state it was left in.
        viewHolder.vClickContainer.setVisibility(View.VISIBLE);
        // The listener is replaced on each bind and captures the current item, so a recycled
        // holder reports the country it now shows and not the one it showed before.
        viewHolder.vClickContainer.setOnClickListener(v -> countryClicksSubject.onNext(item));
    }

    public static class CountryViewHolder extends StickyHeaderAware.ViewHolder {

        @BindView(R.id.tv_item_country_name) TextView tvCountryName;
        @BindView(R.id.tv_item_country_phone_code) TextView tvCountryPhoneCode;
        @BindView(R.id.v_item_country_click_container) View vClickContainer;

        CountryViewHolder(View view) {
            super(view);
            // Fills the three @BindView fields from the row view; they stay null until this runs.
            ButterKnife.bind(this, view);
        }
    }
}
