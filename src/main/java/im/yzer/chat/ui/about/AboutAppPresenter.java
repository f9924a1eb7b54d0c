/*
 * Drives the About screen. When the view is created, it subscribes to the view's click streams:
 * link taps become external launches, logo taps toggle remote logging, and send taps force an
 * upload. It refreshes the logging status at once and then every ten seconds. All subscriptions go
 * into the inherited mainSubscription.
 */
package im.yzer.chat.ui.about;

import android.os.Bundle;

import androidx.annotation.NonNull;

import im.yzer.chat.common.Presenter;
import im.yzer.chat.log.RemoteLoggingManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AboutAppPresenter extends Presenter.Base<AboutAppView> {

    private final RemoteLoggingManager remoteLoggingManager;

    public AboutAppPresenter(RemoteLoggingManager remoteLoggingManager) {
        this.remoteLoggingManager = remoteLoggingManager;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mainSubscription.add(createFeedbackClicksSubscription());
        mainSubscription.add(createAboutAppClicksSubscription());

        // Seven logo taps toggle remote logging
        AtomicInteger logoClickCount = new AtomicInteger();
        // An AtomicInteger gives the lambda a mutable counter it can capture. The seventh tap
        // flips the enabled flag and resets the count to 0. So taps 7 and 14 each flip it, and the
        // second flip restores the starting state.
        mainSubscription.add(view.logoClicks().subscribe(o -> {
            if (logoClickCount.incrementAndGet() == 7) {
                logoClickCount.set(0);
                remoteLoggingManager.setEnabled(!remoteLoggingManager.isEnabled());
                showRemoteLoggingStatus();
            }
        }));

        mainSubscription.add(view.sendRemoteLogsClicks().subscribe(o -> remoteLoggingManager.forceSendFiles()));

        showRemoteLoggingStatus();
        // The first interval tick comes only after ten seconds, which is why the direct call above
        // is needed. observeOn moves the ticks from the computation scheduler to the main thread
        // before the view is touched.
        mainSubscription.add(
                Flowable.interval(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> showRemoteLoggingStatus()));
    }

    private void showRemoteLoggingStatus() {
        view.showRemoteLoggingStatus(
                remoteLoggingManager.isEnabled(),
                remoteLoggingManager.getNotSentFileCount(),
                remoteLoggingManager.getActiveFileSize(),
                remoteLoggingManager.getRemoteLogDeviceId());
    }

    @NonNull
    private Disposable createFeedbackClicksSubscription() {
        return view.privacyClicks()
                .subscribe(o -> view.launchPrivacyActivity());
    }

    @NonNull
    private Disposable createAboutAppClicksSubscription() {
        return view.newsClicks()
                .subscribe(o -> view.launchNewsActivity());
    }

}
