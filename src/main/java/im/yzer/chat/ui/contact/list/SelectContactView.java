/*
 * Defines what the contact selection screen offers its caller: showing a user list, an empty state
 * or a no-permission state, and opening a chat or a call. It also exposes streams of contact
 * clicks, query changes and permission-request clicks.
 */
package im.yzer.chat.ui.contact.list;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Observable;
import io.reactivex.subjects.Subject;

import java.util.List;

public interface SelectContactView extends CommonView {
    void showUserList(List<User> list);

    void showEmptyView();

    void showNoPermissionView();

    Observable<User> contactClicks();

    Subject<String> queryChanged();

    void openChatScreen(DialogWrapper dialogWrapper);

    void openCall(Call.Ref ref);

    Observable<Object> requestPermissionClicks();
}
