/*
 * Contract between the translation settings fragment and its presenter: the show methods push
 * state into the screen, and the observables carry user edits and language-row clicks.
 * showLanguagePicker opens the picker with a given language preselected.
 */
package im.yzer.chat.ui.profile.my.translate;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.common.CommonView;

import io.reactivex.Observable;

public interface TranslateSettingsView extends CommonView {

    void showEnabled(boolean b);
    void showLanguage(Langs.Language language);
    void showGender(Users.Sex sex);

    Observable<Boolean>           enabledChanges();
    Observable<Users.Sex> genderChanges();
    Observable<Langs.Language>  languageChanges();

    Observable<Object>  languageClicks();

    void showLanguagePicker(Langs.Language language);
}
