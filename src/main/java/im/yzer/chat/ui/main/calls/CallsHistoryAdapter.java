/*
 * Shows call-history entries in a RecyclerView through a single renderer and exposes that
 * renderer's tap and long-press events as streams of Call. The two relays are created first and
 * passed to the renderer in the constructor. The renderer pushes row events into them, and
 * subscribers read them through callClicks and longCallClicks.
 */
package im.yzer.chat.ui.main.calls;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallExt;

import io.reactivex.Observable;

import java.util.List;

public class CallsHistoryAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<CallsHistoryRenderer, CallExt>> {

    private final PublishRelay<Call> callClicksSubject = PublishRelay.create();
    private final PublishRelay<Call> longCallClicksSubject = PublishRelay.create();

    public CallsHistoryAdapter() {
        mode = new SingleRendererObjectListMode<>(new CallsHistoryRenderer(callClicksSubject, longCallClicksSubject));
    }

    /**
     * Replaces the whole list and redraws every row without computing a diff, so callers pass the
     * full current list each time.
     */
    public void setWebRtcCallList(List<CallExt> calls) {
        mode.setObjects(calls);
        notifyDataSetChanged();
    }

    public Observable<Call> callClicks() {
        return callClicksSubject;
    }

    public Observable<Call> longCallClicks() {
        return longCallClicksSubject;
    }

    @Override
    public CallExt getItem(int position) {
        return mode.getItem(position);
    }
}
