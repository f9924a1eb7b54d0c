/*
 * Drives the active-call banner. It listens to the call module's active-call relay and shows the
 * banner with a duration tick every second while a call is active, or hides it otherwise. Clicks
 * on the banner look up the current call and open it. All subscriptions go into the inherited
 * mainSubscription, and nothing is subscribed when the view reports it cannot be displayed.
 */
package im.yzer.chat.common.activecall;

import android.os.Bundle;

import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.call.ActiveCallData;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ActiveCallPresenter
    extends Presenter.Base<ActiveCallView> {

  private Disposable timerDisposable;

  @Override
  public void onViewCreated(Bundle savedState) {
    super.onViewCreated(savedState);

    final CallModule callModule = dataManager.modules().callsModule();
    if (view.isDisplayable()) {
      mainSubscription.add(callModule.activeCallRelay()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(activeCallDataOpt -> {
            // The old ticker is dropped on every relay emission, and CompositeDisposable.remove
            // also disposes it, so only one timer updates the duration at a time.
            if (timerDisposable != null) {
              mainSubscription.remove(timerDisposable);
            }
            if (activeCallDataOpt.isPresent() && activeCallDataOpt.get().getCallUiState().isActive()) {
              final ActiveCallData activeCallData = activeCallDataOpt.get();
              timerDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                  .subscribe(l -> view.showDuration(activeCallData.getDurationInSeconds()));
              mainSubscription.add(timerDisposable);
              view.show();
            } else {
              view.hide();
            }
          }, Timber::e));

      mainSubscription.add(
          view.panelClicks()
              .flatMapMaybe(ignored -> RxDao.maybe(callModule.getActiveCall()))
              .retry()
              .subscribe(activeCallData -> view.openCall(activeCallData)));
    }

  }
}
