/*
 * Contract the presenter drives: it reads search text from queryChanged and answers with a user
 * list or an empty state.
 */
package im.yzer.chat.ui.group.members;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.user.User;

import io.reactivex.subjects.Subject;

import java.util.List;

public interface SelectGroupMemberView extends CommonView {

  Subject<String> queryChanged();

  void showUserList(List<User> userList);

  void showEmptyView();
}
