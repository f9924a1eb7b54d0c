/*
 * Edit-group screen. The group peer comes from the fragment arguments and is handed to the
 * presenter together with a fragment-scoped ViewModelProvider. Everything is shown as one header
 * row in a RecyclerView through EditGroupAdapter. User input reaches the presenter as RxRelays
 * streams keyed by view ids, which the header row and the options menu push into. The save menu
 * item's enabled state is kept in a field and applied whenever the menu is prepared again.
 */
package im.yzer.chat.ui.group.edit;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.image.ImagePickerFragment;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.util.rx.RxRelays;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import timber.log.Timber;

public class EditGroupFragment extends ImagePickerFragment<EditGroupPresenter> implements EditGroupView {

    @BindView(R.id.rv_group_profile)
    RecyclerView rvGroupProfile;
    @BindDimen(R.dimen.standard_margin_x4)
    int avatarSizePx;

    /**
     * One relay hub is shared with the adapter's header renderer, and the text, avatar and save
     * streams below all read from it.
     */
    RxRelays rxRelays = new RxRelays();
    private MainNavigator mainNavigator;
    private boolean saveButtonEnabled;

    private PublishRelay<List<UserPeer>> addAdminsRelay = PublishRelay.create();
    private PublishRelay<List<UserPeer>> addMembersRelay = PublishRelay.create();
    private PublishRelay<User> removeMemberRelay = PublishRelay.create();
    private EditGroupAdapter adapter;

    public EditGroupFragment() {
        super(R.layout.fragment_edit_group);
    }

    /**
     * Builds the arguments that getGroupPeer reads back. They must be set before the presenter is
     * instantiated.
     */
    public static Bundle args(GroupPeer groupPeer) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_GROUP_PEER", groupPeer);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // invoked.
        setHasOptionsMenu(true);
        mainNavigator = new MainNavigator(globalNavigator);
        getActivity().setTitle(R.string.group_edit_screen_title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.group_edit, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_edit_group);
        if (menuItem != null) {
            // The stored flag is applied on every menu preparation, which setSaveButtonEnabled
            // triggers through invalidateOptionsMenu.
            menuItem.setEnabled(saveButtonEnabled);
        }
    }

    @Override
    protected EditGroupPresenter instantiatePresenter() {
        // Passing the fragment as owner scopes the view models to this fragment.
        return new EditGroupPresenter(getGroupPeer(), ViewModelProviders.of(EditGroupFragment.this));
    }

    @Override
    protected SimpleDraweeView avatarView() {
        // There is no avatar view of its own; the avatar is drawn inside the header row, which
        // updateAvatarView updates through the adapter.
        return null;
    }

    @Override
    protected void bindViewsOnViewCreated(View contentView, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(contentView, savedInstanceState);
        rvGroupProfile.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new EditGroupAdapter(rxRelays);
        rvGroupProfile.setAdapter(adapter);
    }

    @Override
    protected Peer getPeer() {
        return getGroupPeer().asPeer();
    }

    private GroupPeer getGroupPeer() {
        // The arguments must hold a GroupPeer under this key, as args() stores it.
        return (GroupPeer) getArguments().getSerializable("KEY_GROUP_PEER");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_edit_group) {
            // A tap on the save item is turned into a click on the relay under the item's id,
            // which saveGroupObservable listens to. Returning true marks the item as handled.
            rxRelays.acceptClick(R.id.action_edit_group);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void updateAvatarView(final Uri uri) {
        super.updateAvatarView(uri);
        adapter.setAvatar(uri);
    }

    @Override
    public Observable<String> titleChangesObservable() {
        return rxRelays.textChanged(R.id.et_edit_group_title);
    }

    @Override
    public Observable<String> descriptionChangesObservable() {
        return rxRelays.textChanged(R.id.et_edit_group_description);
    }

    @Override
    public Observable<Object> avatarClicks() {
        return rxRelays.clicks(R.id.drawee_edit_group_avatar);
    }

    @Override
    public Observable<Object> saveGroupObservable() {
        return rxRelays.clicks(R.id.action_edit_group);
    }

    @Override
    public void onGroupSaved() {
        globalNavigator.finishCurrent();
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        saveButtonEnabled = enabled;
        // The activity can be null when this is called while the fragment is detached, and then
        // only the flag is stored.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void setGroupEditModel(EditGroupViewModel groupEditModel) {

        // The title and description go into the adapter's header model right away, while the
        // avatar follows asynchronously.
        adapter.setTitle(groupEditModel.title);
        adapter.setDescription(groupEditModel.description);

        // The stored avatar reference is resolved to an image URL sized avatarSizePx square. It is
        // delivered on the main thread to updateAvatarView, and the subscription is kept in
        // mainSubscription.
        mainSubscription.add(UiSingletonAccess.fileModule().imageSubmodule()
                .resolveAvatarUrl(groupEditModel.avatar, avatarSizePx, avatarSizePx, UiSingletonAccess.fileModule())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateAvatarView,
                        throwable -> Timber.e(throwable, "Group edit avatar")));
    }
}
