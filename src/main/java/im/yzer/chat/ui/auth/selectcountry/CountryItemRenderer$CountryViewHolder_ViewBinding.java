/*
 * Binds the three view fields of a country row holder to views in its row layout by id, and clears
 * them again on unbind so the holder drops its references to that layout.
 */
package im.yzer.chat.ui.auth.selectcountry;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class CountryItemRenderer$CountryViewHolder_ViewBinding implements Unbinder {
  private CountryItemRenderer.CountryViewHolder target;

  @UiThread
  public CountryItemRenderer$CountryViewHolder_ViewBinding(CountryItemRenderer.CountryViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or, for the two text fields, if the view
    // is not a TextView; the quoted field name goes into that error message.
    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tv_item_country_name, "field 'tvCountryName'", TextView.class);
    target.tvCountryPhoneCode = Utils.findRequiredViewAsType(source, R.id.tv_item_country_phone_code, "field 'tvCountryPhoneCode'", TextView.class);
    target.vClickContainer = Utils.findRequiredView(source, R.id.v_item_country_click_container, "field 'vClickContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryItemRenderer.CountryViewHolder target = this.target;
    // A second unbind, or an unbind after a failed bind, throws here instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountryName = null;
    target.tvCountryPhoneCode = null;
    target.vClickContainer = null;
  }
}
