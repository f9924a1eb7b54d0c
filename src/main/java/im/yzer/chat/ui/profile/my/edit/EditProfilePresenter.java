/*
 * Drives the edit-profile screen. It loads the current user to fill in the name and avatar, keeps
 * the trimmed name in EditProfileViewModel and enables save only while that name is valid. On save
 * it sends the name, then the avatar if a new one was cropped, and then closes the screen. The
 * load, save and edit subscriptions are all created in onViewCreated and share mainSubscription.
 * Because the view model survives configuration changes, a name the user already typed takes
 * priority over the loaded one.
 */
package im.yzer.chat.ui.profile.my.edit;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.ui.image.ImagePickerPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class EditProfilePresenter extends ImagePickerPresenter<EditProfileView> {

    private final UserModule userModule;
    private EditProfileViewModel viewModel;
    /**
     * A cropped image waiting to be uploaded on the next save; null means the avatar is left
     * unchanged.
     */
    private Uri avatarUri;

    public EditProfilePresenter(UserModule userModule, ViewModelProvider viewModelProvider) {
        this.userModule = userModule;
        this.viewModel = viewModelProvider.get(EditProfileViewModel.class);
    }

    @Override
    protected void onAvatarChanged(Uri croppedUri) {
        // The base picker handles the new crop first; the URI is then kept for the save flow.
        super.onAvatarChanged(croppedUri);

        this.avatarUri = croppedUri;
    }

    @Override
    public void onViewCreated(Bundle arguments) {
        super.onViewCreated(arguments);

        dataManager.modules()
                .analyticsModule()
                .log(AnalyticsEvent.MyProfile);

        // loadMe runs on the io scheduler and its result is delivered on the main thread, where
        // the view is touched.
        mainSubscription.add(
                userModule.loadMe().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                                    // Fills the name only when the view model has none. After a
                                    // rotation, a name the user edited to "Ann" is kept instead of
                                    // the stored one.
                                    if (TextUtils.isEmpty(viewModel.getFullName())) {
                                        viewModel.setFullName(user.getFullName());
                                    }
                                    view.setFullName(viewModel.getFullName());
                                    // The stored full name, not the edited one, is passed for the
                                    // avatar placeholder.
                                    view.showAvatar(user.getFullName(), user.getPeer().asPeer(), user.getAvatar());
                                    refreshSaveButtonState();
                                },
                                e -> {
                                    view.showGenericError(R.string.common_error);
                                    Timber.e(e, "Failed to load my profile");
                                }
                        )
        );

        // Applies the button state for the current view-model name right away, without waiting for
        // the load.
        refreshSaveButtonState();

        // throttleFirst ignores further clicks within 500 ms of one that passed, and the button is
        // disabled on the main thread before the work moves to io. The name is always sent first,
        // and its Completable is turned into a true item so the next step runs. That step sends
        // the avatar only when avatarUri is non-null. defaultIfEmpty(true) still emits one item
        // when the avatar is skipped, so the success handler runs in both cases.
        mainSubscription.add(
                view.saveClicks()
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(aVoid -> view.setSaveButtonEnabled(false))
                        .observeOn(Schedulers.io())
                        .flatMap(aVoid -> userModule.myProfileSubModule()
                                .changeFullName(viewModel.getFullName())
                                .toSingleDefault(true)
                                .toObservable())
                        .flatMap(aBoolean -> Observable.just(aBoolean)
                                .filter(result -> avatarUri != null)
                                .flatMap(result -> userModule.myProfileSubModule()
                                        .changeAvatar(avatarUri)
                                        .toSingleDefault(true)
                                        .toObservable())
                                .defaultIfEmpty(true))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(t -> {
                            // A failure in either request lands here on the main thread. The
                            // button is re-enabled and an error is shown, then retry()
                            // resubscribes the chain from saveClicks so the stream survives the
                            // error.
                            Timber.e(t, "couldn't change user name");
                            view.setSaveButtonEnabled(true);
                            view.showGenericError(R.string.common_network_error);
                        })
                        .retry()
                        .subscribe(aBoolean -> {
                            view.setSaveButtonEnabled(true);
                            // The profile is marked as configured in the auth prefs before the
                            // screen closes.
                            dataManager.getPrefs()
                                    .getAuthPrefsAccess()
                                    .setProfileConfigured(true);
                            view.goBack();
                        }, throwable -> Timber.e("Couldn't change user name"))
        );

        // Each edit is trimmed before it is stored, so "  Ann " is kept and validated as "Ann";
        // the button state is recomputed on every change.
        mainSubscription.add(
                view.fullNameChanges()
                        .doOnNext(s -> viewModel.setFullName(s.trim()))
                        .subscribe(s -> refreshSaveButtonState())
        );
    }

    private void refreshSaveButtonState() {
        // Enabled exactly when User.isFullNameValid accepts the stored name.
        view.setSaveButtonEnabled(viewModel.isFullNameValid());
    }

}
