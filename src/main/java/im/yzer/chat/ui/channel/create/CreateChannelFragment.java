/*
 * Screen for creating a channel, with title, about and short-name fields plus an avatar picker. It
 * hands each field's edits, and clicks on the menu's create item, to CreateChannelPresenter as
 * observables. The presenter answers through setSaveButtonEnabled, the short-name error methods
 * and navigateToChannelInvite. The save flag is kept in a field and reaches the menu only when the
 * menu is prepared again after invalidateOptionsMenu. Create clicks pass through one RxRelays
 * instance, written by onOptionsItemSelected and read by saveClicks, and both sides use the same
 * item id.
 */
package im.yzer.chat.ui.channel.create;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.NoDrawerActivity;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.ui.channel.invite.ChannelInviteContactFragment;
import im.yzer.chat.ui.image.ImagePickerFragment;
import im.yzer.chat.util.rx.RxRelays;

import io.reactivex.Observable;

public class CreateChannelFragment extends ImagePickerFragment<CreateChannelPresenter> implements CreateChannelView {

    @BindView(R.id.drawee_create_channel_avatar)
    SimpleDraweeView draweeUserAvatar;

    @BindView(R.id.et_create_channel_title)
    EditText etTitle;

    @BindView(R.id.et_create_channel_about)
    EditText etAbout;

    @BindView(R.id.et_create_channel_shortname_prefix)
    EditText etShortNamePrefix;

    @BindView(R.id.et_create_channel_shortname)
    EditText etShortName;

    @BindView(R.id.tv_create_channel_shortname_error)
    TextView tvShortNameError;

    /**
     * Read by onPrepareOptionsMenu. It starts false, so the create item stays disabled until the
     * presenter enables it.
     */
    private boolean saveButtonEnabled;

    /**
     * Turns menu clicks into the saveClicks stream, so the writer and the reader must share this
     * instance.
     */
    RxRelays rxRelays = new RxRelays();

    public CreateChannelFragment() {
        // Hands the layout and the screen title to the ImagePickerFragment base.
        super(R.layout.fragment_create_channel, R.string.create_channel_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the two options-menu callbacks below are never invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_create_channel, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The enabled state is copied from the field on each prepare, so a change only shows once
        // the menu is invalidated.
        menu.findItem(R.id.action_create_channel).setEnabled(saveButtonEnabled);
    }

    @Override
    protected CreateChannelPresenter instantiatePresenter() {
        // The provider is scoped to this fragment, so the presenter gets the same
        // CreateChannelViewModel across configuration changes.
        return new CreateChannelPresenter(
                dataManager.repositories().channelRepository(),
                ViewModelProviders.of(this)
        );
    }

    public static CreateChannelFragment create() {
        CreateChannelFragment createGroupFragment = new CreateChannelFragment();
        Bundle args = new Bundle();
        createGroupFragment.setArguments(args);
        return createGroupFragment;
    }

    @Override
    protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);
        etTitle.requestFocus();
        // On each focus change of the short-name field, its background is copied onto the prefix
        // field, so the prefix follows the short-name field's focus styling.
        mainSubscription.add(RxView.focusChanges(etShortName)
                .subscribe((b) -> etShortNamePrefix.setBackground(etShortName.getBackground())));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create_channel) {
            // The click goes into the relay, which emits it on saveClicks. Returning true consumes
            // the event.
            rxRelays.acceptClick(item.getItemId());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Observable<Object> saveClicks() {
        return rxRelays.clicks(R.id.action_create_channel);
    }

    @Override
    public Observable<String> titleChanges() {
        // RxTextView.textChanges emits the current text on subscribe as well as on each edit, so
        // the presenter receives an initial value.
        return RxTextView.textChanges(etTitle)
                .map(CharSequence::toString);
    }

    @Override
    public Observable<String> aboutChanges() {
        return RxTextView.textChanges(etAbout)
                .map(CharSequence::toString);
    }

    @Override
    public Observable<String> shortNameChanges() {
        return RxTextView.textChanges(etShortName)
                .map(CharSequence::toString);
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        this.saveButtonEnabled = enabled;
        // Triggers onPrepareOptionsMenu, which applies the stored flag.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void showShortNameError(@StringRes int errorRes) {
        tvShortNameError.setText(errorRes);
        tvShortNameError.setVisibility(View.VISIBLE);
        // Turns the short-name text red; hideShortNameError restores the activated colour.
        etShortName.setTextColor(getResources().getColor(R.color.textColorRedError));
    }

    @Override
    public void hideShortNameError() {
        tvShortNameError.setVisibility(View.GONE);
        etShortName.setTextColor(getResources().getColor(R.color.colorControlActivated));
    }

    @Override
    protected SimpleDraweeView avatarView() {
        // The base class shows the picked avatar in this view.
        return draweeUserAvatar;
    }

    @Override
    public void navigateToChannelInvite(ChannelPeer channelPeer, String channelTitle) {
        Bundle inviteFragmentArgs = new Bundle();
        inviteFragmentArgs.putSerializable("KEY_CHANNEL_PEER", channelPeer);
        inviteFragmentArgs.putString("KEY_CHANNEL_TITLE", channelTitle);
        // Opens the invite screen in a NoDrawerActivity, passing the peer and title under string
        // keys, then closes the current screen.
        globalNavigator.openFragmentActivity(NoDrawerActivity.class,
                ChannelInviteContactFragment.class, inviteFragmentArgs);
        globalNavigator.finishCurrent();
    }
}
