/*
 * Contract between the call-history presenter and its screen. It lists the event streams the
 * presenter subscribes to (list end, top visible entry, row taps) and the commands it issues (show
 * list or empty label, open a call), with search text inherited from SearchableView.
 */
package im.yzer.chat.ui.main.calls;

import androidx.annotation.StringRes;

import im.yzer.chat.common.search.SearchableView;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallExt;

import io.reactivex.Observable;

import java.util.List;

public interface CallsHistoryView extends SearchableView {

  Observable<Object> scrolledToBottomEvents();

  Observable<CallExt> firstVisibleCallChanged();

  void showCallList(List<CallExt> callList);

  void showEmptyView(@StringRes int labelResId);

  Observable<Call> callClicks();

  Observable<Call> callLongClicks();

  void openCall(Call.Ref callRef);
}
