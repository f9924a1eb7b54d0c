/*
 * A mutable holder for a full name, an avatar Uri and a sex value, added on top of
 * TranslateViewModel's state. Sex starts as Users.Sex.Unknown rather than null, while the name and
 * Uri start as null.
 */
package im.yzer.chat.ui.profile.my;

import android.net.Uri;

import im.yzer.chat.api.proto.Users;
import im.yzer.chat.ui.profile.translations.TranslateViewModel;

public class MyProfileViewModel extends TranslateViewModel {
    private String fullName;
    private Uri avatarUri;
    private Users.Sex sex = Users.Sex.Unknown;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(Uri avatarUri) {
        this.avatarUri = avatarUri;
    }

    public Users.Sex getSex() {
        return sex;
    }

    public void setSex(Users.Sex sex) {
        this.sex = sex;
    }
}
