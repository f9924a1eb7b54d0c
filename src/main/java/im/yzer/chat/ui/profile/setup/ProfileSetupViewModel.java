/*
 * Holds profile setup state in a view model so it outlives view re-creation. The name starts empty
 * and is checked by User.isFullNameValid; the presenter reads and writes only the name.
 */
package im.yzer.chat.ui.profile.setup;

import android.net.Uri;

import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.user.User;

import java.io.File;

public class ProfileSetupViewModel extends InjectableViewModel {

	/**
	 * Starts empty rather than null, so validating before any edit works on an empty name.
	 */
	private String fullName = "";
	private File tmpFile;
	private Uri tmpUri;
	private Uri avatarUri;

	public File getTmpFile() {
		return tmpFile;
	}

	public void setTmpFile(final File tmpFile) {
		this.tmpFile = tmpFile;
	}

	public void setFullName(final String fullName) {
		this.fullName = fullName;
	}

	public String getFullName() {
		return fullName;
	}

	public boolean isFullNameValid() {
		return User.isFullNameValid(fullName);
	}


	public Uri getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(final Uri avatarUri) {
		this.avatarUri = avatarUri;
	}

}
