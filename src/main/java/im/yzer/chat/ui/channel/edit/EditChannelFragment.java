/*
 * Channel-edit screen. It shows a header row through EditChannelAdapter and hands its edits,
 * avatar clicks and the done-menu click to EditChannelPresenter as observables. All of these come
 * through one RxRelays shared with the adapter. The presenter delivers the loaded channel via
 * setEditChannelViewModel, which fills the header and then resolves the avatar URL at avatarSizePx
 * square. The save state is kept in a field and applied when the menu is prepared; onChannelSaved
 * closes the screen. The channel is read from the fragment arguments, so the fragment needs a
 * bundle built by args.
 */
package im.yzer.chat.ui.channel.edit;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.image.ImagePickerFragment;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.util.rx.RxRelays;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class EditChannelFragment extends ImagePickerFragment<EditChannelPresenter> implements EditChannelView {

    @BindDimen(R.dimen.standard_margin_x4)
    int avatarSizePx;

    @BindColor(R.color.textColorRedError)
    int actionButtonColor;

    @BindView(R.id.rv_channel_profile)
    RecyclerView rvChannelProfile;

    /**
     * Passed to the adapter in bindViewsOnViewCreated; the observables below read from it by view
     * id.
     */
    RxRelays rxRelays = new RxRelays();

    private MainNavigator mainNavigator;
    private EditChannelAdapter adapter;
    private boolean admin;
    private boolean owner;
    private boolean saveEnabled;

    public EditChannelFragment() {
        super(R.layout.fragment_channel_profile);
    }

    /**
     * Builds the bundle that getChannelPeer reads back under the same key.
     */
    public static Bundle args(ChannelPeer channelPeer) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_CHANNEL_PEER", channelPeer);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mainNavigator = new MainNavigator(globalNavigator);
        getActivity().setTitle(R.string.group_edit_screen_title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.channel_edit, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem doneItem = menu.findItem(R.id.action_edit_channel);
        if (doneItem != null) {
            // Guarded because the item exists only after channel_edit has been inflated into this
            // menu.
            doneItem.setEnabled(saveEnabled);
        }
    }

    @Override
    protected EditChannelPresenter instantiatePresenter() {
        // Needs the arguments from args, because getChannelPeer reads the peer from them.
        return new EditChannelPresenter(getChannelPeer(), ViewModelProviders.of(this));
    }

    @Override
    protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);

        rvChannelProfile.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter exists only from here on, so the adapter-backed callbacks below need the
        // view to have been created.
        adapter = new EditChannelAdapter(getActivity(), rxRelays);
        rvChannelProfile.setAdapter(adapter);
    }

    @Override
    protected SimpleDraweeView avatarView() {
        // There is no standalone avatar view; updateAvatarView forwards the URI to the adapter's
        // header instead.
        return null;
    }

    @Override
    protected Peer getPeer() {
        return getChannelPeer().asPeer();
    }

    private ChannelPeer getChannelPeer() {
        return (ChannelPeer) getArguments().getSerializable("KEY_CHANNEL_PEER");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_channel) {
            // Emitted on saveChannelObservable to the presenter; returning true consumes the
            // click.
            rxRelays.acceptClick(R.id.action_edit_channel);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void updateAvatarView(Uri avatarUri) {
        super.updateAvatarView(avatarUri);
        // Rebinds the header row with the new avatar.
        adapter.setAvatar(avatarUri);
    }

    @Override
    public void setAccessRights(boolean isAdmin, boolean isOwner) {
        this.admin = isAdmin;
        this.owner = isOwner;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public Observable<Object> avatarClicks() {
        return rxRelays.clicks(R.id.drawee_edit_channel_avatar);
    }

    @Override
    public Observable<String> titleObservable() {
        return rxRelays.textChanged(R.id.et_edit_channel_title);
    }

    @Override
    public Observable<String> descriptionObservable() {
        return rxRelays.textChanged(R.id.et_edit_channel_description);
    }

    @Override
    public Observable<String> shortnameObservable() {
        return rxRelays.textChanged(R.id.et_edit_channel_shortname);
    }

    @Override
    public Observable<Object> saveChannelObservable() {
        return rxRelays.clicks(R.id.action_edit_channel);
    }

    @Override
    public void onChannelSaved() {
        globalNavigator.finishCurrent();
    }

    @Override
    public void showShortNameError(int errorRes) {
        // Resolved to text here because the header model holds a string, not a resource id.
        adapter.showShortNameError(getString(errorRes));
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        this.saveEnabled = enabled;
        FragmentActivity activity = getActivity();
        // Skipped when the fragment is not attached, since there is no activity menu to refresh.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void setEditChannelViewModel(EditChannelViewModel model) {
        // The text fields fill at once; the avatar comes later from the resolver on the main
        // thread. The subscription is added to mainSubscription, so it is disposed together with
        // that subscription.
        adapter.setChannelInfo(model.title, model.description, model.shortname);

        mainSubscription.add(UiSingletonAccess.fileModule().imageSubmodule()
                .resolveAvatarUrl(
                        model.avatar,
                        avatarSizePx,
                        avatarSizePx,
                        UiSingletonAccess.fileModule())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateAvatarView,
                        e -> Timber.e(e, "Channel edit avatar")));
    }
}
