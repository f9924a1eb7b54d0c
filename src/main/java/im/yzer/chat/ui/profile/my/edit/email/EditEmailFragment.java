/*
 * Screen for editing the signed-in user's email: one text field, plus a save action in the options
 * menu, acting as the view for EditEmailPresenter. The presenter reads field edits and save taps
 * from this fragment as observables. In return it pushes the loaded email, error texts, the save
 * button state and the request to leave. Save taps reach the presenter through rxRelays keyed by
 * the menu item id. The enabled state is held in saveButtonEnabled until the menu is prepared
 * again.
 */
package im.yzer.chat.ui.profile.my.edit.email;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.widget.RxTextView;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;

import io.reactivex.Observable;

public class EditEmailFragment
        extends PresenterAwareFragment<EditEmailPresenter> implements EditEmailView {
    @BindView(R.id.etEmail) EditText etEmail;
    @BindView(R.id.tilEditEmail) TextInputLayout tilEmail;

    /**
     * Menu items don't keep this state themselves, so onPrepareOptionsMenu copies the flag onto
     * the save item each time the menu is invalidated; it starts false, so save is disabled until
     * the presenter enables it.
     */
    boolean saveButtonEnabled;

    public EditEmailFragment() {
        super(R.layout.fragment_edit_email, R.string.edit_email_title);
    }

    @Override protected EditEmailPresenter instantiatePresenter() {
        // The presenter gets a ViewModelProvider scoped to this fragment, so the view model it
        // fetches survives configuration changes of this fragment.
        return new EditEmailPresenter(ViewModelProviders.of(this));
    }

    public static EditEmailFragment create() {
        EditEmailFragment fragment = new EditEmailFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu aren't invoked for this
        // fragment and no save item appears.
        setHasOptionsMenu(true);
    }

    @Override protected void bindViewsOnViewCreated(View view, Bundle savedState) {
        super.bindViewsOnViewCreated(view, savedState);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        MenuItem saveButton = menu.findItem(R.id.action_edit_profile);

        // findItem returns null when the inflated menu has no such item, in which case the flag is
        // simply not applied.
        if (saveButton != null) {
            saveButton.setEnabled(saveButtonEnabled);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_profile) {
            // The tap is pushed into the relay that saveButtonClicks reads, and the event still
            // goes on to the superclass.
            rxRelays.acceptClick(R.id.action_edit_profile);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void showEmail(String email) {
        // Clearing first means a null email leaves the field empty instead of keeping earlier
        // text; both steps also fire text change events that reach emailChanges.
        etEmail.setText("");
        if (email != null) {
            etEmail.append(email);
        }
    }

    @Override public void showEmailError(String text) {
        tilEmail.setError(text);
    }

    @Override public void showEmailError(@StringRes int textRes) {
        tilEmail.setError(getString(textRes));
    }

    @Override public Observable<Object> saveButtonClicks() {
        return rxRelays.clicks(R.id.action_edit_profile);
    }

    @Override public Observable<CharSequence> emailChanges() {
        // RxTextView.textChanges emits the current text on subscription and then again on every
        // edit.
        return RxTextView.textChanges(etEmail);
    }

    @Override public void setSaveButtonEnabled(boolean enabled) {
        saveButtonEnabled = enabled;
        // invalidateOptionsMenu makes the activity call onPrepareOptionsMenu again, which applies
        // the new flag; with no attached activity, only the field is updated.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override public void goBack() {
        globalNavigator.finishCurrent();
    }
}
