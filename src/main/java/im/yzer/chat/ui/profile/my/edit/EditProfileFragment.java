/*
 * Screen for editing the signed-in user's full name and avatar, acting as the view for
 * EditProfilePresenter. The toolbar save item is pushed into rxRelays and exposed as saveClicks,
 * and name edits come out of fullNameChanges. The presenter pushes back the name, the avatar and
 * the save-button state. That state is kept in saveEnabled and applied to the menu each time
 * setSaveButtonEnabled invalidates it. Picking and cropping an image come from
 * ImagePickerFragment, and updateAvatarView shows the chosen URI in the same avatar view.
 */
package im.yzer.chat.ui.profile.my.edit;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.annimon.stream.Optional;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.image.ImagePickerFragment;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.Screen;

import io.reactivex.Observable;

public class EditProfileFragment
        extends ImagePickerFragment<EditProfilePresenter>
        implements EditProfileView {

    @BindView(R.id.draweeEditProfileAvatar)
    SimpleDraweeView draweeUserAvatar;

    @BindView(R.id.etEditProfileEnterName)
    EditText etFullName;

    /**
     * Starts false, so save stays off until the presenter reports a valid name; written by
     * setSaveButtonEnabled and read in onPrepareOptionsMenu.
     */
    private boolean saveEnabled = false;

    public EditProfileFragment() {
        super(R.layout.fragment_edit_profile, R.string.edit_profile_screen_title);
    }

    @Override
    protected EditProfilePresenter instantiatePresenter() {
        return new EditProfilePresenter(
                dataManager.modules().userModule(),
                ViewModelProviders.of(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called, so the save item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_profile) {
            // The click is not handled here; it goes into rxRelays, which the presenter observes
            // through saveClicks, and returning true marks the event as consumed.
            rxRelays.acceptClick(R.id.action_edit_profile);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs after every invalidateOptionsMenu call, so the item always reflects the latest
        // saveEnabled value.
        menu.findItem(R.id.action_edit_profile).setEnabled(saveEnabled);
    }

    public static EditProfileFragment create() {
        // The screen takes no parameters, so the arguments Bundle is empty.
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void bindViewsOnViewCreated(View v, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(v, savedInstanceState);
    }

    @Override
    public void goBack() {
        globalNavigator.finishCurrent();
    }

    @Override
    public Observable<Object> saveClicks() {
        return rxRelays.clicks(R.id.action_edit_profile);
    }

    @Override
    public void setFullName(String name) {
        etFullName.setText(name);
        // Puts the caret after the inserted text, e.g. for "Ann Lee" the selection index becomes
        // 7.
        etFullName.setSelection(name.length());
    }

    @Override
    public void showAvatar(String fullName, Peer peer, Files.Avatar avatar) {
        // The AvatarUtils subscription joins mainSubscription so it is disposed with the
        // fragment's other work; the callback opens the image source dialog from
        // ImagePickerFragment.
        mainSubscription.add(
                AvatarUtils.createSetAvatarAndPlaceholderSubscription(
                        peer.getId(),
                        fullName,
                        avatar,
                        draweeUserAvatar,
                        Screen.getWidth(),
                        false,
                        uri -> showSourceSelectionDialog())
        );
    }

    @Override
    public Observable<String> fullNameChanges() {
        // skipInitialValue drops the text the field holds at subscription time, so only later
        // changes, including setText calls, reach the presenter.
        return RxTextView.textChanges(etFullName)
                .skipInitialValue()
                .map(CharSequence::toString);
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        this.saveEnabled = enabled;
        // Forces the menu to be rebuilt so onPrepareOptionsMenu applies the new flag.
        activity.invalidateOptionsMenu();
    }

    // avatar

    @Override
    protected SimpleDraweeView avatarView() {
        return draweeUserAvatar;
    }

    @Override
    public void updateAvatarView(Uri uri) {
        // hasImage is inherited from the picker base and is set from isNotEmpty(uri).
        hasImage = isNotEmpty(uri);

        // The Optional skips the update when avatarView() returns null, e.g. after the bindings
        // were cleared.
        Optional.ofNullable(avatarView())
                .executeIfPresent(view -> AvatarUtils.showAvatar(avatarView(), uri, null));
    }
}
