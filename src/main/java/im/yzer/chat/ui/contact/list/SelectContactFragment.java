/*
 * Shows a searchable contact list and passes a tapped contact to its presenter, which opens a chat
 * or a call depending on the ContactAction in the fragment arguments. The list area has three
 * states: the list, the empty text and the no-permission panel. Each show method sets all three
 * visibilities, so only one is visible at a time. Search text from the action bar goes into the
 * queryChanged subject, and the invite menu item goes into inviteClickRelay.
 */
package im.yzer.chat.ui.contact.list;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.ui.components.stickyheaders.StickyLayoutManager;
import im.yzer.chat.ui.main.MainNavigator;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class SelectContactFragment extends PresenterAwareFragment<SelectContactPresenter> implements SelectContactView, SearchView.OnQueryTextListener {

	@BindView(R.id.rv_contact_list) RecyclerView rvContactList;
	@BindView(R.id.tv_contacts_empty_list) TextView tvEmptyView;
	@BindView(R.id.v_contacts_empty_no_permission_container) View vEmptyNoPermissionView;
	@BindView(R.id.btn_contacts_request_permission) Button btnRequestPermission;
	private SelectContactAdapter selectContactAdapter;
	private boolean saveButtonEnabled;
	/**
	 * Fed by onQueryTextChange on every text change; the presenter subscribes to it to run
	 * searches.
	 */
	private Subject<String> queryChanged = PublishSubject.create();
	PublishRelay<Object> inviteClickRelay = PublishRelay.create();

	public SelectContactFragment () {
		super(R.layout.fragment_contact_list, R.string.main_tab_bar_item_contacts);
	}

	@Override
	protected SelectContactPresenter instantiatePresenter() {
		return new SelectContactPresenter(getContactAction());
	}

	private ContactAction getContactAction() {
		// Requires arguments holding a ContactAction under this key; without arguments,
		// getArguments returns null and this line throws.
		return (ContactAction) getArguments().getSerializable("KEY_CONTACT_ACTION");
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any view exists, because setHasStableIds must be called before the
		// adapter is attached to a RecyclerView, which happens later in bindViewsOnViewCreated.
		selectContactAdapter = new SelectContactAdapter(getContext());
		selectContactAdapter.setHasStableIds(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_select_contact, menu);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView =
						(SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setSearchableInfo(
						searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setOnQueryTextListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_invite) {
			// Emits the menu item id as the event value; the base handler still runs afterwards.
			inviteClickRelay.accept(item.getItemId());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void bindViewsOnViewCreated (View view, Bundle savedInstanceState) {
		super.bindViewsOnViewCreated(view, savedInstanceState);

		// The layout manager takes the adapter as its sticky header handler, which is how it
		// reaches the sticky-data list.
		rvContactList.setLayoutManager(new StickyLayoutManager(getContext(), selectContactAdapter));
		rvContactList.setAdapter(selectContactAdapter);

		selectContactAdapter.contactClicks().subscribe((user) -> {
           // User selected
		});

	}

	@Override
	public void openChatScreen(DialogWrapper dialog) {
		// Opens the chat over the main screen, then closes this picker so Back does not return to
		// it.
		new MainNavigator(globalNavigator).openChatOnTop(dialog);
		globalNavigator.finishCurrent();
	}

	@Override
	public void openCall (Call.Ref callRef) {
		// Same pattern for calls: the call screen opens with a back stack, then this picker is
		// closed.
		CallActivity.openCallWithBackStack(getActivity(), callRef);
		globalNavigator.finishCurrent();
	}

	@Override
	public Subject<String> queryChanged () {
		return queryChanged;
	}

	@Override
	public void showUserList (List<User> users) {
		tvEmptyView.setVisibility(View.GONE);
		vEmptyNoPermissionView.setVisibility(View.GONE);
		rvContactList.setVisibility(View.VISIBLE);
		selectContactAdapter.setUserList(users);
	}

	@Override
	public Observable<User> contactClicks () {
		return selectContactAdapter.contactClicks();
	}

	@Override
	public void showEmptyView () {
		tvEmptyView.setVisibility(View.VISIBLE);
		vEmptyNoPermissionView.setVisibility(View.GONE);
		rvContactList.setVisibility(View.GONE);
	}

	@Override
	public Observable<Object> requestPermissionClicks () {
		return RxView.clicks(btnRequestPermission);
	}

	@Override
	public void showNoPermissionView () {
		tvEmptyView.setVisibility(View.GONE);
		rvContactList.setVisibility(View.GONE);
		vEmptyNoPermissionView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		queryChanged.onNext(newText);
		// Returning true marks the change as handled; the query is passed on as typed, with no
		// filtering or delay here.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false lets the SearchView carry out its default submit action.
		return false;
	}

}
