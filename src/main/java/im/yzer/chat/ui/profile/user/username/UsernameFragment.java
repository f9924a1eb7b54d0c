/*
 * Runs the screen for editing the user's username and wires it to UsernamePresenter. The presenter
 * subscribes to the text and save-click streams exposed here. It then calls back to show the
 * loaded name or errors, toggle the save action, or leave the screen. The save action is an
 * options-menu item, so its enabled state is kept in a field and applied whenever the menu is
 * rebuilt. A tap on the item is pushed into a click relay keyed by the item id, and
 * saveButtonClicks reads from that same relay.
 */
package im.yzer.chat.ui.profile.user.username;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.widget.RxTextView;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;

import io.reactivex.Observable;

public class UsernameFragment extends PresenterAwareFragment<UsernamePresenter> implements UsernameView {

    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.tilEditUsername)
    TextInputLayout tilUsername;

    /**
     * Enabled state of the save menu item. onPrepareOptionsMenu reads it each time the menu is
     * rebuilt, so changing the field alone has no visible effect until the menu is invalidated.
     */
    boolean saveButtonEnabled;

    public UsernameFragment() {
        super(R.layout.fragment_user_name, R.string.username_setup_title);
    }

    @Override
    protected UsernamePresenter instantiatePresenter() {
        return new UsernamePresenter(ViewModelProviders.of(this));
    }

    public static UsernameFragment create() {
        UsernameFragment usernameFragment = new UsernameFragment();
        usernameFragment.setArguments(new Bundle());
        return usernameFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never called and the save action
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_edit_profile);
        // The item may be absent from the menu, so the lookup result is checked before use.
        if (menuItem != null) {
            menuItem.setEnabled(saveButtonEnabled);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_profile) {
            // Forwards the tap into the shared click relay under the item's id. saveButtonClicks
            // reads the same id, so the two ids must stay equal.
            rxRelays.acceptClick(R.id.action_edit_profile);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showUsername(String username) {
        // Clearing and then appending replaces the text. Each change is also emitted through
        // usernameChanges, so a loaded name is stored and validated by the presenter just like a
        // typed one.
        etUsername.setText("");
        etUsername.append(username);
    }

    @Override
    public void showUsernameError(String message) {
        tilUsername.setError(message);
    }

    @Override
    public void showUsernameError(int messageId) {
        tilUsername.setError(getString(messageId));
    }

    @Override
    public Observable<Object> saveButtonClicks() {
        return rxRelays.clicks(R.id.action_edit_profile);
    }

    @Override
    public Observable<CharSequence> usernameChanges() {
        // Emits the current text on subscription and then each edit after it, so the save state is
        // computed once before the user types anything.
        return RxTextView.textChanges(etUsername);
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        this.saveButtonEnabled = enabled;

        // Without an attached activity there is no menu to rebuild. The stored flag still takes
        // effect the next time the menu is prepared.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void goBack() {
        globalNavigator.finishCurrent();
    }
}
