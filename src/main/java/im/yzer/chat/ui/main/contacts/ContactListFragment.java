/*
 * Screen that shows the user's contacts and serves as the ContactListView for
 * ContactListPresenter. It owns the adapter and the search query relay, and it hands the presenter
 * click streams from the adapter and from the permission button. It switches between three
 * mutually exclusive states: the list, a text empty view, and a no-permission container with a
 * request button. A chat opens through MainNavigator, and an invite opens the system share chooser
 * with plain text.
 */
package im.yzer.chat.ui.main.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.main.MainNavigator;

import io.reactivex.Observable;

import java.util.List;

public class ContactListFragment extends PresenterAwareFragment<ContactListPresenter> implements ContactListView {

    @BindView(R.id.rv_contact_list) RecyclerView rvContactList;
    @BindView(R.id.tv_contacts_empty_list) TextView tvEmptyView;
    @BindView(R.id.v_contacts_empty_no_permission_container) View vEmptyNoPermissionView;
    @BindView(R.id.btn_contacts_request_permission) Button btnRequestPermission;

    private ContactListAdapter contactListAdapter;
    /**
     * Carries search queries to the presenter, which seeds the stream with an empty string, so a
     * relay that never emits means the whole list is shown.
     */
    private final PublishRelay<String> searchQueryRelay = PublishRelay.create();

    public ContactListFragment() {
        super(R.layout.fragment_contact_list);
    }

    @Override
    protected ContactListPresenter instantiatePresenter() {
        return new ContactListPresenter();
    }

    public static ContactListFragment create() {
        ContactListFragment contactListFragment = new ContactListFragment();
        // Attaching an empty bundle makes getArguments non-null for this instance.
        contactListFragment.setArguments(new Bundle());

        return contactListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, before any view exists, so contactClicks and
        // inviteClicks can be handed out early, and the same adapter survives view recreation
        // within this fragment instance.
        contactListAdapter = new ContactListAdapter();
    }

    @Override
    protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);
        rvContactList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContactList.setAdapter(contactListAdapter);
    }

    @Override
    public void showUserList(List<User> users) {
        // Shows the list state. For an empty result the presenter calls showEmptyView or
        // showNoPermissionView right after this, which hides the list again.
        tvEmptyView.setVisibility(View.GONE);
        vEmptyNoPermissionView.setVisibility(View.GONE);
        rvContactList.setVisibility(View.VISIBLE);
        contactListAdapter.setContactList(users);
    }

    @Override
    public Observable<User> contactClicks() {
        return contactListAdapter.contactClicks();
    }

    @Override
    public Observable<Object> inviteClicks() {
        return contactListAdapter.inviteClicks();
    }

    @Override
    public PublishRelay<String> searchQueryObservable() {
        return searchQueryRelay;
    }

    @Override
    public void showEmptyView(@StringRes int text) {
        // The text is a string resource id, either the plain empty label or the empty-search label
        // chosen by the presenter.
        tvEmptyView.setVisibility(View.VISIBLE);
        tvEmptyView.setText(text);
        vEmptyNoPermissionView.setVisibility(View.GONE);
        rvContactList.setVisibility(View.GONE);
    }

    @Override
    public Observable<Object> requestPermissionClicks() {
        // Builds a new click stream on each call, so the views must already be bound or the button
        // field is null.
        return RxView.clicks(btnRequestPermission);
    }

    @Override
    public void showNoPermissionView() {
        tvEmptyView.setVisibility(View.GONE);
        rvContactList.setVisibility(View.GONE);
        vEmptyNoPermissionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openChatScreen(DialogWrapper dialog) {
        // Builds a new MainNavigator around the fragment's global navigator on every call.
        new MainNavigator(globalNavigator).openChatOnTop(dialog);
    }

    @Override
    public void openInviteScreen() {
        // Sends the invitation as text/plain through ACTION_SEND; createChooser makes the app
        // picker appear even if the user has set a default app.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.contact_list_invitation_text));
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.contact_list_invitation_title)));
    }
}
