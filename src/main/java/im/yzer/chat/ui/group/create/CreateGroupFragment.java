/*
 * Group-creation screen made of a RecyclerView driven by CreateGroupAdapter plus a create action
 * in the options menu. User input reaches CreateGroupPresenter as Observables: save clicks, title
 * and description changes, avatar clicks, add-members clicks, picked members and members to
 * remove. The presenter pushes state back through the setter methods. MainNavigator opens member
 * profiles, the contacts picker whose result comes back through onActivityResult, and the new
 * group's chat; build the fragment with create() so its arguments hold the member list.
 */
package im.yzer.chat.ui.group.create;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.image.ImagePickerFragment;
import im.yzer.chat.ui.main.MainNavigator;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupFragment extends ImagePickerFragment<CreateGroupPresenter> implements CreateGroupView {

    /**
     * Public so the adapter's members section header emits clicks under the same key that
     * addMembersClick listens for.
     */
    public static final String ADD_MEMBERS_CLICK_CODE = "add_members";
    /**
     * Sent with the contacts picker and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_MEMBERS = 1;

    @BindView(R.id.rv_create_group)
    RecyclerView rvCreateGroup;

    private CreateGroupAdapter adapter;
    /**
     * Cached because onPrepareOptionsMenu reads it each time the menu is rebuilt.
     */
    private boolean saveButtonEnabled;
    private MainNavigator mainNavigator;

    /**
     * Relays never emit errors or completion, so the presenter's subscriptions to these streams
     * stay open.
     */
    private PublishRelay<List<UserPeer>> addMembersRelay = PublishRelay.create();
    private PublishRelay<User> removeMemberRelay = PublishRelay.create();

    public CreateGroupFragment() {
        super(R.layout.fragment_create_group, R.string.create_group_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        // Built here so it exists before the view is bound and the member relays are subscribed.
        mainNavigator = new MainNavigator(globalNavigator);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_create_channel, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // setSaveButtonEnabled invalidates the menu, so this runs again with the new flag.
        menu.findItem(R.id.action_create_channel).setEnabled(saveButtonEnabled);
    }

    @Override
    protected CreateGroupPresenter instantiatePresenter() {
        // The provider is scoped to this fragment, so its ViewModels outlive configuration
        // changes.
        return new CreateGroupPresenter(
                ViewModelProviders.of(this),
                getMemberPeerList()
        );
    }

    @SuppressWarnings("unchecked")
    private List<UserPeer> getMemberPeerList() {
        // Returns null when the key is absent. create() stores an empty list under it.
        return (List<UserPeer>) getArguments().getSerializable("KEY_USER_PEER_LIST");
    }

    public static CreateGroupFragment create() {
        CreateGroupFragment createChannelFragment = new CreateGroupFragment();
        // Starts with no members, as getMemberPeerList expects a list under its key.
        Bundle args = new Bundle();
        args.putSerializable("KEY_USER_PEER_LIST", new ArrayList<UserPeer>());
        createChannelFragment.setArguments(args);
        return createChannelFragment;
    }

    @Override
    protected void bindViewsOnViewCreated(View container, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(container, savedInstanceState);
        rvCreateGroup.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        );
        // The adapter shares the fragment's rxRelays, so header and section clicks reach the same
        // streams that saveClicks, avatarClicks and addMembersClick read.
        adapter = new CreateGroupAdapter(getActivity(), rxRelays);
        rvCreateGroup.setAdapter(adapter);
        // A tap opens the member's profile, and a long tap offers removal.
        mainSubscription.addAll(
                adapter.memberClickRelay().subscribe(user -> mainNavigator.openUserProfile(user.getPeer())),
                adapter.memberLongTapRelay().subscribe(this::showRemoveMemberDialog)
        );
    }

    @Override
    protected SimpleDraweeView avatarView() {
        // No fixed avatar view exists here; the avatar sits in the adapter header, which
        // updateAvatarView feeds.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create_channel) {
            // Forwards the tap into rxRelays so saveClicks emits; the return value still comes
            // from the base class.
            rxRelays.acceptClick(R.id.action_create_channel);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Observable<Object> saveClicks() {
        return rxRelays.clicks(R.id.action_create_channel);
    }


    @Override
    public Observable<String> titleChanges() {
        return rxRelays.textChanged(R.id.et_create_group_title);
    }

    @Override
    public Observable<String> descriptionChanges() {
        return rxRelays.textChanged(R.id.et_create_group_description);
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        saveButtonEnabled = enabled;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void updateAvatarView(Uri uri) {
        super.updateAvatarView(uri);
        // After the base class call, the header row's avatar is refreshed as well.
        adapter.setAvatar(uri);
    }

    @Override
    public Observable<Object> avatarClicks() {
        return rxRelays.clicks(R.id.drawee_create_group_avatar);
    }

    @Override
    public void setMembers(List<User> users) {
        adapter.setMembers(users);
    }
    @Override
    public void setCreateGroupViewModel(CreateGroupViewModel createGroupViewModel) {
        adapter.setCreateGroupViewModel(createGroupViewModel);
    }

    @Override
    public void setGroupTitle(String title) {
        adapter.setTitle(title);
    }

    @Override
    public void setGroupDescription(String description) {
        adapter.setDescription(description);
    }

    @Override
    public void showNotJoinedUsers(Group group, List<User> notJoinedUsers) {
        // Each user adds a line break, a tab and a bullet before the name, so users named A and B
        // give "\n\t• A\n\t• B"; an empty list gives an empty string.
        StringBuilder builder = Stream.of(notJoinedUsers)
                .reduce(new StringBuilder(""), (output, user) -> {
                    output.append("\n\t" + "\u2022 ");
                    output.append(user.getAnyName().asString(getContext()));
                    return output;
                });
        // onGroupCreated is the dialog's action, so the group's chat is still opened from the
        // error dialog.
        showGenericErrorDialog(
                getString(R.string.common_not_invited),
                getString(R.string.group_profile_not_joined, builder),
                () -> onGroupCreated(group)
        );
    }

    @Override
    public void onGroupCreated(Group group) {
        mainNavigator.openChatFromAnywhere(DialogWrapper.create(group));
    }

    @Override
    public void openAddMembersScreen(List<UserPeer> origPeers) {
        // The result comes back to onActivityResult under REQUEST_CODE_ADD_MEMBERS.
        mainNavigator.openContactsPicker(origPeers, REQUEST_CODE_ADD_MEMBERS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with the add-members code is handled here; everything else goes to the
        // base class.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_MEMBERS:
                    @SuppressWarnings("unchecked")
                    List<UserPeer> newMembers = (List<UserPeer>) data.getSerializableExtra("KEY_USER_PEER_LIST");
                    addMembersRelay.accept(newMembers);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only the first entry of the action list removes the member; picking any other entry does
     * nothing.
     */
    private void showRemoveMemberDialog(User user) {
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.group_member_actions_admin_member, (dialog, which) -> {
                    if (which == 0) {
                        removeMemberRelay.accept(user);
                    }
                })
                .create()
                .show();
    }

    @Override
    public Observable<List<UserPeer>> addMembers() {
        // The presenter receives each list of members picked in the contacts picker.
        return addMembersRelay;
    }

    @Override
    public Observable<Object> addMembersClick() {
        return rxRelays.clicks(ADD_MEMBERS_CLICK_CODE);
    }

    @Override
    public Observable<User> removeMember() {
        // Emits a user each time removal is chosen in the long-tap dialog.
        return removeMemberRelay;
    }

}
