/*
 * Drives the SMS code entry screen. It subscribes to the view's input and click streams, keeps the
 * typed code in EnterCodeViewModel, and sends resend and validation requests through the auth
 * service on the io scheduler, handling results on the main thread. A CountDownTimer locks the
 * resend and call-me-back buttons for a minute after each restart; onResume rebuilds it from the
 * auth service's last start time. A background reauth attempt runs alongside manual entry, and the
 * navigated flag makes sure that only the first of the two to succeed navigates forward.
 */
package im.yzer.chat.ui.auth.entercode;

import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.lifecycle.ViewModelProvider;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.api.client.exception.ApiException;
import im.yzer.chat.api.client.update.ServerRequestProcessor;
import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.ui.auth.ReauthUseCase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class EnterCodePresenter extends Presenter.Base<EnterCodeView> {

  /**
   * The same window is used both to lock the resend buttons and to decide in onResume how much of
   * the lock is left.
   */
  private static final long RESEND_INTERVAL_MILLIS = 60000; // 60 seconds

  private final EnterCodeViewModel viewModel;
  private final ServerRequestProcessor serverRequestProcessor;
  private boolean allowDeletionRequestedUser;

  private CountDownTimer countDownTimer;

  /**
   * Separate counters for SMS resends and call requests, used only as the "count" value in
   * analytics events.
   */
  private int resendSmsCounter = 0;
  private int callMeBackCounter = 0;
  /**
   * Shared by the reauth subscription and code validation so that navigateToNextScreen runs at
   * most once.
   */
  private boolean navigated = false;

  public EnterCodePresenter(ViewModelProvider viewModelProvider, ServerRequestProcessor serverRequestProcessor, boolean allowDeletionRequestedUser) {
    this.viewModel = viewModelProvider.get(EnterCodeViewModel.class);
    this.serverRequestProcessor = serverRequestProcessor;
    this.allowDeletionRequestedUser = allowDeletionRequestedUser;
  }

  @Override
  public void onViewCreated(Bundle savedInstanceState) {
    super.onViewCreated(savedInstanceState);

    view.showPhoneInfo(dataManager.getAuthService().getAuthPhoneNumber());
    // The button state comes from the view model, which may still hold a code from before the view
    // was recreated.
    view.setSendCodeButtonEnabled(viewModel.isCodeValid());

    mainSubscription.add(
        view.getCodeChanges().subscribe(charSequence -> {
          viewModel.setCode(charSequence.toString());
          view.setSendCodeButtonEnabled(viewModel.isCodeValid());
        })
    );

    mainSubscription.addAll(
        view.getResendClicks().subscribe(ignore -> {
          resend(allowDeletionRequestedUser, Auth.AuthCodeMethod.SMS);
        }),
        view.getCallMeBackClicks().subscribe(ignore -> {
          resend(allowDeletionRequestedUser, Auth.AuthCodeMethod.CALL);
        }),
        view.getConfirmUndeleteClicks().subscribe(ignore -> {
          // Once the user confirms undelete, the field stays true, so later resends and
          // confirmations also allow a deletion-requested account.
          allowDeletionRequestedUser = true;
          resend(true, Auth.AuthCodeMethod.SMS);
        })
    );

    mainSubscription.add(
        view.codeNotReceivedClicks().subscribe(ignore -> {
          dataManager.analyticsManager().notReceivedCodeClicked();
          view.openFeedbackScreen(dataManager.getAuthService().getAuthPhoneNumber());
        }));

    mainSubscription.add(
        view.getConfirmClicks().subscribe(ignore -> {
          onConfirmCode(viewModel.getCode(), allowDeletionRequestedUser);
        })
    );

    mainSubscription.add(
        view.imeSendClicks().subscribe(event -> {
          onConfirmCode(viewModel.getCode(), allowDeletionRequestedUser);
        })
    );

    // Runs in parallel with manual entry; if reauth emits first, the screen moves on without the
    // user typing a code.
    mainSubscription.add(
        new ReauthUseCase(serverRequestProcessor, dataManager.getAuthService(), dataManager.updateDataManager)
            .tryToReauth()
            .subscribe(ignore -> {
              if (!navigated) {
                navigated = true;
                view.navigateToNextScreen();
              }
            })
    );
  }

  private void resend(boolean allowDeletionRequestedUser, Auth.AuthCodeMethod authCodeMethod) {
    final boolean isResendSms = authCodeMethod == Auth.AuthCodeMethod.SMS;

    // The counter for the chosen method is pre-incremented, so the first SMS resend logs count 1
    // and the second logs 2, while the call counter is unaffected.
    dataManager.modules().analyticsModule().log(
        isResendSms ? AnalyticsEvent.RegSendCodeAgain : AnalyticsEvent.RegCallMeBack,
        "count", isResendSms ? ++resendSmsCounter : ++callMeBackCounter
    );

    dataManager.analyticsManager().resendSmsClicked();

    // The timer starts before the request returns, so the buttons stay locked for the full 60
    // seconds even if restartAuth fails.
    startResendTimer(RESEND_INTERVAL_MILLIS);
    mainSubscription.add(
        dataManager.getAuthService()
        .restartAuth(allowDeletionRequestedUser, authCodeMethod)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            state -> {
              // States other than the three listed cause no action, and the user stays on this
              // screen.
              switch (state) {
                case DELETION_REQUESTED:
                  view.showDeletionRequestedDialog();
                  break;
                case ALREADY_AUTHORIZED_NEW:
                case ALREADY_AUTHORIZED_REGISTERED:
                  view.navigateOnAuthorized();
                  break;
              }
          },
          ignored -> {
            view.showGenericError(R.string.common_network_error);
          }
        ));
  }

  private void startResendTimer(long millis) {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // Ticks every 1000 ms; the countdown is restarted from scratch each time, so only one timer is
    // ever live.
    countDownTimer = new CountDownTimer(millis, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Integer division truncates: with 44999 ms left the view shows 44.
        view.disableResendAndCallMeBack((int)(millisUntilFinished / 1000));
      }

      @Override
      public void onFinish() {
        view.enableResendAndCallMeBack();
      }
    };
    countDownTimer.start();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The timer is cancelled here and rebuilt in onResume from the stored start time, so time
    // spent paused still counts toward the minute.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Example: if auth was restarted 15000 ms ago, a timer of 45000 ms is started; after 60000 ms
    // or more the buttons are simply enabled.
    final long timeSinceLastReauth = System.currentTimeMillis() - dataManager.getAuthService().getLastStartAuthTime();
    if (timeSinceLastReauth < RESEND_INTERVAL_MILLIS) {
      startResendTimer(RESEND_INTERVAL_MILLIS - timeSinceLastReauth);
    } else {
      view.enableResendAndCallMeBack();
    }
  }

  private void onConfirmCode(final String code, boolean allowDeletionRequestedUser) {
    // Only the length is checked here; a code of the wrong length returns without showing progress
    // or an error.
    if (code.length() != EnterCodeViewModel.CODE_LENGTH) {
      return;
    }
    view.setProgressVisible(true);
    mainSubscription.add(
        dataManager.getAuthService().validateCode(code, allowDeletionRequestedUser)
            .delay(200, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(isNew -> {
                  dataManager.modules().analyticsModule().log(
                      AnalyticsEvent.RegDone
                    );

                  // The RegDone event is logged on every success, but navigation and the
                  // smsCodeRight event happen only if reauth has not already navigated.
                  if (!navigated) {
                    navigated = true;
                    dataManager.analyticsManager().smsCodeRight();
                    view.navigateToNextScreen();
                  }
               },
               throwable -> {
                 Timber.e(throwable, "Error while checking code");
                 // Three API error types get their own message; every other failure, API or not,
                 // shows the generic network error.
                 if (throwable instanceof ApiException) {
                   final ApiException apiException = (ApiException) throwable;
                   if (apiException.getErrorType() == Common.ErrorType.AUTH_CODE_INVALID) {
                     showCodeError(R.string.common_error_auth_code_invalid);
                   } else if (apiException.getErrorType() == Common.ErrorType.AUTH_CODE_EXPIRED) {
                     showCodeError(R.string.common_error_auth_code_expired);

                   } else if (apiException.getErrorType() == Common.ErrorType.AUTH_CODE_ATTEMPTS_EXCEEDED) {
                     showCodeError(R.string.common_error_auth_code_attempts_exceeded);
                   } else {
                     showCodeError(R.string.common_network_error);
                   }
                 } else {
                   showCodeError(R.string.common_network_error);
                 }
                 // Progress is hidden only on failure; on success the screen navigates away with
                 // the spinner still showing.
                 view.setProgressVisible(false);
               }
            )
    );
  }

  /**
   * The error is hidden again after 2 seconds; a second error inside that window schedules its own
   * hide, so the first hide may clear the newer message early.
   */
  private void showCodeError(int errorText) {
    view.showCodeError(errorText);
    mainSubscription.add(
        Observable.just(true).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(flag -> {
          view.hideCodeError();
        })
    );
  }
}
