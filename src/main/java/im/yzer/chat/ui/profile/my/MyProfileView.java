/*
 * Contract between MyProfilePresenter and the profile fragment. It covers the click streams the
 * presenter subscribes to, the launch and navigation calls it makes back, and the show* calls that
 * render the current user. The presenter also calls showGenericError, inherited from CommonView,
 * when logout fails.
 */
package im.yzer.chat.ui.profile.my;

import androidx.annotation.Nullable;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.profile.qr.ShowQrComponentContract;

import io.reactivex.Observable;

public interface MyProfileView extends CommonView {
    Observable<Object> feedbackClicks();

    Observable<Object> aboutAppClicks();

    Observable<Object> storageAndDataClicks();

    Observable<Object> securityClicks();

    void launchStorageAndDataScreen();

    void launchSecuritySettingsScreen();

    void launchFeedbackActivity();

    void launchAboutActivity();

    ShowQrComponentContract getQrComponentContract();

    void finishAllActivitiesAndLaunchFirstScreen();

    void showAvatar(String name, Peer peer, Files.Avatar avatar);

    void showFullName(String fullName);

    void showUserName(String userName);

    void showPhone(String phone);

    /**
     * Null or blank input is allowed, and the implementation shows a placeholder label instead.
     */
    void showEmail(@Nullable String email);

    void showAboutUser(@Nullable String about);

    void navigateToUserNameSetup();

    /**
     * The implementation disables the logout row on each emitted click.
     */
    Observable<Object> logoutClicks();

    Observable<Object> userNameClicks();
}
