/*
 * Drives profile setup. It prefills the name from the view model, asks whether the session is
 * already registered, and enables saving only for a valid name. On save it uploads the name and
 * then the avatar if one was picked, marks the profile configured and opens the main screen. The
 * typed name lives in the view model across view re-creation, while the picked avatar lives only
 * in this presenter.
 */
package im.yzer.chat.ui.profile.setup;

import android.net.Uri;
import android.os.Bundle;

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

public class ProfileSetupPresenter extends ImagePickerPresenter<ProfileSetupView> {

	private final UserModule userModule;

	private ProfileSetupViewModel viewModel;

	public ProfileSetupPresenter(final UserModule userModule, final ViewModelProvider viewModelProvider) {
		this.userModule = userModule;

		this.viewModel = viewModelProvider.get(ProfileSetupViewModel.class);
	}

	/**
	 * Set by onAvatarChanged and null until a photo is picked; while null, the save chain skips
	 * the avatar upload.
	 */
	private Uri avatarUri;

	@Override
	protected void onAvatarChanged(final Uri avatarUri) {
		super.onAvatarChanged(avatarUri);

		this.avatarUri = avatarUri;

		dataManager.modules().analyticsModule().log(AnalyticsEvent.RegProfilePhoto);
	}

	@Override
	public void onViewCreated(final Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);

		dataManager.modules().analyticsModule().log(AnalyticsEvent.RegProfile);
		// Prefills from the view model, so a re-created view shows the name typed before.
		view.setFullName(viewModel.getFullName());

		// Reauthenticates only if the own user has not been requested yet. A SUCCESSFUL_REGISTERED
		// result skips setup and goes to the main screen, while any other result leaves the user
		// here.
		if (!dataManager.getPrefs().getAuthPrefsAccess().isOwnUserRequested()) {

			mainSubscription.add(
					dataManager.getAuthService()
							.reauthWithCurrentSession()
							.subscribe(result -> {
								switch (result) {
								case SUCCESSFUL_REGISTERED:
									view.navigateToMain();
									break;

								default: break;
								}
							})
			);
		}

		// Sets the first enabled state now, because the name stream skips the field's initial
		// value and would not trigger it.
		refreshSaveButtonState();



		// Save flow: taps within 500 ms of an accepted tap are dropped, and the button is disabled
		// on the main thread. The name change then runs on the io scheduler, and its completion
		// becomes a single true value.
		mainSubscription.add(
										 view.saveClicks()
												 .throttleFirst(500, TimeUnit.MILLISECONDS)
												 .subscribeOn(AndroidSchedulers.mainThread())
												 .observeOn(AndroidSchedulers.mainThread())
												 .doOnNext(click -> view.setSaveButtonEnabled(false))
												 .observeOn(Schedulers.io())
												 .flatMap(click ->
																  userModule.myProfileSubModule()
																		  .changeFullName(viewModel.getFullName())
																		  .toSingleDefault(Boolean.TRUE)
																		  .toObservable()
										 )
												 /* avatar change */
												 .flatMap(changed -> {
													 // With no picked avatar the filter empties this
													 // inner stream and defaultIfEmpty still emits true,
													 // so a name-only save reaches the success handler.
													 // With an avatar, the upload must complete first.
													 return Observable
															 .just(changed)
															 .filter(aChanged -> avatarUri != null)
															 .flatMap(aChanged ->
																			  userModule.myProfileSubModule()
																					  .changeAvatar(avatarUri)
																					  .toSingleDefault(Boolean.TRUE)
																					  .toObservable()
															 )
															 .defaultIfEmpty(true);
												 })
												 /* handle error */
												 .subscribeOn(Schedulers.io())
												 .observeOn(AndroidSchedulers.mainThread())
												 .doOnError(throwable -> {
													 // On failure the button is re-enabled and a network
													 // error is shown. retry then resubscribes to the
													 // whole chain, so a later tap can start a new save.
													 Timber.e(throwable, "couldn't change user name");
													 view.setSaveButtonEnabled(true);
													 view.showGenericError(R.string.common_network_error);
												 })
																  .retry()
												  .subscribe(
														  value -> {
															  // Logs the name entry and marks the profile
															  // configured before leaving, so this state is saved
															  // before navigation.
															  dataManager.analyticsManager().firstNameEntered();
															  view.setSaveButtonEnabled(true);
															  dataManager.getPrefs().getAuthPrefsAccess().setProfileConfigured(true);
															  view.navigateToMain();
														  },
														  throwable -> Timber.e("Couldn't change user name")
												  )
		);

		mainSubscription.add(
										 view.fullNameChanges()
												 .doOnNext(fullName -> {
													 // Stores the name trimmed, so validation and the
													 // save request ignore surrounding spaces; the button
													 // state is recomputed after each edit.
													 viewModel.setFullName(fullName.trim());
												 })
												 .subscribe(fullName -> refreshSaveButtonState())
		);
	}

	private void refreshSaveButtonState() {
		// Enabled only when User.isFullNameValid accepts the stored, trimmed name.
		view.setSaveButtonEnabled(viewModel.isFullNameValid());
	}
}
