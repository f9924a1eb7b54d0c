/*
 * Adapter for the dialog list. A single DialogRenderer draws each DialogExt and pushes taps and
 * long presses into two subjects, which callers observe through dialogClicks and dialogLongClicks.
 */
package im.yzer.chat.ui.main.dialogs;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.dialog.DialogExt;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class DialogListAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<DialogRenderer, DialogExt>> {

    /**
     * PublishSubject delivers only to current subscribers, so taps made before anyone subscribes
     * are dropped.
     */
    private final Subject<DialogExt> dialogClicksSubject = PublishSubject.create();
    private final Subject<DialogExt> dialogLongClicksSubject = PublishSubject.create();

    public DialogListAdapter() {
        this.mode = new SingleRendererObjectListMode<>(new DialogRenderer(dialogClicksSubject, dialogLongClicksSubject));
    }

    public void setDialogList(List<DialogExt> dialogList) {
        this.mode.setObjects(dialogList);
        // The whole list is redrawn on every update; no per-item diff is done.
        notifyDataSetChanged();
    }

    public Observable<DialogExt> dialogClicks() {
        return dialogClicksSubject;
    }

    public Observable<DialogExt> dialogLongClicks() {
        return dialogLongClicksSubject;
    }
}
