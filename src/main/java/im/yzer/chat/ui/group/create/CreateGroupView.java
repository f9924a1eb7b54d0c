/*
 * Contract between the create-group presenter and its screen. The view exposes user input as
 * observables (text edits, save taps, member additions and removals) and accepts rendering and
 * navigation calls from the presenter.
 */
package im.yzer.chat.ui.group.create;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.image.ImagePickerView;

import io.reactivex.Observable;

import java.util.List;

public interface CreateGroupView extends CommonView, ImagePickerView {

    Observable<String> descriptionChanges();

    Observable<String> titleChanges();

    Observable<Object> saveClicks();

    Observable<List<UserPeer>> addMembers();

    Observable<Object> addMembersClick();

    void setMembers(List<User> members);

    Observable<User> removeMember();

    void openAddMembersScreen(List<UserPeer> peersToExcept);

    void setSaveButtonEnabled(boolean enabled);

    void onGroupCreated(Group newGroup);

    void setCreateGroupViewModel(CreateGroupViewModel viewModel);

    void setGroupTitle(String title);

    void setGroupDescription(String description);

    /**
     * Used instead of onGroupCreated when some selected users were not joined to the new group.
     */
    void showNotJoinedUsers(Group newGroup, List<User> users);
}
