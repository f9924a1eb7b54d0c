/*
 * Shows ForwardDialog items in a RecyclerView through a single-renderer list mode. The click relay
 * is created here and handed to the renderer, so taps on bound rows reach subscribers of
 * dialogClickObservable.
 */
package im.yzer.chat.ui.forward;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.dialog.forward.ForwardDialog;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class ForwardDialogAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<ForwardDialogRenderer, ForwardDialog>> {

    private final PublishRelay<ForwardDialog> dialogClickRelay = PublishRelay.create();

    public ForwardDialogAdapter() {
        mode = new SingleRendererObjectListMode<>(new ForwardDialogRenderer(dialogClickRelay), Collections.emptyList());
    }

    public void setForwardDialogs(List<ForwardDialog> forwardDialogs) {
        mode.setObjects(forwardDialogs);
        notifyDataSetChanged();
    }

    /**
     * Finds the row by equals. A dialog not in the shown list, for example one filtered out by
     * search, changes nothing. Otherwise the entry is replaced by the given instance and only that
     * row is redrawn. The initial empty list never reaches set, because indexOf returns -1 there.
     */
    public void updateDialogSelection(ForwardDialog dialog) {
        int indexOf = mode.getObjects().indexOf(dialog);
        if (indexOf > -1) {
            mode.getObjects().set(indexOf, dialog);
            notifyItemChanged(indexOf);
        }
    }

    public Observable<ForwardDialog> dialogClickObservable() {
        return dialogClickRelay;
    }
}
