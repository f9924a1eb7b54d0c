/*
 * Contract between ContactListPresenter and its screen: user-action streams flow to the presenter,
 * while display and navigation calls flow back, and the search query and permission calls come
 * from SearchableView.
 */
package im.yzer.chat.ui.main.contacts;

import androidx.annotation.StringRes;

import im.yzer.chat.common.search.SearchableView;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Observable;

import java.util.List;

public interface ContactListView extends SearchableView {

    void showUserList(List<User> users);

    Observable<User> contactClicks();

    Observable<Object> inviteClicks();

    /**
     * Takes a string resource id, not literal text.
     */
    void showEmptyView(@StringRes int text);

    Observable<Object> requestPermissionClicks();

    void showNoPermissionView();

    void openChatScreen(DialogWrapper dialog);

    void openInviteScreen();
}
