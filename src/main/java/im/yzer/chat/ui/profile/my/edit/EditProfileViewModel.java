/*
 * Holds edit-profile state in a ViewModel obtained through ViewModelProvider, so the values
 * outlive the fragment and its presenter across configuration changes. The presenter reads, writes
 * and validates the name here.
 */
package im.yzer.chat.ui.profile.my.edit;

import android.net.Uri;

import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.user.User;

import java.io.File;

public class EditProfileViewModel extends InjectableViewModel {

    private File tmpFile;
    private Uri tmpUri;
    /**
     * Starts empty rather than null, so the presenter's isEmpty check treats a fresh model as
     * having no name yet.
     */
    private String fullName = "";
    private Uri avatarUri;

    public File getTmpFile() {
        return tmpFile;
    }

    public void setTmpFile(File tmpFile) {
        this.tmpFile = tmpFile;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isFullNameValid() {
        // Validity is delegated to the User rule, so this screen and User agree on it.
        return User.isFullNameValid(fullName);
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(Uri avatarUri) {
        this.avatarUri = avatarUri;
    }

}
