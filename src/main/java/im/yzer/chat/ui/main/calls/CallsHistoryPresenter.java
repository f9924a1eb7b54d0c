/*
 * Drives the call-history screen. It keeps the shown list in step with stored calls and the search
 * text, calls back the other party of a tapped row, offers deletion on long press, requests more
 * history at the list's end, and stores the newest call date seen at the top. All wiring happens
 * in onViewCreated. The list stream is handed to registerPauseResumeObservableSubscription as a
 * factory, while every other subscription goes into mainSubscription.
 */
package im.yzer.chat.ui.main.calls;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.annimon.stream.Stream;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallAlreadyExistsException;
import im.yzer.chat.data.model.call.CallExt;
import im.yzer.chat.data.model.call.CallMediaType;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.call.CallRepository;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.ui.call.CallUseCase;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class CallsHistoryPresenter extends Presenter.Base<CallsHistoryView> {

  private CallRepository callRepository;
  private CallModule callModule;

  @Override
  public void onViewCreated(Bundle savedState) {
    super.onViewCreated(savedState);

    // These fields must be set before the subscriptions below, all of which read them.
    this.callRepository = dataManager.repositories().audioCallRepository();
    this.callModule = dataManager.modules().callsModule();

    registerPauseResumeObservableSubscription(this::observeCallHistoryWithQuery);

    // The flatMap combiner pairs each tap with the can-call result, so t1 is the tapped Call and
    // t2 the boolean. retry resubscribes after any error, so one failed check does not end tap
    // handling.
    mainSubscription.add(view.callClicks()
            .flatMap(call -> new CallUseCase(dataManager.getYzerClientManager(), dataManager.modules().featureModule(), view).ensureCanMakeOutgoingCall().toObservable(), Tuple::new)
            .retry()
            .subscribe(callCanCallTuple -> {
              // A false result drops the tap without any message from this code.
              if (callCanCallTuple.t2) {
                Call call = callCanCallTuple.t1;
                // Dials whoever is not the current user. After an incoming call from peer A, the
                // tap calls A. After an outgoing call to B, it calls B again. The new call is
                // always audio.
                UserPeer peerToCall = dataManager.getPrefs().getAuthPrefsAccess().getCurrentUserPeer().get().equals(call.getCallee()) ? call.getCaller() : call.getCallee();
                mainSubscription.add(dataManager.modules().callsModule()
                        .createOutgoingCall(peerToCall, CallMediaType.AUDIO)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ref -> {
                          dataManager.modules().analyticsModule().log(AnalyticsEvent.CallHistoryCall);
                          view.openCall(ref);
                        }, e -> {
                          // An already active call gets its own message; any other failure shows
                          // the generic error.
                          if (e instanceof CallAlreadyExistsException) {
                            view.showGenericError(R.string.call_active_cannot_call);
                          } else {
                            view.showGenericError(R.string.common_error);
                          }
                        }));
              }
            }));

    // A long press opens a one-item dialog. Choosing delete removes the call through the module,
    // and any failure is logged and shown as a network error. This code does not touch the
    // displayed list itself.
    mainSubscription.add(view.callLongClicks()
            .subscribe(call -> view.showActionDialog(new CommonView.ActionItem[]{new CommonView.ActionItem(R.string.call_list_action_delete,
                    () -> mainSubscription.add(callModule.deleteCall(call.asRef())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> Timber.d("Call deleted successfully"), e -> {
                              Timber.e(e, "Couldn't delete call");
                              view.showGenericError(R.string.common_network_error);
                            })))})));

    // Every end-of-list event starts another history load; no events are filtered or merged here.
    mainSubscription.add(view.scrolledToBottomEvents()
            .subscribe(o -> callModule.loadHistoryAsync()));

    // prevDate starts at 0 and lives as long as this subscription, so the stored date only moves
    // forward. Dates 1000, 900 and 1000 in turn store 1000 once, since neither later value is
    // greater.
    mainSubscription.add(view.firstVisibleCallChanged().subscribe(new Consumer<CallExt>() {
      long prevDate;

      @Override
      public void accept(CallExt call) throws Exception {
        long date = call.call.getDate();
        if (date > prevDate) {
          callRepository.setLastSeenCallDate(date);
          prevDate = date;
        }
      }
    }));
  }

  @NonNull
  private Disposable observeCallHistoryWithQuery() {
    Timber.d("Observe call history with query");
    return Observable.combineLatest(callRepository.loadCallsExt().subscribeOn(Schedulers.io()).toObservable(), view.searchQueryObservable().startWith(""), Tuple::new)
            .observeOn(Schedulers.computation())
            .flatMap(callsAndQueryTuple -> {
              Timber.d("Calls and query ready: %d calls, query = %s", callsAndQueryTuple.t1.size(), callsAndQueryTuple.t2);
              Tuple<List<CallExt>, String> result = StringUtils.isBlank(callsAndQueryTuple.t2)
                      ? callsAndQueryTuple
                      : Tuple.of(Stream.of(callsAndQueryTuple.t1).filter(d -> d.user.getSearchable().contains(callsAndQueryTuple.t2)).toList(), callsAndQueryTuple.t2);
              return Observable.just(result);
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(callsAndQuery -> {
              Timber.d("Showing call list of %d calls", callsAndQuery.t1.size());
              view.showCallList(callsAndQuery.t1);
              // showCallList has already run with the empty list; the label then says either that
              // there are no calls or that the search found none.
              if (callsAndQuery.t1.isEmpty()) {
                view.showEmptyView(StringUtils.isBlank(callsAndQuery.t2) ? R.string.call_list_label_empty : R.string.call_list_label_empty_search);
              }
            }, e -> {
              Timber.e(e, "Error while loading dialogs");
            });
  }
}
