/*
 * Invite picker for an existing group. The list offers only users who are not yet members of the
 * group. An invite click passes the selection to the view's finish.
 */
package im.yzer.chat.ui.group.invite;

import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.contact.invite.InviteContactPresenter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

public class GroupInviteContactPresenter extends InviteContactPresenter {

    private final GroupPeer groupPeer;

    public GroupInviteContactPresenter(GroupPeer groupPeer) {
        super(Collections.emptySet());
        this.groupPeer = groupPeer;
    }

    @Override
    protected Disposable inviteSubscription() {
        return view.inviteClicks().subscribe(ignored -> view.finish(selection));
    }

    @Override
    protected Flowable<List<User>> contactsObservable() {
        // Replaces the default contact source with a continuous stream of the group's non-members,
        // so the list updates as membership changes.
        return dataManager.repositories().groupMemberRepository()
            .monitorNotMembers(groupPeer.getId());
    }
}
