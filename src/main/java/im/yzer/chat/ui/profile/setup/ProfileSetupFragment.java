/*
 * Profile setup screen where a new user enters a name and may pick an avatar before reaching the
 * main screen. The fragment only exposes its widgets as streams and setters. The presenter, built
 * with the user module and a view model provider scoped to this fragment, decides when saving is
 * allowed and when to navigate. Avatar display goes through avatarView and updateAvatarView, which
 * override the image picker base.
 */
package im.yzer.chat.ui.profile.setup;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.annimon.stream.Optional;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import im.yzer.chat.R;
import im.yzer.chat.ui.image.ImagePickerFragment;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.util.AvatarUtils;

import io.reactivex.Observable;

public class ProfileSetupFragment extends ImagePickerFragment<ProfileSetupPresenter> implements
		ProfileSetupView {

	@BindView(R.id.drawee_profile_setup_user_avatar) SimpleDraweeView draweeUserAvatar;
	@BindView(R.id.et_profile_setup_enter_name) EditText etFullName;
	@BindView(R.id.btn_reg_setup_profile_save) View vSaveProfile;
	
	public ProfileSetupFragment() {
		super(R.layout.fragment_profile_setup, R.string.reg_setup_profile_title);
	}

	@Override protected ProfileSetupPresenter instantiatePresenter() {
		// The provider is scoped to this fragment, so the view model and the name typed so far
		// outlive configuration changes while the fragment lives.
		return new ProfileSetupPresenter(dataManager.modules().userModule(), ViewModelProviders.of(this));
	}




	/**
	 * The arguments bundle is empty; no values are passed in.
	 */
	public static ProfileSetupFragment create() {
		final ProfileSetupFragment fragment = new ProfileSetupFragment();

		final Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}


	@Override
	protected void bindViewsOnViewCreated(final View v, final @Nullable Bundle savedInstanceState) {
		super.bindViewsOnViewCreated(v, savedInstanceState);
	}

	@Override
	public void navigateToMain() {
		// Opens the main screen with no extra data, then finishes the current screen so setup is
		// left behind.
		new MainNavigator(globalNavigator).openMainScreen(null);
		globalNavigator.finishCurrent();
	}

	@Override public Observable<Object> saveClicks() { return RxView.clicks(vSaveProfile); }

	@Override public void setFullName(String name) {
		etFullName.setText(name);
	}

	@Override public Observable<String> fullNameChanges() {
		// Skips the text already in the field when subscribed, so the presenter's prefill is not
		// treated as an edit; each CharSequence is turned into a String.
		return RxTextView.textChanges(etFullName).skipInitialValue().map(CharSequence::toString);
	}

	@Override
	public void setSaveButtonEnabled(final boolean enabled) {
		vSaveProfile.setEnabled(enabled);
	}

	@Override protected SimpleDraweeView avatarView() {
		return draweeUserAvatar;
	}

	@Override public void updateAvatarView(final Uri uri) {
		// hasImage records whether a non-empty uri was shown. The avatar view is null-checked
		// because unbind clears the bound fields.
		hasImage = isNotEmpty(uri);
		Optional.ofNullable(avatarView())
						  .executeIfPresent(view -> AvatarUtils.showAvatar(avatarView(), uri, null));
	}


}
