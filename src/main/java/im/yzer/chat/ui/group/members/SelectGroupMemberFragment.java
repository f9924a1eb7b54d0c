/*
 * Shows the non-owner members of a group in a searchable list and returns the tapped one to the
 * calling activity. The presenter is built from the group peer stored in the fragment arguments.
 * It loads the members and pushes lists back through showUserList or showEmptyView. Every edit in
 * the search box is forwarded through the queryChanged subject for the presenter to filter. A tap
 * on a row puts the user's peer and display name in the activity result and closes the host
 * activity.
 */
package im.yzer.chat.ui.group.members;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.components.stickyheaders.StickyLayoutManager;
import im.yzer.chat.ui.contact.list.SelectContactAdapter;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class SelectGroupMemberFragment
        extends PresenterAwareFragment<SelectGroupMemberPresenter>
        implements SelectGroupMemberView, SearchView.OnQueryTextListener {

    @BindView(R.id.rv_contact_list)
    RecyclerView rvContactList;

    @BindView(R.id.tv_contacts_empty_list)
    TextView tvEmptyView;

    private SelectContactAdapter selectContactAdapter;

    /**
     * A PublishSubject keeps nothing, so text typed before the presenter subscribes in
     * onViewCreated is never delivered to it.
     */
    private Subject<String> queryChanged = PublishSubject.create();

    /**
     * Receives the menu item id each time the invite action is chosen; only subscribers present at
     * that moment get it.
     */
    PublishRelay<Object> inviteClickRelay = PublishRelay.create();

    public SelectGroupMemberFragment() {
        super(R.layout.fragment_contact_list, R.string.select_group_member_title);
    }

    /**
     * Pairs with getGroupPeer through the same key. The fragment must be created with these
     * arguments, since instantiatePresenter reads them back and getArguments would otherwise
     * return null.
     */
    public static Bundle createArgs(final GroupPeer groupPeer) {
        final Bundle args = new Bundle();
        args.putSerializable("KEY_GROUP_PEER", groupPeer);
        return args;
    }

    @Override
    protected SelectGroupMemberPresenter instantiatePresenter() {
        return new SelectGroupMemberPresenter(getGroupPeer());
    }

    private GroupPeer getGroupPeer() {
        return (GroupPeer) getArguments().getSerializable("KEY_GROUP_PEER");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectContactAdapter = new SelectContactAdapter(getContext());
        // Stable ids are set here, before bindViewsOnViewCreated attaches the adapter, because
        // RecyclerView rejects this change once the adapter has registered observers.
        selectContactAdapter.setHasStableIds(true);
        // Without this call, onCreateOptionsMenu is never invoked and the search box does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_select_contact, menu);
        final SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Submitting is ignored; filtering happens on every keystroke through onQueryTextChange.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_invite) {
            inviteClickRelay.accept(item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void bindViewsOnViewCreated(View v, Bundle b) {
        super.bindViewsOnViewCreated(v, b);
        rvContactList.setLayoutManager(new StickyLayoutManager(getContext(), selectContactAdapter));
        rvContactList.setAdapter(selectContactAdapter);
        // A contact tap ends the selection. The result carries the user's peer and a display name
        // resolved from any name the user has, and then the host activity is finished.
        mainSubscription.add(selectContactAdapter
                .contactClicks()
                .subscribe(
                        user -> {
                            Activity activity = getActivity();
                            activity.setResult(
                                    Activity.RESULT_OK,
                                    new Intent()
                                            .putExtra("KEY_USER_PEER", user.getPeer())
                                            .putExtra(
                                                    "KEY_USER_NAME", user.getAnyName().asString(getContext())));
                            activity.finish();
                        }));
    }

    @Override
    public Subject<String> queryChanged() {
        return queryChanged;
    }

    @Override
    public void showUserList(List<User> list) {
        // Undoes the swap made by showEmptyView, so a later non-empty search result makes the list
        // visible again.
        tvEmptyView.setVisibility(View.GONE);
        rvContactList.setVisibility(View.VISIBLE);
        selectContactAdapter.setUserList(list);
    }

    @Override
    public void showEmptyView() {
        // The adapter's rows are left as they were; only visibility changes.
        tvEmptyView.setVisibility(View.VISIBLE);
        rvContactList.setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        queryChanged.onNext(newText);
        // Returning true marks the text change as handled by this listener.
        return true;
    }
}
