/*
 * Shows a group's profile as a RecyclerView list and exposes each user action as an RxJava
 * observable for the presenter to subscribe to. Clicks from the adapter and from dialogs flow
 * through the shared keyed RxRelays or through dedicated PublishRelays. The presenter pushes data
 * back through setGroupProfileModel, setAccessRights and setMembers. Results from child screens
 * (invite, member picker, language picker) arrive in onActivityResult and are forwarded into the
 * matching relay. The adapter is created by the first setGroupProfileModel call, so that call must
 * come before setAccessRights or setMembers.
 */
package im.yzer.chat.ui.group.profile.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;

import com.annimon.stream.Stream;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.group.member.GroupMember;
import im.yzer.chat.data.model.group.member.GroupMemberExt;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.profile.qr.ShowQrComponentBase;
import im.yzer.chat.ui.profile.qr.ShowQrComponentContract;
import im.yzer.chat.util.rx.RxRelays;

import io.reactivex.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GroupProfileFragment
        extends PresenterAwareFragment<GroupProfilePresenter>
        implements GroupProfileView {

    /**
     * String keys used with rxRelays.clicks and acceptClick, alongside view ids, to name click
     * events that have no view of their own, such as dialog confirmations; the emitting side and
     * the subscribing side must use the same string.
     */
    public static final String ADD_MEMBERS_CLICK_CODE = "add_members";
    public static final String LEAVE_GROUP_CLICK_CODE = "leave_group";
    public static final String DELETE_GROUP_CLICK_CODE = "delete_group";
    public static final String NOTIFICATIONS_TO_DEFAULT_CLICK_CODE = "default_notifications";

    // request codes
    private static final int REQUEST_CODE_ADD_MEMBERS = 100;
    /**
     * Each code selects one branch in onActivityResult, so the three values must stay distinct or
     * a result would be handled by the wrong branch.
     */
    private static final int REQUEST_CODE_SELECT_LANGUAGE = 200;
    private static final int REQUEST_CODE_TRANSFER_OWNERSHIP = 300;

    @BindView(R.id.rv_group_profile)
    RecyclerView rvGroupProfile;

    @BindColor(R.color.textColorRedError)
    int actionButtonColor;

    /**
     * One keyed click and check hub shared with the adapter, so taps inside list rows reach the
     * subscriptions here and the observables the presenter reads.
     */
    RxRelays rxRelays = new RxRelays();
    /**
     * Relays for events that carry a payload. A PublishRelay delivers only to subscribers present
     * at accept time and never terminates, so an event fired before the presenter subscribes is
     * dropped.
     */
    private PublishRelay<UserPeer> grantAdminRelay = PublishRelay.create();
    private PublishRelay<UserPeer> revokeAdminRelay = PublishRelay.create();
    private PublishRelay<UserPeer> revokeOwnerRelay = PublishRelay.create();
    private PublishRelay<UserPeer> transferOwnershipRelay = PublishRelay.create();
    private PublishRelay<List<UserPeer>> addMembersRelay = PublishRelay.create();
    private PublishRelay<UserPeer> removeMemberRelay = PublishRelay.create();
    private PublishRelay<Langs.Language> selectLanguageRelay = PublishRelay.create();
    /**
     * Handed to the adapter, which emits the chosen mute period; muteForPeriodObservable exposes
     * it to the presenter.
     */
    private PublishRelay<Integer> muteForPeriodRelay = PublishRelay.create();

    @NotNull
    @Override
    public Observable<Integer> muteForPeriodObservable() {
        return muteForPeriodRelay;
    }

    //navigation
    private MainNavigator mainNavigator;

    //data
    private GroupProfileAdapter adapter;
    /**
     * Cached copies of the rights from setAccessRights, false until then; they decide whether a
     * long tap opens a member dialog and which one.
     */
    private boolean admin;
    private boolean owner;

    public GroupProfileFragment() {
        super(R.layout.fragment_group_profile, R.string.group_profile_title);
    }

    /**
     * The key written here must match the one getGroupPeer reads back.
     */
    public static Bundle args(GroupPeer peer) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("KEY_GROUP_PEER", peer);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Built in onCreate so it exists before bindViewsOnViewCreated and the adapter
        // subscriptions use it.
        mainNavigator = new MainNavigator(globalNavigator);
    }

    @Override
    protected GroupProfilePresenter instantiatePresenter() {
        // The ViewModel provider is scoped to this fragment, so its models live as long as the
        // fragment does.
        return new GroupProfilePresenter(getGroupPeer(), ViewModelProviders.of(this));
    }

    @Override
    protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);
        rvGroupProfile.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false));

        // These subscriptions are held by mainSubscription and share its lifetime. The avatar
        // click payload is cast to Uri, so whatever fires that click must pass the avatar Uri as
        // its value. The add-members click opens the invite screen, whose result returns under
        // REQUEST_CODE_ADD_MEMBERS.
        mainSubscription.addAll(

                rxRelays.clicks(ADD_MEMBERS_CLICK_CODE)
                        .subscribe(o -> mainNavigator
                                .openGroupInviteScreen(getGroupPeer(), REQUEST_CODE_ADD_MEMBERS)),

                rxRelays.clicks(
                        R.id.v_group_profile_media_files)
                        .subscribe(o -> mainNavigator.openMedia(getGroupPeer().asPeer())),

                rxRelays.clicks(
                        R.id.v_group_profile_select_language)
                        .subscribe(o -> presenter.onSelectLanguage())

                ,

                rxRelays.clicks(R.id.drawee_group_avatar)
                        .subscribe(o ->
                                mainNavigator.openFullScreenAvatar
                                        (getGroupPeer().asPeer(), (Uri) o)
                        )
        );
    }

    @Override
    public void showLanguagePicker(Langs.Language selectedLanguage) {
        // The picked language comes back through onActivityResult under
        // REQUEST_CODE_SELECT_LANGUAGE.
        mainNavigator.openLanguagePicker(REQUEST_CODE_SELECT_LANGUAGE, selectedLanguage);
    }

    private GroupPeer getGroupPeer() {
        // Read from the arguments on every call; the fragment must have been created with a Bundle
        // from args().
        return (GroupPeer) getArguments().getSerializable("KEY_GROUP_PEER");
    }

    // actions on members

    private void showMemberActionsDialog(GroupMemberExt member) {

        // Your own row never offers actions, so nobody can demote or remove themselves from here.
        if (isMyMembership(member)) {
            return;
        }

        // open dialog with some actions

        User memberUser = member.user;
        // Captured as final so the dialog lambdas can use it after this method returns.
        final UserPeer peer = memberUser.getPeer();
        GroupMember groupMember = member.groupMember;


        // I'm the owner, the user is one of the admins
        if (owner && groupMember.isAdmin()

                ) {

            // The item index maps to an action: 0 revokes admin, 1 asks to transfer ownership, 2
            // removes the member. The order must match the string array resource.
            new AlertDialog.Builder(getActivity())
                    .setItems(R.array.group_member_actions_owner_admin,
                            (dialog, which) -> {
                                switch (which) {
                                    case 0:
                                        revokeAdminRelay.accept(peer);
                                        break;
                                    case 1:
                                        showTransferOwnershipDialog(peer, memberUser.getAnyName().asString(getContext()));
                                        break;
                                    case 2:
                                        removeMemberRelay.accept(peer);
                                        break;
                                }
                            })
                    .create()
                    .show();
        }
        // I'm the owner, the user is just a member
        else if (owner && !groupMember.isAdmin() && !groupMember.isOwner()) {
            // Here 0 grants admin, 1 transfers ownership and 2 removes the member.
            new AlertDialog.Builder(getActivity())
                    .setItems(R.array.group_member_actions_owner_member,
                            (dialog, which) -> {
                                switch (which) {
                                    case 0:
                                        grantAdminRelay.accept(peer);
                                        break;
                                    case 1:
                                        showTransferOwnershipDialog(peer, memberUser.getAnyName().asString(getContext()));
                                        break;
                                    case 2:
                                        removeMemberRelay.accept(peer);
                                        break;
                                }
                            })
                    .create()
                    .show();
        }

        // I'm just an admin, the user is just a member
        else if (admin && !groupMember.isOwner() && !groupMember.isAdmin()) {
            // An admin may only remove ordinary members. No branch covers an admin tapping another
            // admin or the owner, so such a long tap shows nothing.
            new AlertDialog.Builder(getActivity())
                    .setItems(R.array.group_member_actions_admin_member,
                            (dialog, which) -> {
                                switch (which) {
                                    case 0:
                                        removeMemberRelay.accept(peer);
                                        break;
                                }
                            })
                    .create()
                    .show();
        }
    }

    private boolean isMyMembership(GroupMemberExt member) {
        // Matches on the peer, compared with the signed-in user's peer stored in prefs.
        return member.user.getPeer().equals(prefs.getAuthPrefsAccess().getCurrentUserPeer().get());
    }

    @Override
    public void showLeaveGroupDialog() {
        // Confirmation is two steps: the raw leave click goes to the presenter, which calls this
        // method, and confirming fires LEAVE_GROUP_CLICK_CODE, which confirmLeaveGroupObservable
        // emits.
        GroupDialogsUtil.showLeaveGroupDialog(getActivity(), () ->
                rxRelays.acceptClick(LEAVE_GROUP_CLICK_CODE));
    }

    @Override
    public void showTransferOwnershipBeforeLeavingDialog() {
        // The member picked on that screen returns under REQUEST_CODE_TRANSFER_OWNERSHIP, and
        // onActivityResult then shows the transfer confirmation.
        GroupDialogsUtil.showTransferOwnershipBeforeLeavingDialog(getActivity(),
                () -> mainNavigator.openSelectGroupMemberScreen(getGroupPeer(),
                        REQUEST_CODE_TRANSFER_OWNERSHIP));
    }

    public void showTransferOwnershipDialog(UserPeer peer, String name) {
        // The peer reaches the presenter only if the user confirms.
        GroupDialogsUtil.showTransferOwnershipDialog(getActivity(), name,
                () -> transferOwnershipRelay.accept(peer));
    }

    @Override
    public void showDeleteGroupDialog() {
        GroupDialogsUtil.showDeleteGroupDialog(getActivity(), () ->
                rxRelays.acceptClick(DELETE_GROUP_CLICK_CODE));
    }

    @Override
    public void openEditGroupScreen() {
        mainNavigator.openEditGroup(getGroupPeer());
    }

    @Override
    public void setAccessRights(boolean admin, boolean owner) {

        // Stored before the adapter is updated, so the long-tap check sees the new rights. The
        // adapter must already exist.
        this.admin = admin;
        this.owner = owner;

        adapter.setAccessRights(admin, owner);

    }

    @Override
    public void setMembers(List<GroupMemberExt> members) {
        adapter.setMembers(members);
    }

    // View related:

    @Override
    public Observable<List<UserPeer>> addMembersObservable() {
        return addMembersRelay;
    }

    @Override
    public Observable<UserPeer> removeMemberObservable() {
        return removeMemberRelay;
    }

    @Override
    public Observable<Object> confirmLeaveGroupObservable() {
        // Emits only after the dialog is confirmed; the raw button click is
        // clickLeaveGroupObservable.
        return rxRelays.clicks(LEAVE_GROUP_CLICK_CODE);
    }

    @Override
    public Observable<Object> clearChatObservable() {
        return rxRelays.clicks(R.id.v_clear_channel);
    }

    @Override
    public Observable<UserPeer> grantAdminObservable() {
        return grantAdminRelay;
    }

    @Override
    public Observable<UserPeer> revokeAdminObservable() {
        return revokeAdminRelay;
    }

    @Override
    public Observable<UserPeer> revokeOwnerObservable() {
        return revokeOwnerRelay;
    }

    @Override
    public Observable<UserPeer> transferOwnershipObservable() {
        return transferOwnershipRelay;
    }

    @Override
    public Observable<Object> confirmDeleteGroupObservable() {
        return rxRelays.clicks(DELETE_GROUP_CLICK_CODE);
    }

    @Override
    public Observable<Object> shareGroupObservable() {
        return rxRelays.clicks(R.id.v_share_group);
    }

    @Override
    public ShowQrComponentContract getQrComponentContract() {
        // Builds a new component on each call, wrapping clicks on the QR share view together with
        // the navigator.
        return new ShowQrComponentBase(rxRelays.clicks(R.id.v_share_group_qr), mainNavigator);
    }

    @Override
    public void showNotJoinedUsers(List<User> users) {
        // Joins names into a bulleted block. For users named A and B the result is "\n\t• A\n\t•
        // B"; an empty list gives an empty string.
        StringBuilder builder = Stream.of(users)
                .reduce(
                        new StringBuilder(""),
                        (result, user) -> result.append("\n\t• ")
                                .append(user.getAnyName().asString(getContext()))
                );

        // The builder is passed as a format argument to the message string.
        showGenericErrorDialog(
                getString(R.string.common_not_invited),
                getString(R.string.group_profile_not_joined, builder)
        );
    }

    @Override
    public Observable<Object> editGroupObservable() {
        return rxRelays.clicks(
                R.id.v_edit_group);
    }

    @Override
    public Observable<Object> clickDeleteGroupObservable() {
        return rxRelays.clicks(
                R.id.v_delete_group);
    }

    @Override
    public Observable<Object> clickLeaveGroupObservable() {
        return rxRelays.clicks(
                R.id.v_leave_group);
    }

    @Override
    public void showMainScreen() {
        // Finishes the host and sets KEY_CHAT_REMOVED to true in the result, so the caller can
        // react to the removed chat.
        globalNavigator.setResultAndFinish(new Intent().putExtra("KEY_CHAT_REMOVED", true));
    }

    @Override
    public void setGroupProfileModel(GroupProfileViewModel groupProfileViewModel) {
        // The adapter and its member subscriptions are created only once; later calls just refresh
        // the model, so no duplicate subscriptions build up.
        if (adapter == null) {
            adapter = new GroupProfileAdapter(getActivity(), this, rxRelays,
                    muteForPeriodRelay,
                    groupProfileViewModel);

            mainSubscription.addAll(

                    adapter.memberClickRelay()
                            .subscribe(groupMemberExt ->
                                    mainNavigator.openUserProfile(groupMemberExt.user.getPeer())),

                    adapter.memberLongTapRelay()
                            .subscribe(groupMemberExt -> {
                                // The flags are read at tap time, so rights that change after the
                                // adapter is built still apply.
                                if (admin || owner) {
                                    showMemberActionsDialog(groupMemberExt);
                                }
                            })

            );

            rvGroupProfile.setAdapter(adapter);
        }

        // Also runs on the first call, passing the same model the constructor was given.
        adapter.setGroupProfileModel(groupProfileViewModel);
    }

    @Override
    public Observable<Langs.Language> translateLanguageObservable() {
        return selectLanguageRelay;
    }

    @Override
    public Observable<Boolean> translateEnabledObservable() {
        return rxRelays.checkedChanged(R.id.sw_group_enable_translation);
    }

    @NonNull
    @Override
    public Observable<Boolean> notificationsEnabledObservable() {
        return rxRelays.checkedChanged(R.id.v_enable_notifications);
    }

    @NotNull
    @Override
    public Observable<Object> notificationsToDefaultObservable() {
        return rxRelays.clicks(NOTIFICATIONS_TO_DEFAULT_CLICK_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip all handling and go straight to super.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_ADD_MEMBERS) {

                // add members
                //noinspection unchecked
                List<UserPeer> selectedUsers =
                        (List<UserPeer>) data.getSerializableExtra("KEY_USER_PEER_LIST");
                // This branch needs a non-null data Intent that carries the selected peers.
                addMembersRelay.accept(selectedUsers);

            } else if (requestCode == REQUEST_CODE_TRANSFER_OWNERSHIP) {

                if (data != null) {
                    // transfer ownership
                    UserPeer selectedUser =
                            (UserPeer) data.getSerializableExtra("KEY_USER_PEER");
                    String name = data.getStringExtra("KEY_USER_NAME");
                    if (selectedUser != null && name != null) {
                        showTransferOwnershipDialog(selectedUser, name);
                    }
                }
                // This branch also passes the result to super after handling it.
                super.onActivityResult(requestCode, resultCode, data);

            } else if (requestCode == REQUEST_CODE_SELECT_LANGUAGE) {

                // Falls back to RU if the extra is missing; forNumber turns the id back into the
                // enum value.
                int resultInt = data.getIntExtra("KEY_LANGUAGE_ID",
                        Langs.Language.RU.getNumber());
                selectLanguageRelay.accept(Langs.Language.forNumber(resultInt));
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void showClearChatDialog() {
        // Built directly rather than through GroupDialogsUtil. The positive button clears this
        // group's messages through the presenter.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setMessage(getString(R.string.clear_chat_dialog_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.clear_chat_dialog_clear),
                (dialogInterface, i) -> presenter.onClearMessage(getGroupPeer().asPeer()));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clear_chat_dialog_cancel),
                (dialogInterface, i) -> dialogInterface.dismiss());
        // The button is recoloured in the show listener because getButton returns it only once the
        // dialog is showing.
        dialog.setOnShowListener(dialog1 -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorRedError)));

        dialog.show();
    }

}
