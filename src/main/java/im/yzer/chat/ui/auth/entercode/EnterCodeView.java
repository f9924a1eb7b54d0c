/*
 * Contract between EnterCodePresenter and the code entry screen. The screen exposes typed text and
 * clicks as RxJava Observables for the presenter to subscribe to, and the presenter drives the
 * screen back through its show, enable and navigate methods. Phone numbers are passed as long
 * values.
 */
package im.yzer.chat.ui.auth.entercode;

import im.yzer.chat.common.CommonView;

import io.reactivex.Observable;

public interface EnterCodeView extends CommonView {

    void showPhoneInfo(long number);
    void showCodeError(int message);
    void hideCodeError();
    Observable<CharSequence> getCodeChanges();
    Observable<Object> getResendClicks();
    Observable<Object> getCallMeBackClicks();
    Observable<Object> getConfirmUndeleteClicks();
    void setSendCodeButtonEnabled(boolean enabled);
    void setProgressVisible(boolean enabled);

    Observable<Object> codeNotReceivedClicks();
    Observable<Object> getConfirmClicks();
    Observable<Object> imeSendClicks();

    void enableResendAndCallMeBack();
    void disableResendAndCallMeBack(int secondsLeft);

    void showDeletionRequestedDialog();

    void navigateToNextScreen();
    void navigateOnAuthorized();

    void openFeedbackScreen(long phoneNumber);
}
