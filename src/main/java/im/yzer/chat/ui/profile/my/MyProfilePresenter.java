/*
 * Drives MyProfileView. bindView fetches the user module, and onViewCreated subscribes to the
 * current-user stream and to each click stream, adding every Disposable to mainSubscription. User
 * updates are debounced, rendered on the main thread and cached for the QR component. Logout runs
 * on the io scheduler, and its success or failure comes back to the main thread. bindView must run
 * before onViewCreated, because the user-data subscription reads userModule.
 */
package im.yzer.chat.ui.profile.my;

import android.app.ActivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import im.yzer.chat.ApplicationManager;
import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.util.rx.RxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class MyProfilePresenter extends Presenter.Base<MyProfileView> {

    private final ApplicationManager applicationManager;

    /**
     * Latest user emitted by monitorMe; it stays null until the first emission has been rendered.
     */
    private User user;
    private UserModule userModule;

    public MyProfilePresenter(ApplicationManager applicationManager) {
        this.applicationManager = applicationManager;
    }

    @Override
    public void bindView(MyProfileView view) {
        super.bindView(view);
        userModule = dataManager.modules().userModule();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mainSubscription.add(createUserDataBindingSubscription());
        mainSubscription.add(createUserNameClicksSubscription());
        mainSubscription.add(createStorageAndDataClicksSubscription());
        mainSubscription.add(createSecurityClicksSubscription());
        mainSubscription.add(createFeedbackClicksSubscription());
        mainSubscription.add(createAboutAppClicksSubscription());
        // The supplier reads user at the time the QR component asks for it, not now, when it may
        // still be null.
        mainSubscription.add(view.getQrComponentContract().installForUser(
                dataManager.getLinkGenerator(), () -> user));
        // isUserAMonkey is true during UI exerciser runs; logout clicks are then left
        // unsubscribed.
        if(!ActivityManager.isUserAMonkey()) {
            mainSubscription.add(createLogoutSubscription());
        }
    }

    @NonNull
    private Disposable createFeedbackClicksSubscription() {
        return view.feedbackClicks()
                .subscribe(o -> view.launchFeedbackActivity());
    }

    @NonNull
    private Disposable createSecurityClicksSubscription() {
        return view.securityClicks()
                .subscribe(o -> view.launchSecuritySettingsScreen());
    }

    @NonNull
    private Disposable createStorageAndDataClicksSubscription() {
        return view.storageAndDataClicks()
                .subscribe(o -> view.launchStorageAndDataScreen());
    }

    @NonNull
    private Disposable createAboutAppClicksSubscription() {
        return view.aboutAppClicks()
                .subscribe(o -> view.launchAboutActivity());
    }

    @NonNull
    private Disposable createUserDataBindingSubscription() {
        return userModule.monitorMe()
                .doOnNext(user -> Timber.d("USER_MONITOR: myself updated. Debouncing..."))
                .debounce(RxUtil.immediateFirstAndThenDelay(500))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // A null name becomes "", and any other name is trimmed, so " Ann " becomes
                    // "Ann". The avatar placeholder and the name label share this value.
                    String fullNameOrEmpty = (user.getFullName() == null ? "" : user.getFullName().trim());
                    view.showAvatar(fullNameOrEmpty, user.getPeer().asPeer(), user.getAvatar());
                    view.showFullName(fullNameOrEmpty);
                    view.showUserName(user.getNickname());
                    // The stored phone has no plus sign; 15551234567 is shown as +15551234567.
                    view.showPhone("+" + user.getPhone());
                    view.showEmail(user.getEmail());
                    view.showAboutUser(user.getAbout());
                    // Cached only after every field is rendered, so the QR supplier sees a user
                    // that is already on screen.
                    this.user = user;
                }, e -> {
                    // An error ends the stream, so no later profile updates are rendered.
                    Timber.e(e, "Can't get current user");
                });
    }

    @NonNull
    private Disposable createLogoutSubscription() {
        return view.logoutClicks()
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> applicationManager.logout().toSingleDefault(true)
                        .onErrorReturn(e -> {
                            Timber.e(e, "Logout failed");
                            return false;
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    // On failure a generic error is shown and the screen stays. Success records
                    // the analytics event and then restarts at the first screen.
                    if (!b) {
                        view.showGenericError(R.string.common_error);
                        return;
                    }
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.SettingLogOut);
                    view.finishAllActivitiesAndLaunchFirstScreen();
                }, Timber::e);
    }

    @NonNull
    private Disposable createUserNameClicksSubscription() {
        return view.userNameClicks()
                .subscribe(o -> {
                    Timber.d("username click!");
                    view.navigateToUserNameSetup();
                });
    }
}
