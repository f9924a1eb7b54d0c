/*
 * Hosts the call-history list and serves as the view side of its presenter. It turns RecyclerView
 * scrolling into two event streams: one fires when the list nears its end, and the other carries
 * the topmost visible entry. It also forwards row taps from the adapter. The presenter pushes data
 * in through showCallList and showEmptyView. The adapter is built in onCreate, before
 * bindViewsOnViewCreated attaches it, and a flag from setUserVisibleHint decides whether a list
 * update or becoming visible also reports the top entry.
 */
package im.yzer.chat.ui.main.calls;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallExt;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.ui.components.chat.EndlessRecyclerViewScrollListener;
import im.yzer.chat.ui.main.MainNavigator;

import io.reactivex.Observable;

import java.util.List;

public class CallsHistoryFragment extends PresenterAwareFragment<CallsHistoryPresenter>
        implements CallsHistoryView {

  @BindView(R.id.rv_call_list)
  RecyclerView rvCallList;
  @BindView(R.id.tv_call_empty_list)
  TextView tvEmptyView;


  private CallsHistoryAdapter callsHistoryAdapter;
  private PublishRelay<Object> scrolledToBottomRelay = PublishRelay.create();
  private Relay<CallExt> firstVisibleChangedRelay = PublishRelay.create();
  private final PublishRelay<String> searchQueryRelay = PublishRelay.create();
  private MainNavigator mainNavigator;
  /**
   * Holds the last value passed to setUserVisibleHint and stays false until the hint arrives;
   * showCallList checks it before reporting the top entry after a reload.
   */
  private boolean isVisibleToUser;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.isVisibleToUser = isVisibleToUser;
    // The hint may come before the views are bound, while rvCallList is still null, so the list is
    // only read once it exists.
    if (isVisibleToUser && rvCallList != null) {
      notifyFirstVisibleItem();
    }
  }

  private void notifyFirstVisibleItem() {
    notifyFirstVisibleItem((LinearLayoutManager) rvCallList.getLayoutManager());
  }

  @Override
  protected CallsHistoryPresenter instantiatePresenter() {
    return new CallsHistoryPresenter();
  }

  public CallsHistoryFragment() {
    super(R.layout.fragment_call_list);
  }

  public static CallsHistoryFragment create() {
    CallsHistoryFragment fragment = new CallsHistoryFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter is created here rather than with the views, so the same adapter and its click
    // relays outlive a recreated view hierarchy.
    callsHistoryAdapter = new CallsHistoryAdapter();
    mainNavigator = new MainNavigator(globalNavigator);
  }

  @Override
  protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
    super.bindViewsOnViewCreated(view, savedInstanceState);
    rvCallList.setAdapter(callsHistoryAdapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    rvCallList.setLayoutManager(layoutManager);
    // Page and item counts are ignored; the presenter only gets a bare signal and decides what to
    // load.
    rvCallList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        scrolledToBottomRelay.accept(new Object());
      }
    });
    // Reports the top entry on every scroll step, often the same entry many times in a row; the
    // presenter only acts when that entry's date is newer.
    rvCallList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        notifyFirstVisibleItem(layoutManager);
      }
    });
  }

  private void notifyFirstVisibleItem(LinearLayoutManager layoutManager) {
    int pos = layoutManager.findFirstVisibleItemPosition();
    // NO_POSITION comes back when no row is laid out, as with an empty list, and then nothing is
    // emitted.
    if (pos != RecyclerView.NO_POSITION) {
      CallExt item = callsHistoryAdapter.getItem(pos);
      firstVisibleChangedRelay.accept(item);
    }
  }

  @Override
  public Observable<Object> scrolledToBottomEvents() {
    return scrolledToBottomRelay;
  }

  @Override
  public Observable<CallExt> firstVisibleCallChanged() {
    return firstVisibleChangedRelay;
  }

  @Override
  public void showCallList(List<CallExt> callList) {
    // The label is hidden first; for an empty list the presenter calls showEmptyView right after
    // this, so the label ends up shown.
    tvEmptyView.setVisibility(View.GONE);
    callsHistoryAdapter.setWebRtcCallList(callList);
    // We need to wait for the adapter to finish layout,
    // and only then notify about the visible items
    if (isVisibleToUser) {
      // This is skipped when the page is not visible, so a reload on a hidden page does not
      // advance the presenter's last-seen date.
      rvCallList.post(this::notifyFirstVisibleItem);
    }
  }

  @Override
  public void showEmptyView(@StringRes int labelResId) {
    tvEmptyView.setText(labelResId);
    tvEmptyView.setVisibility(View.VISIBLE);
  }

  @Override
  public Observable<Call> callClicks() {
    return callsHistoryAdapter.callClicks();
  }

  @Override
  public Observable<Call> callLongClicks() {
    return callsHistoryAdapter.longCallClicks();
  }

  @Override
  public void openCall(Call.Ref callRef) {
    CallActivity.openCallWithBackStack(getActivity(), callRef);
  }

  @Override
  public PublishRelay<String> searchQueryObservable() {
    return searchQueryRelay;
  }
}
