/*
 * Contract between EditProfilePresenter and its fragment. Save clicks and name edits flow to the
 * presenter as streams; name, avatar, save-button state and navigation calls flow back to the
 * view.
 */
package im.yzer.chat.ui.profile.my.edit;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.image.ImagePickerView;

import io.reactivex.Observable;

public interface EditProfileView extends ImagePickerView {

    Observable<Object> saveClicks();

    void setFullName(String fullName);

    void showAvatar(String fullName, Peer peer, Files.Avatar avatar);

    Observable<String> fullNameChanges();

    void setSaveButtonEnabled(boolean enabled);

    void goBack();
}
