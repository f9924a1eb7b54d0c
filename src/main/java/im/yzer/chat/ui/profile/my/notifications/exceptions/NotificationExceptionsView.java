/*
 * Contract for the exception list screen: the presenter pushes items or the empty state and reads
 * search text from queryChanged.
 */
package im.yzer.chat.ui.profile.my.notifications.exceptions;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.notification.NotificationException;

import io.reactivex.subjects.Subject;

import java.util.List;

public interface NotificationExceptionsView extends CommonView {

    void showItems(List<NotificationException> items);

    void showEmptyView();

    Subject<String> queryChanged();
}
