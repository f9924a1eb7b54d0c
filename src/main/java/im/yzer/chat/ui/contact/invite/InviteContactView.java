/*
 * Defines what the invite contact screen offers its presenter: streams for permission, search,
 * contact tap, check and invite events, and calls to show the list, empty or no-permission state,
 * the selection and users not joined, and to finish with chosen users.
 */
package im.yzer.chat.ui.contact.invite;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;
import io.reactivex.subjects.Subject;

import java.util.List;

public interface InviteContactView extends CommonView {

	Observable<Object> requestPermissionClicks ();

	void setInviteButtonEnabled(boolean enable);

	Subject<String> queryChanged ();

	void showEmptyView ();
	Observable<User> contactClicks ();
  Subject<Tuple<User,Boolean>> contactChecked();

  void showUserList (List<User> users);

	void showNoPermissionView ();

	Observable<Object> inviteClicks();

  void showUserSelection(List<User> userList);

  void showNotJoinedUsers(List<User> notJoinedUserList);

  void finish(List<User> selectedUsers);
}
