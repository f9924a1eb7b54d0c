/*
 * Serves as the invite screen's view for InviteContactPresenter. It builds the presenter from the
 * already-invited peers in its arguments and forwards search text, row checks, row clicks,
 * permission-button taps and invite-menu taps as streams. It then applies the list, selection,
 * empty and no-permission states that the presenter sends back. The invite menu item is enabled
 * only through saveButtonEnabled, which setInviteButtonEnabled sets before it forces the menu to
 * be prepared again. finish returns the selected peers under the same key the arguments were read
 * from.
 */
package im.yzer.chat.ui.contact.invite;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.components.stickyheaders.StickyLayoutManager;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class InviteContactFragment extends PresenterAwareFragment<InviteContactPresenter> implements InviteContactView, SearchView.OnQueryTextListener {

    @BindView(R.id.rv_contact_list)
    RecyclerView rvContactList;
    @BindView(R.id.tv_contacts_empty_list)
    TextView tvEmptyView;
    @BindView(R.id.v_contacts_empty_no_permission_container)
    View vEmptyNoPermissionView;
    @BindView(R.id.btn_contacts_request_permission)
    Button btnRequestPermission;

    private InviteContactAdapter inviteContactAdapter;
    private String latestQuery;
    /**
     * Emits on every text change; the presenter prepends an empty query, so the full list appears
     * before any typing.
     */
    private Subject<String> queryChanged = PublishSubject.create();
    private boolean saveButtonEnabled;
    /**
     * Emits one item per invite-menu tap; the value is the menu id, and the presenter ignores it.
     */
    PublishRelay<Object> inviteClickRelay = PublishRelay.create();

    public InviteContactFragment() {
        super(R.layout.fragment_contact_list, R.string.channel_invite_title);
    }

    @Override
    protected InviteContactPresenter instantiatePresenter() {
        // The list arrives as a Serializable under KEY_USER_PEER_LIST, and a missing list means
        // nobody is excluded. It is turned into a set, so the presenter's per-contact exclusion
        // check is a hash lookup.
        List<UserPeer> alreadyInvited = (List<UserPeer>) getArguments().getSerializable("KEY_USER_PEER_LIST");
        return new InviteContactPresenter(alreadyInvited == null ? Collections.emptySet() : new HashSet<>(alreadyInvited));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, before any view exists, and
        // bindViewsOnViewCreated attaches it to each new view. Stable ids rely on getItemId:
        // Long.MAX_VALUE for the header, the peer id for each row.
        this.inviteContactAdapter = new InviteContactAdapter(getContext());
        this.inviteContactAdapter.setHasStableIds(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_channel_invite, menu);
        SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView view = (SearchView) item.getActionView();
        view.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
        view.setMaxWidth(calculateSearchViewWidth());

        menu.findItem(R.id.action_invite);

        view.setOnQueryTextListener(this);
        // Restores the last typed query without submitting it; the search view stays collapsed
        // when that query is null or empty, and opens expanded otherwise.
        view.setQuery(latestQuery, false);
        view.setIconified(TextUtils.isEmpty(latestQuery));
    }

    private int calculateSearchViewWidth() {
        // Returns the screen width minus Screen.dp(128), which leaves room for the other toolbar
        // items.
        return Screen.getWidth() - Screen.dp(128.0F);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_invite){
            // Only the invite action is emitted, and every item still goes on to the superclass.
            inviteClickRelay.accept(item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs again after each invalidateOptionsMenu, so the invite item's enabled state follows
        // saveButtonEnabled.
        menu.findItem(R.id.action_invite).setEnabled(saveButtonEnabled);
    }


    @Override
    public void setInviteButtonEnabled(boolean enabled) {
        saveButtonEnabled = enabled;
        // Invalidating the menu is what makes the new flag take effect, because the flag is read
        // only in onPrepareOptionsMenu.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected void bindViewsOnViewCreated(View rootView, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(rootView, savedInstanceState);
        // StickyLayoutManager receives the adapter as its StickyHeaderHandler and reads
        // getStickyAdapterData to place the letter headers.
        rvContactList.setLayoutManager(new StickyLayoutManager(getContext(), inviteContactAdapter));
        // Item animations are off; the adapter refreshes through notifyDataSetChanged on every
        // list or selection change.
        rvContactList.setItemAnimator(null);
        rvContactList.setAdapter(inviteContactAdapter);
    }

    @Override
    public Subject<Tuple<User, Boolean>> contactChecked() {
        return inviteContactAdapter.contactChecked();
    }

    @Override
    public Subject<String> queryChanged() {
        return queryChanged;
    }

    @Override
    public void showUserList(List<User> users) {
        // Each of the three show methods makes exactly one of the list, the empty text and the
        // no-permission container visible.
        tvEmptyView.setVisibility(View.GONE);
        vEmptyNoPermissionView.setVisibility(View.GONE);
        rvContactList.setVisibility(View.VISIBLE);
        inviteContactAdapter.setUserList(users);
    }

    @Override
    public void showNotJoinedUsers(List<User> users) {
    }

    @Override
    public void showUserSelection(List<User> selectedUsers) {
        inviteContactAdapter.setUserSelection(selectedUsers);
    }

    @Override
    public Observable<User> contactClicks() {
        return inviteContactAdapter.contactClicks();
    }

    @Override
    public void showEmptyView() {
        tvEmptyView.setVisibility(View.VISIBLE);
        vEmptyNoPermissionView.setVisibility(View.GONE);
        rvContactList.setVisibility(View.GONE);
    }

    @Override
    public Observable<Object> requestPermissionClicks() {
        return RxView.clicks(btnRequestPermission);
    }

    @Override
    public void showNoPermissionView() {
        tvEmptyView.setVisibility(View.GONE);
        rvContactList.setVisibility(View.GONE);
        vEmptyNoPermissionView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        queryChanged.onNext(newText);
        // The query is stored so that onCreateOptionsMenu can put it back whenever the menu is
        // rebuilt, for example after invalidateOptionsMenu.
        this.latestQuery = newText;
        return true;
    }

    @Override
    public Observable<Object> inviteClicks() {
        return inviteClickRelay;
    }

    @Override
    public void finish(List<User> selection) {
        // Maps each selected user to its peer and returns that list under the same key that
        // instantiatePresenter reads.
        globalNavigator.setResultAndFinish("KEY_USER_PEER_LIST",
                (Serializable) Stream.of(selection).map(User::getPeer).toList());
    }
}
