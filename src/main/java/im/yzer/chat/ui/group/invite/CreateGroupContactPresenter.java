/*
 * Presenter for a new group's contact picker. Nothing is preselected, and an invite click hands
 * the current selection to the view's finish instead of sending invites.
 */
package im.yzer.chat.ui.group.invite;

import im.yzer.chat.ui.contact.invite.InviteContactPresenter;

import io.reactivex.disposables.Disposable;

import java.util.Collections;

public class CreateGroupContactPresenter extends InviteContactPresenter {

    public CreateGroupContactPresenter() {
        super(Collections.emptySet());
    }

    @Override
    protected Disposable inviteSubscription() {
        return view.inviteClicks().subscribe(ignored -> view.finish(selection));
    }
}
