/*
 * Edits translation settings: the auto-translate switch, the preferred language and gender. User
 * input leaves as observables. The switch goes through rxRelays, a gender pick from the dialog
 * goes into sexRelay, and a language chosen in the picker activity goes into languageRelay. The
 * presenter writes state back through the show methods. The last shown or chosen values are kept
 * in the m-fields, and if the user changed anything they are sent to analytics when the fragment
 * detaches.
 */
package im.yzer.chat.ui.profile.my.translate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.profile.ProfileItemHolder;
import im.yzer.chat.ui.util.FormatUtil;

import io.reactivex.Observable;

public class TranslateSettingsFragment extends PresenterAwareFragment<TranslateSettingsPresenter> implements TranslateSettingsView {

    /**
     * Lets onActivityResult tell the language picker's result apart from other requests.
     */
    private static final int REQUEST_CODE_SELECT_LANGUAGE = 100;

    ViewHolder viewHolder;

    /**
     * PublishRelay keeps no replay, so a value accepted before the presenter subscribes is lost. A
     * relay also never terminates, so the presenter's subscriptions stay alive.
     */
    PublishRelay<Users.Sex> sexRelay = PublishRelay.create();
    PublishRelay<Langs.Language> languageRelay = PublishRelay.create();

    /**
     * The last values seen, kept for the analytics call in onDetach. Gender and language start as
     * "" and auto-translate as false until something is shown or chosen.
     */
    private String mGender = "";
    private String mLanguage = "";
    private boolean mEnabled = false;
    /**
     * Set by a real switch toggle, a gender pick or an OK language result. It gates the analytics
     * report on detach.
     */
    private boolean mChecked = false;


    public TranslateSettingsFragment() {
        super(R.layout.fragment_translation_settings, R.string.translation_settings_screen_title);
    }

    @Override
    protected TranslateSettingsPresenter instantiatePresenter() {
        return new TranslateSettingsPresenter();
    }

    @Override
    protected void bindViewsOnViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(v, savedInstanceState);
        viewHolder = new ViewHolder(v);
        // The gender row opens its dialog directly. A language-row click instead goes through
        // rxRelays, so the presenter opens the picker with its cached language.
        viewHolder.genderHolder.rootPanel.setOnClickListener(v1 -> showGenderSelectionDialog());

        viewHolder.languageHolder.rootPanel.setOnClickListener(v1 -> {
            rxRelays.acceptClick(R.id.v_translate_lang_container);
        });
    }

    @Override
    public void showEnabled(boolean b) {
        // The listener is removed before setChecked, because setChecked fires it. Otherwise a
        // value pushed by the presenter would come back as a user change, set mChecked and be
        // saved again.
        viewHolder.enableTranslateHolder.swEnabled.setOnCheckedChangeListener(null);
        viewHolder.enableTranslateHolder.swEnabled.setChecked(b);
        viewHolder.enableTranslateHolder.swEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only toggles made by the user reach this point, since programmatic updates run with
            // no listener attached.
            mChecked = true;
            mEnabled = isChecked;
            rxRelays.acceptChecked(R.id.v_enable_translate_container, isChecked);
        });
    }

    @Override
    public void showLanguage(Langs.Language language) {
        // The lowercased enum name is kept for analytics, for example RU becomes "ru".
        mLanguage = language.name().toLowerCase();
        viewHolder.languageHolder.setValueText(FormatUtil.getLanguageTitle(language));
    }

    @Override
    public void showGender(Users.Sex sex) {
        String gender;
        // Each known sex sets both the localized label and a fixed English value for analytics.
        switch (sex) {
            case Male:
                gender = getString(R.string.gender_male);
                mGender = "male";
                break;
            case Female:
                gender = getString(R.string.gender_female);
                mGender = "female";
                break;
            // Any other value shows an empty label and leaves mGender at its previous value.
            default:
                gender = "";
                break;
        }
        viewHolder.genderHolder.setValueText(gender);
    }

    @Override
    public Observable<Boolean> enabledChanges() {
        return rxRelays.checkedChanged(R.id.v_enable_translate_container);
    }

    @Override
    public Observable<Langs.Language> languageChanges() {
        return languageRelay;
    }

    private void showGenderSelectionDialog() {
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.genders, (dialog, which) -> {
                    // The index follows the order of R.array.genders: 0 maps to Male and 1 to
                    // Female. Any other index emits nothing and does not set mChecked.
                    switch (which) {
                        case 0:
                            sexRelay.accept(Users.Sex.Male);
                            mChecked = true;
                            break;
                        case 1:
                            sexRelay.accept(Users.Sex.Female);
                            mChecked = true;
                            break;
                    }
                })
                .create()
                .show();
    }

    @Override
    public Observable<Users.Sex> genderChanges() {
        return sexRelay;
    }


    @Override
    public Observable<Object> languageClicks() {
        return rxRelays.clicks(R.id.v_translate_lang_container);
    }

    @Override
    public void showLanguagePicker(Langs.Language language) {
        new MainNavigator(globalNavigator).openLanguagePicker(REQUEST_CODE_SELECT_LANGUAGE, language);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, and unknown request codes, go to the superclass unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_LANGUAGE:
                    // If the extra is absent, RU's number is used as the default.
                    int languageId = data.getIntExtra("KEY_LANGUAGE_ID", Langs.Language.RU.getNumber());
                    mChecked = true;
                    languageRelay.accept(Langs.Language.forNumber(languageId));
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nothing is reported unless the user changed something. The report then sends all three
        // last-known values, including ones the user did not touch.
        if (mChecked) {
            dataManager.analyticsManager().globalTranslationSettingsChanged(mEnabled, mLanguage, mGender);
        }
    }

    /**
     * Binds the three setting rows by their container ids. Those same ids key the rxRelays streams
     * above.
     */
    static class ViewHolder {
        ProfileItemHolder enableTranslateHolder;
        ProfileItemHolder languageHolder;
        ProfileItemHolder genderHolder;

        ViewHolder(View v) {
            enableTranslateHolder = ProfileItemHolder.createTranslateAutomaticallyHolder(v, R.id.v_enable_translate_container);
            languageHolder = ProfileItemHolder.createLanguageHolder(v, R.id.v_translate_lang_container);
            genderHolder = ProfileItemHolder.createGenderHolder(v, R.id.v_translate_gender_container);
        }
    }
}
