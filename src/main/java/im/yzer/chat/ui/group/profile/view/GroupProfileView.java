/*
 * Contract between the group profile presenter and its screen. Setters receive state the presenter
 * pushes on the main thread, Observable methods supply user actions it subscribes to in
 * onViewCreated, and show or open methods request dialogs and navigation. Destructive actions come
 * in pairs: a click stream opens a dialog, and a separate confirm stream triggers the request.
 */
package im.yzer.chat.ui.group.profile.view;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.group.member.GroupMemberExt;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.profile.notifications.ProfileNotificationSettingsView;
import im.yzer.chat.ui.profile.qr.ShowQrComponentContract;

import io.reactivex.Observable;

import java.util.List;

public interface GroupProfileView extends CommonView, ProfileNotificationSettingsView {
    void setMembers(List<GroupMemberExt> members);

    void setAccessRights(boolean admin, boolean owner);

    /**
     * Receives the whole shared model each time any part of it changes.
     */
    void setGroupProfileModel(GroupProfileViewModel viewModel);

    Observable<Boolean> translateEnabledObservable();

    Observable<List<UserPeer>> addMembersObservable();

    Observable<Object> clearChatObservable();

    Observable<UserPeer> removeMemberObservable();

    Observable<Object> clickLeaveGroupObservable();

    void showLeaveGroupDialog();

    void showTransferOwnershipBeforeLeavingDialog();

    Observable<Object> confirmLeaveGroupObservable();

    void showLanguagePicker(Langs.Language translationLanguage);

    Observable<Langs.Language> translateLanguageObservable();

    /**
     * Receives the users loaded for peers the server reported as not added.
     */
    void showNotJoinedUsers(List<User> users);

    Observable<Object> clickDeleteGroupObservable();

    Observable<Object> confirmDeleteGroupObservable();

    void showDeleteGroupDialog();

    void showMainScreen();

    Observable<Object> editGroupObservable();

    void openEditGroupScreen();

    Observable<Object> shareGroupObservable();

    ShowQrComponentContract getQrComponentContract();

    Observable<UserPeer> grantAdminObservable();

    Observable<UserPeer> revokeAdminObservable();

    Observable<UserPeer> revokeOwnerObservable();

    Observable<UserPeer> transferOwnershipObservable();

    void showClearChatDialog();
}
