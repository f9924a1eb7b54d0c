/*
 * Contract between the email editing presenter and its screen: outputs to show the email, errors
 * and the save state, and inputs as observables of text edits and save taps.
 */
package im.yzer.chat.ui.profile.my.edit.email;

import androidx.annotation.StringRes;

import im.yzer.chat.common.CommonView;

import io.reactivex.Observable;

public interface EditEmailView extends CommonView {
  void showEmail(String email);

  void showEmailError(String text);
  void showEmailError(@StringRes int text);

  Observable<Object> saveButtonClicks();
  Observable<CharSequence> emailChanges();

  void setSaveButtonEnabled(boolean enabled);

  void goBack();
}
