/*
 * Contract between BlockedUsersPresenter and its screen: the presenter reads add clicks and query
 * changes and pushes back a user list, the empty view or the contacts picker.
 */
package im.yzer.chat.ui.contact.banned;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Observable;
import io.reactivex.subjects.Subject;

import java.util.List;

public interface BlockedUsersView extends CommonView {

  Observable<Object> addClicks();

  void showContactsPicker(List<UserPeer> toBlock);

  Subject<String> queryChanged();

  void showEmptyView();

  void showUserList(List<User> usersFound);
}
