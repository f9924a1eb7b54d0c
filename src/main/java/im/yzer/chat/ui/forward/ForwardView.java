/*
 * Defines what the forward screen exposes to its presenter: streams of search text, dialog clicks,
 * unselections and send clicks, plus calls that show the send control with the selected count,
 * render the dialog list and its selection, navigate, and start contact sharing.
 */
package im.yzer.chat.ui.forward;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.dialog.forward.ForwardDialog;

import io.reactivex.Observable;

import java.util.List;

public interface ForwardView extends CommonView {

    Observable<String> searchQueryObservable();

    Observable<ForwardDialog> dialogClickObservable();

    Observable<ForwardDialog> dialogUnselectedObservable();

    Observable<Object> sendClickObservable();

    void setSendVisible(boolean visible, int selectedCount);

    void setForwardDialogs(List<ForwardDialog> list);

    void updateDialogSelection(ForwardDialog clickedDialog, List<ForwardDialog> dialogList);

    void showMainScreen();

    void performSendClick();

    void showForwardDestination(ForwardDialog dialog);

    void startShareContactActivity(VcfContact contact);
}
