/*
 * Counts started activities to tell foreground from background, and feeds that state to the
 * passcode lock and to the user's online status. Each start pushes true onto a relay. When the
 * count drops to zero, the background flag is set, and one second later false is pushed if nothing
 * has started meanwhile. The constructor subscribes the throttled relay to markMyselfOnlineAsync,
 * so only the last value in each 300 ms window is sent. On resume, a locked passcode sends every
 * activity except the unlock and call screens to the unlock screen.
 */
package im.yzer.chat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.injection.component.ApplicationComponent;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.passcode.PasscodeModule;
import im.yzer.chat.data.model.user.OnlineSubModule;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.ui.profile.my.security.passcode.EnterPasscodeFragment;
import im.yzer.chat.ui.profile.my.security.passcode.PasscodeUnlockActivity;
import im.yzer.chat.util.TimeMeasure;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    public static final int SWITCH_STATE_DELAY_DURATION = 300;
    public static final int OFFLINE_SWITCH_STATE_DELAY_DURATION = 1000;

    private final Relay<Boolean> onlineOfflineRelay = PublishRelay.create();
    /**
     * Number of activities started but not yet stopped. Android lifecycle callbacks run on the
     * main thread, which is also where the delayed check below reads it.
     */
    private int activityCount;

    private final PasscodeModule passcodeModule;

    public AppLifecycleMonitor(ApplicationComponent appComponent) {
        TimeMeasure timeMeasure = TimeMeasure.start("APP_ON_CREATE|AppLifecycleMonitor");

        timeMeasure.log("Requesting online submodule");
        DataManager dataManager = appComponent.dataManager();
        passcodeModule = dataManager.modules().passcodeModule();
        timeMeasure.log("Datamanager ready");
        OnlineSubModule onlineSubModule = dataManager.modules().userModule().onlineSubModule();
        timeMeasure.log("Online submodule ready");

        // throttleLast passes only the newest value per 300 ms window. For example, three quick
        // starts during screen transitions produce a single true.
        onlineOfflineRelay
                .throttleLast(SWITCH_STATE_DELAY_DURATION, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(onlineSubModule::markMyselfOnlineAsync, Timber::e);
        timeMeasure.log("Subscribed to onlineOfflineRelay");
    }

    /**
     * Each call builds a separate throttled view of the same relay. PublishRelay replays nothing,
     * so subscribers see only values pushed after they subscribe.
     */
    public Observable<Boolean> monitorOnlineStatus() {
        return onlineOfflineRelay
                .throttleLast(SWITCH_STATE_DELAY_DURATION, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // Only the step from zero to one counts as coming back from background.
        if (activityCount == 1) {
            passcodeModule.checkWasInBackground();
        }
        onlineOfflineRelay.accept(true);
        Timber.v("Activity started. Count = %d", activityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Timber.v("Activity resumed. Count = %d", activityCount);
        // Excluding the unlock screen keeps it from launching itself again on every resume; call
        // screens are also left open while locked.
        if (passcodeModule.isLocked()
                && !(activity instanceof PasscodeUnlockActivity)
                && !(activity instanceof CallActivity)) {
            activity.startActivity(
                    GlobalNavigator.createActivityIntent(
                            activity,
                            PasscodeUnlockActivity.class,
                            EnterPasscodeFragment.class,
                            EnterPasscodeFragment.Companion.unlockModeArgs()
                    )
            );
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.v("Activity paused. Count = %d", activityCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            passcodeModule.setWasInBackground();
            // Handler() binds to the current looper. The recheck skips false when an activity has
            // started within the second, for example when one activity is stopped and recreated.
            new Handler().postDelayed(() -> {
                if( activityCount == 0 ) {
                    onlineOfflineRelay.accept(false);
                }
            }, OFFLINE_SWITCH_STATE_DELAY_DURATION);
        }
        Timber.v("Activity stopped. Count = %d", activityCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
