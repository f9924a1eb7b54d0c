/*
 * Screen listing peers whose notification settings differ from the defaults for one peer type,
 * taken from the arguments made by createArgs. The presenter receives search text through
 * queryChanged and answers with showItems or showEmptyView. Tapping a row opens a settings dialog
 * whose three callbacks reset, override or mute that peer through the presenter. Tapping an avatar
 * opens the peer's profile. The adapter is made in onCreate and kept across view recreation, while
 * the dialog component and click subscriptions are made anew each time the view is bound.
 */
package im.yzer.chat.ui.profile.my.notifications.exceptions;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.notification.NotificationException;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.profile.notifications.ProfileNotificationsComponent;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

import kotlin.Unit;

/**
 * Lists notification exceptions (peers with settings different of default ones).
 */
public class NotificationExceptionsFragment
    extends PresenterAwareFragment<NotificationExceptionsPresenter>
    implements NotificationExceptionsView, SearchView.OnQueryTextListener {
  /**
   * Argument key written by createArgs and read back in instantiatePresenter.
   */
  private static final String KEY_PEER_TYPE = "KEY_PEER_TYPE";

  @BindView(R.id.rv_list) RecyclerView rvList;
  @BindView(R.id.tv_empty) TextView tvEmptyView;

  private NotificationExceptionsAdapter adapter;
  private ProfileNotificationsComponent notificationsComponent;

  private Subject<String> queryChanged = PublishSubject.create();

  public NotificationExceptionsFragment() {
    super(R.layout.fragment_notification_exceptions,
        R.string.notification_exceptions_screen_title);
  }

  public static Bundle createArgs(Peers.PeerType peerType) {
    Bundle args = new Bundle();
    // The peer type is stored as a Serializable, so instantiatePresenter must cast it back to
    // Peers.PeerType.
    args.putSerializable(KEY_PEER_TYPE, peerType);

    return args;
  }

  @Override protected NotificationExceptionsPresenter instantiatePresenter() {
    // Expects arguments built by createArgs; without a bundle getArguments returns null and this
    // line throws, while a bundle missing the key yields a null peer type.
    Peers.PeerType peerType = (Peers.PeerType) getArguments().getSerializable(KEY_PEER_TYPE);

    return new NotificationExceptionsPresenter(peerType);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Made once per fragment instance, with this fragment as lifecycle owner, so the same adapter
    // and its items are reused when the view is rebuilt.
    adapter = new NotificationExceptionsAdapter(activity, this);

    // Stable ids rely on getItemId, which returns each item's peer id.
    adapter.setHasStableIds(true);

    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The inflated menu must contain action_search, since findItem below is used without a null
    // check.
    inflater.inflate(R.menu.menu_select_contact, menu);

    SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
    SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

    // Links the search view to the activity's searchable configuration obtained from the system
    // SearchManager.
    searchView.setSearchableInfo(
        searchManager.getSearchableInfo(getActivity().getComponentName()));

    // Every text change then reaches onQueryTextChange, which forwards it to queryChanged.
    searchView.setOnQueryTextListener(this);
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
  }

  @Override protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
    super.bindViewsOnViewCreated(view, savedInstanceState);

    // Recreated on every view bind, with this fragment as its lifecycle owner.
    notificationsComponent = new ProfileNotificationsComponent(activity, this);

    rvList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

    rvList.setAdapter(adapter);

    // Each row tap opens the setup dialog with the peer type defaults; the three callbacks return
    // Unit.INSTANCE because they implement Kotlin functions that return Unit.
    mainSubscription.addAll(adapter.exceptionClicks()
        .subscribe(exception -> notificationsComponent.showSetupNotificationsDialog(
            exception.getPeerTypeNotificationSettings(),
            () -> {
              presenter.resetToDefault(exception.getPeer());

              return Unit.INSTANCE;
            },
            (enabled) -> {
              presenter.overrideDefault(exception.getPeer(), enabled);

              return Unit.INSTANCE;
            },
            period -> {
              presenter.muteForPeriod(exception.getPeer(), period);

              return Unit.INSTANCE;
            })), adapter.profileClicks().subscribe(peer -> {
      // A new MainNavigator wraps the global navigator on each tap; peer types other than user,
      // channel and group fall to the default branch and do nothing.
      MainNavigator mainNavigator = new MainNavigator(globalNavigator);

      switch (peer.getType()) {
        case USER:
          mainNavigator.openUserProfile(peer.asUser());
          break;
        case CHANNEL:
          mainNavigator.openChannelProfile(peer.asChannel());
          break;
        case GROUP:
          mainNavigator.openGroupProfile(peer.asGroup());
          break;
        default:
          break;
      }
    }));
  }

  @Override public Subject<String> queryChanged() {
    // The presenter subscribes to this subject; a PublishSubject replays nothing, so only queries
    // typed after that subscription are delivered.
    return queryChanged;
  }

  @Override public void showItems(List<NotificationException> items) {
    // The empty text and the list are shown alternately, never both at once.
    tvEmptyView.setVisibility(View.GONE);
    rvList.setVisibility(View.VISIBLE);

    adapter.setItems(items);
  }

  @Override public void showEmptyView() {
    tvEmptyView.setVisibility(View.VISIBLE);
    rvList.setVisibility(View.GONE);
  }

  @Override public boolean onQueryTextSubmit(String s) {
    // Returning false leaves submit handling to the SearchView's default action.
    return false;
  }

  @Override public boolean onQueryTextChange(String s) {
    // Each keystroke, including clearing the field, goes to the presenter; returning true marks
    // the change as handled.
    queryChanged.onNext(s);

    return true;
  }
}
