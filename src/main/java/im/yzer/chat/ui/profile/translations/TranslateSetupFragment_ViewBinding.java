/*
 * Fills the fragment's six view fields by looking up their ids in an inflated layout, and clears
 * them again on unbind. Each lookup throws if the view is missing or has the wrong type, so a
 * layout change that drops one of these ids fails at bind time. The same six fields that the
 * constructor sets are nulled in unbind.
 */
package im.yzer.chat.ui.profile.translations;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class TranslateSetupFragment_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind, and null means the bindings are already cleared.
   */
  private TranslateSetupFragment target;

  @UiThread
  public TranslateSetupFragment_ViewBinding(TranslateSetupFragment target, View source) {
    this.target = target;

    target.swEnableTranslationsView = Utils.findRequiredViewAsType(source, R.id.sw_translation_settings_autotranslate, "field 'swEnableTranslationsView'", SwitchCompat.class);
    target.vSelectLanguage = Utils.findRequiredView(source, R.id.v_translation_settings_language_container, "field 'vSelectLanguage'");
    target.vFinishSetup = Utils.findRequiredView(source, R.id.v_reg_setup_profile_finish, "field 'vFinishSetup'");
    target.vSelectGender = Utils.findRequiredView(source, R.id.v_translation_settings_gender_container, "field 'vSelectGender'");
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_translation_settings_selected_gener, "field 'tvGender'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_translation_settings_selected_language, "field 'tvLanguage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TranslateSetupFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swEnableTranslationsView = null;
    target.vSelectLanguage = null;
    target.vFinishSetup = null;
    target.vSelectGender = null;
    target.tvGender = null;
    target.tvLanguage = null;
  }
}
