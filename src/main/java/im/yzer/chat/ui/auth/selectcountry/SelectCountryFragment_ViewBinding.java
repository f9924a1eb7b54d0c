/*
 * Binds the fragment's country list and empty text fields to views in its layout by id, and clears
 * them again on unbind. Each lookup throws if the id is missing or the view has the wrong type.
 */
package im.yzer.chat.ui.auth.selectcountry;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class SelectCountryFragment_ViewBinding implements Unbinder {
  private SelectCountryFragment target;

  @UiThread
  public SelectCountryFragment_ViewBinding(SelectCountryFragment target, View source) {
    this.target = target;

    target.rvCountries = Utils.findRequiredViewAsType(source, R.id.rv_select_country_list, "field 'rvCountries'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_select_country_empty_text, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCountryFragment target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCountries = null;
    target.tvEmpty = null;
  }
}
