/*
 * Calls the dialog list presenter makes on its screen, plus the tap and long-press streams it
 * reads; search queries come through SearchableView.
 */
package im.yzer.chat.ui.main.dialogs;

import androidx.annotation.StringRes;

import im.yzer.chat.common.search.SearchableView;
import im.yzer.chat.data.model.dialog.DialogExt;
import im.yzer.chat.data.model.dialog.DialogWrapper;

import io.reactivex.Observable;

import java.util.List;

public interface DialogListView extends SearchableView {

    Observable<DialogExt> dialogClicks();

    Observable<DialogExt> dialogLongClicks();

    void showDialogList(List<DialogExt> dialogList);

    /**
     * resId names the message to show, such as the empty-list or empty-search label.
     */
    void showEmptyView(@StringRes int resId);

    void showDialogLoadingProgress();

    void openDialog(DialogWrapper dialogWrapper);

    void showClearChatDialog(DialogExt dialog);
}
