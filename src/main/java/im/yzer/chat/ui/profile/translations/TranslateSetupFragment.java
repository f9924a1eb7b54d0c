/*
 * Shows the translation setup screen and exposes its clicks, switch changes, chosen sex and chosen
 * language as observables to TranslateSetupPresenter, which it builds from this fragment's view
 * model provider. Choices from the gender dialog go into sexRelay, and a result from the language
 * picker activity goes into languageRelay. The switch feeds rxRelays under its own view id. The
 * presenter pushes saved values back through setSex, setTranslateLanguage and setTranslateEnabled.
 * Finish opens the main screen and closes the hosting activity.
 */
package im.yzer.chat.ui.profile.translations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.api.proto.Users.Sex;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.util.FormatUtil;

import io.reactivex.Observable;

public class TranslateSetupFragment extends PresenterAwareFragment<TranslateSetupPresenter> implements
    TranslateSetupView {

  @BindView(R.id.sw_translation_settings_autotranslate)
  SwitchCompat swEnableTranslationsView;

  @BindView(R.id.tv_translation_settings_selected_gener)
  TextView tvGender;

  @BindView(R.id.v_translation_settings_gender_container)
  View vSelectGender;

  @BindView(R.id.tv_translation_settings_selected_language)
  TextView tvLanguage;

  @BindView(R.id.v_translation_settings_language_container)
  View vSelectLanguage;

  @BindView(R.id.v_reg_setup_profile_finish)
  View vFinishSetup;

  /**
   * Links the picker launched in showLanguagePicker to the result matched in onActivityResult.
   */
  private static final int REQUEST_CODE_SELECT_LANGUAGE = 300;
  /**
   * A PublishRelay only reaches current subscribers, so a choice made while nothing subscribes is
   * lost; the presenter subscribes twice, and each choice reaches both subscribers.
   */
  PublishRelay<Sex> sexRelay = PublishRelay.create();
  PublishRelay<Language> languageRelay = PublishRelay.create();

  public TranslateSetupFragment() {
    super(R.layout.fragment_translations_setup, R.string.reg_setup_translations_title);
  }

  @Override
  protected TranslateSetupPresenter instantiatePresenter() {
    return new TranslateSetupPresenter(ViewModelProviders.of(this));
  }

  public static TranslateSetupFragment create() {
    final TranslateSetupFragment fragment = new TranslateSetupFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override
  protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
    super.bindViewsOnViewCreated(view, savedInstanceState);
    // Sends user toggles into rxRelays under the switch's id, which is the key
    // translateEnabledObservable reads from.
    swEnableTranslationsView.setOnCheckedChangeListener((buttonView, isChecked) -> {
      rxRelays.acceptChecked(R.id.sw_translation_settings_autotranslate, isChecked);
    });
  }


  @Override
  public Observable<Object> languageClicks() {
    return RxView.clicks(vSelectLanguage);
  }

  @Override
  public Observable<Object> genderClicks() {
    return RxView.clicks(vSelectGender);
  }

  @Override
  public Observable<Object> finishSetupClicks() {
    return RxView.clicks(vFinishSetup);
  }

  @Override
  public void showLanguagePicker(Language language) {
    new MainNavigator(globalNavigator).openLanguagePicker(REQUEST_CODE_SELECT_LANGUAGE, language);
  }

  @Override
  public Observable<Language> translateLanguageObservable() {
    return languageRelay;
  }

  @Override
  public void setTranslateLanguage(Language language) {
    tvLanguage.setText(FormatUtil.getLanguageTitle(language));
  }

  /**
   * The listener is detached before setChecked and put back after it, so a value pushed by the
   * presenter is not sent back as a user toggle and saved again.
   */
  @Override
  public void setTranslateEnabled(boolean enabled) {
    // проставляем значения на вьюшку
    swEnableTranslationsView.setOnCheckedChangeListener(null);
    swEnableTranslationsView.setChecked(enabled);
    swEnableTranslationsView.setOnCheckedChangeListener((buttonView, isChecked) -> {
      rxRelays.acceptChecked(R.id.sw_translation_settings_autotranslate, isChecked);
    });
  }

  @Override
  public Observable<Boolean> translateEnabledObservable() {
    return rxRelays.checkedChanged(R.id.sw_translation_settings_autotranslate);
  }

  @Override
  public void showGenderSelectionDialog() {
    // The item position maps to a sex: 0 gives Male, 1 gives Female and 2 gives Unknown, so the
    // order of R.array.genders must match; any other position emits nothing.
    new AlertDialog.Builder(getActivity()).setItems(R.array.genders, (di, i) -> {
      switch (i) {
        case 0: {
          sexRelay.accept(Sex.Male);
          break;
        }
        case 1: {
          sexRelay.accept(Sex.Female);
          break;
        }
        case 2: {
          sexRelay.accept(Sex.Unknown);
          break;
        }
      }
    }).create().show();
  }

  @Override
  public Observable<Sex> sexObservable() {
    return sexRelay;
  }

  @Override
  public void setSex(Sex gender) {
    String genderValue;
    // Only Male and Female show a label and set the analytics gender; Unknown shows empty text and
    // leaves the analytics gender as it was.
    switch (gender) {
      case Male:
        genderValue = getString(R.string.gender_male);
        dataManager.analyticsManager().setGender("male");
        break;
      case Female:
        genderValue = getString(R.string.gender_female);
        dataManager.analyticsManager().setGender("female");
        break;
      default:
        genderValue = "";
    }
    tvGender.setText(genderValue);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful result carrying the language request code is handled here; every other
    // result goes to the superclass.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_SELECT_LANGUAGE:
          // A result without the extra falls back to RU's number, which Language.forNumber maps
          // back to RU before it is pushed to the presenter.
          final int langId = data
              .getIntExtra("KEY_LANGUAGE_ID", Language.RU.getNumber());
          languageRelay.accept(Language.forNumber(langId));
          break;
        default:
          super.onActivityResult(requestCode, resultCode, data);
          break;
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void navigateToMainActivity() {
    // Finishing the hosting activity after opening the main screen takes the setup screen out of
    // the back stack.
    new MainNavigator(globalNavigator).openMainScreen(null);
    getActivity().finish();
  }
}
