/*
 * Contract between ChannelProfilePresenter and the screen. Methods returning Observable are action
 * streams the presenter subscribes to once in onViewCreated. The show and set methods are called
 * back on the main thread to render state or navigate.
 */
package im.yzer.chat.ui.channel.profile;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberExt;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.profile.notifications.ProfileNotificationSettingsView;
import im.yzer.chat.ui.profile.qr.ShowQrComponentContract;

import io.reactivex.Observable;

import java.util.List;

public interface ChannelProfileView extends CommonView, ProfileNotificationSettingsView {

    interface ToolbarView {
        void showTitle(String title);

        void showAvatar(String title, long id, Files.Avatar avatar);

        /**
         * The presenter always passes 0 for onlineCount.
         */
        void showSubtitleChannelSubscriberCount(int membersCount, int onlineCount);
    }

    ToolbarView getToolbarView();

    void setChannelProfileModel(ChannelProfileViewModel viewModel);

    Observable<Boolean> translateEnabledObservable();

    Observable<UserPeer> transferOwnershipObservable();

    Observable<UserPeer> revokeAdminObservable();

    Observable<List<UserPeer>> addMembersObservable();

    Observable<List<UserPeer>> addAdminsObservable();

    /**
     * Emits data when language is selected in picker
     */
    Observable<Langs.Language> translateLanguageObservable();

    /**
     * The current language is given so the picker can mark it; the choice comes back through
     * translateLanguageObservable.
     */
    void showLanguagePicker(Langs.Language currentLanguage);

    Observable<Object> editChannelObservable();

    Observable<Object> clickDeleteChannelObservable();

    Observable<Object> confirmDeleteChannelObservable();

    Observable<Object> confirmLeaveObservable();

    Observable<Object> shareChannelObservable();

    Observable<Object> clickLeaveObservable();

    void showLeaveChannelDialog();

    void showDeleteChannelDialog();

    void showMainScreen();

    /**
     * Receives the stored user records for peers the add or invite call reported as not added.
     */
    void showNotJoinedUsers(List<User> usersThatWillBeInvited);

    void openEditChannelScreen();

    /**
     * Called once the current user's subscriber record is loaded.
     */
    void setAccessRights(boolean admin, boolean owner);

    void setAdmins(List<ChannelSubscriberExt> ownerAndAdmins);

    ShowQrComponentContract getQrComponentContract();
}
