/*
 * Defines the screen side of the user profile: display and navigation methods the presenter calls,
 * plus Observables of user actions that the presenter subscribes to. These actions are translate
 * toggling, language choice, contact, ban, whitelist and link copying. It also supplies the QR
 * component and inherits the common and notification-settings view contracts.
 */
package im.yzer.chat.ui.profile.user;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.notification.NotificationSettings;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.profile.notifications.ProfileNotificationSettingsView;
import im.yzer.chat.ui.profile.qr.ShowQrComponentContract;

import io.reactivex.Observable;

public interface UserProfileView extends CommonView, ProfileNotificationSettingsView {
    void showMediaCount(long count);

    void hidePhone();

    void showPhone(String phone);

    void showAvatar(String name, long id, Files.Avatar avatar);

    void showFullName(String name);

    void setTranslateSettings(boolean enabled, Langs.Language language);

    void navigateToChat(User user);

    void navigateToMedia(UserPeer userPeer);

    void openCall(Call.Ref callRef);

    /**
     * true means the user is a contact: the presenter passes user.isContact(), true after adding
     * and false after removal.
     */
    void setShowContactUserActions(boolean show);

    void setNotificationSettings(NotificationSettings settings, PeerTypeNotificationSettings peerTypeSettings);

    /**
     * Emits each toggle state; the presenter debounces it before calling the server.
     */
    Observable<Boolean> translateEnabledObservable();

    Observable<Langs.Language> translateLanguageObservable();

    void showLanguagePicker(Langs.Language language);

    Observable<Object> removeFromContactsObservable();

    Observable<Object> addToContactObservable();

    Observable<Object> banObservable();

    Observable<Object> unbanObservable();

    void showAbout(String about);

    void hideAbout();

    void showLastSeen(User user);

    void showNickname(String nickname);

    Observable<Object> copyNicknameObservable();

    ShowQrComponentContract getQrComponentContract();

    /**
     * true while the user is banned, as reported by monitorBanned or after a successful ban.
     */
    void setShowBanUserActions(boolean showBanUserActions);

    /**
     * The first flag shows the add button, set when calls are allowed from nobody; the second
     * shows the remove button, set when the user is already whitelisted.
     */
    void setShowCallWhitelistActions(boolean showAndAdd, boolean show);

    Observable<Object> addToCallsWhitelist();

    Observable<Object> removeFromCallsWhitelist();

    void setDeletedMode(boolean deleted);
}
