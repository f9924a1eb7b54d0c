/*
 * Contract between TranslateSetupPresenter and its fragment: observables for the three clicks and
 * the chosen sex, plus commands to open the gender dialog and language picker, show sex, and leave
 * setup.
 */
package im.yzer.chat.ui.profile.translations;

import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.api.proto.Users.Sex;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.ui.translate.TranslateView;

import io.reactivex.Observable;

public interface TranslateSetupView extends CommonView, TranslateView {

  Observable<Object> languageClicks();

  Observable<Object> genderClicks();

  Observable<Object> finishSetupClicks();

  void showGenderSelectionDialog();

  Observable<Sex> sexObservable();

  void setSex(Sex sex);

  void showLanguagePicker(Language language);

  void navigateToMainActivity();
}
