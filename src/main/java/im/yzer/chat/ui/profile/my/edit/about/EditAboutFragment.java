/*
 * Screen for editing the user's about text, acting as the view for EditAboutPresenter. The toolbar
 * save item is pushed into rxRelays and exposed as saveButtonClicks, and text edits come out of
 * aboutChanges. The presenter pushes back the loaded text, the save-button state and navigation.
 * The enabled flag lives in saveButtonEnabled and is applied each time setSaveButtonEnabled
 * invalidates the menu.
 */
package im.yzer.chat.ui.profile.my.edit.about;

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

public class EditAboutFragment extends PresenterAwareFragment<EditAboutPresenter>
        implements EditAboutView {

    @BindView(R.id.etAbout)
    EditText etAbout;

    @BindView(R.id.tilEditAbout)
    TextInputLayout tilAbout;

    /**
     * Defaults to false, so save is off until the presenter enables it.
     */
    boolean saveButtonEnabled;

    public EditAboutFragment() {
        super(R.layout.fragment_edit_about, R.string.edit_about_title);
    }

    @Override
    protected EditAboutPresenter instantiatePresenter() {
        return new EditAboutPresenter(ViewModelProviders.of(this));
    }

    public static EditAboutFragment create() {
        EditAboutFragment fragment = new EditAboutFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void bindViewsOnViewCreated(View v, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(v, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_edit_profile);

        // Guards against a menu that lacks the save item.
        if (item != null) {
            item.setEnabled(saveButtonEnabled);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_profile) {
            // The click goes to the presenter through rxRelays; the event is still passed to
            // super, whose result is returned.
            rxRelays.acceptClick(R.id.action_edit_profile);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showAbout(String about) {
        // Clearing first and then appending replaces the text; a null about leaves the field
        // empty.
        etAbout.setText("");
        if (about != null) {
            etAbout.append(about);
        }
    }

    @Override
    public Observable<Object> saveButtonClicks() {
        return rxRelays.clicks(R.id.action_edit_profile);
    }

    @Override
    public Observable<CharSequence> aboutChanges() {
        // This stream has no skipInitialValue, so it emits the current text on subscribe, and the
        // setText and append calls in showAbout also emit.
        return RxTextView.textChanges(etAbout);
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        this.saveButtonEnabled = enabled;
        // getActivity() is null while the fragment is detached; the menu refresh is skipped then
        // and the flag is applied on the next preparation.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void goBack() {
        globalNavigator.finishCurrent();
    }
}
