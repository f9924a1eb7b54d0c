/*
 * Creates the invite presenter for an existing group, reading the target group from the fragment
 * arguments.
 */
package im.yzer.chat.ui.group.invite;

import android.os.Bundle;

import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.ui.contact.invite.InviteContactFragment;
import im.yzer.chat.ui.contact.invite.InviteContactPresenter;

public class GroupInviteContactFragment extends InviteContactFragment {

    @Override
    protected InviteContactPresenter instantiatePresenter() {
        Bundle args = getArguments();

        // The arguments must carry a GroupPeer under KEY_GROUP_PEER; without it the presenter gets
        // no group to invite into.
        GroupPeer groupPeer = (GroupPeer) args.getSerializable("KEY_GROUP_PEER");

        return new GroupInviteContactPresenter(groupPeer);
    }
}
