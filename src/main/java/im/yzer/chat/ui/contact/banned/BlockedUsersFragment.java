/*
 * Screen that lists blocked users, with a search filter, an add action and unblocking for each
 * row. The fragment forwards user input (query text, add-menu clicks, row long taps) to
 * BlockedUsersPresenter. It then renders what the presenter pushes back through showUserList,
 * showEmptyView or showContactsPicker. Adding is a round trip: the presenter asks for the picker,
 * the picker's result comes back in onActivityResult, and the chosen peers are banned directly
 * from here.
 */
package im.yzer.chat.ui.contact.banned;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.util.DialogFactory;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class BlockedUsersFragment extends PresenterAwareFragment<BlockedUsersPresenter>
    implements BlockedUsersView, SearchView.OnQueryTextListener {

  private static final int REQUEST_CODE_ADD_TO_BLOCKLIST = 0x30E;

  //region Views
  @BindView(R.id.rv_contact_list)
  RecyclerView rvContactList;
  @BindView(R.id.tv_contacts_empty_list)
  TextView tvEmptyView;
  //endregion

  private BlockedUsersAdapter blockedUsersAdapter;
  /**
   * Emits every change to the search text; the presenter starts its filter with an empty query, so
   * results show before anything is typed.
   */
  private Subject<String> queryChanged = PublishSubject.create();

  public BlockedUsersFragment() {
    super(R.layout.fragment_blocked_users, R.string.blocked_users_screen_title);
  }

  @Override
  protected BlockedUsersPresenter instantiatePresenter() {
    return new BlockedUsersPresenter();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created once per fragment instance in onCreate, so the same adapter is reattached if the
    // view is rebuilt; stable ids work because getItemId returns the user's peer id.
    blockedUsersAdapter = new BlockedUsersAdapter();
    blockedUsersAdapter.setHasStableIds(true);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_privacy_whitelist, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == R.id.action_add) {
      // Pushes the click into the shared relays under the item id; addClicks reads the same key,
      // so the presenter's subscription fires.
      rxRelays.acceptClick(R.id.action_add);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void showContactsPicker(List<UserPeer> toBlock) {
    new MainNavigator(globalNavigator).openContactsPicker(toBlock, REQUEST_CODE_ADD_TO_BLOCKLIST);
  }

  @Override
  public Observable<Object> addClicks() {
    return rxRelays.clicks(R.id.action_add);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles only the picker result this screen asked for, and only on success with data;
    // anything else goes to the superclass.
    if (requestCode == REQUEST_CODE_ADD_TO_BLOCKLIST && resultCode == Activity.RESULT_OK
        && data != null) {
      // The picker returns its selection as a serialized list of UserPeer under this key.
      List<UserPeer> userIds =
          (List<UserPeer>) data.getSerializableExtra("KEY_USER_PEER_LIST");
      dataManager.modules().userModule().banUsers(userIds).subscribe();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
    super.bindViewsOnViewCreated(view, savedInstanceState);
    rvContactList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    rvContactList.setAdapter(blockedUsersAdapter);

    // Row taps open the user's profile. Long taps show an options dialog with one entry, at index
    // 0, which unblocks the user through the presenter. The dialog is dismissed whatever was
    // chosen, and both subscriptions are held in mainSubscription.
    mainSubscription.addAll(
        blockedUsersAdapter.contactClicks()
            .subscribe(user -> new MainNavigator(globalNavigator).openUserProfile(user.getPeer())),
        blockedUsersAdapter.contactLongTaps()
            .subscribe(user -> {
              DialogFactory.buildOptionsDialog(
                  activity,
                  new CharSequence[]{getString(R.string.blocked_users_screen_unblock)},
                  (dialog, which) -> {
                    switch (which) {
                      case 0: presenter.onUnblockClick(user); break;
                      default: break;
                    }
                    dialog.dismiss();
                  }).show();
            }));
  }

  @Override
  public Subject<String> queryChanged() {
    return queryChanged;
  }

  @Override
  public void showUserList(List<User> users) {
    // Shows and hides as a pair, so only one of the list or the empty text is visible at a time.
    tvEmptyView.setVisibility(View.GONE);
    rvContactList.setVisibility(View.VISIBLE);
    blockedUsersAdapter.setUserList(users);
  }

  @Override
  public void showEmptyView() {
    tvEmptyView.setVisibility(View.VISIBLE);
    rvContactList.setVisibility(View.GONE);
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Returning false leaves submission to the SearchView's default handling, since filtering
    // already happens on every text change.
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    queryChanged.onNext(newText);
    return true;
  }

}
