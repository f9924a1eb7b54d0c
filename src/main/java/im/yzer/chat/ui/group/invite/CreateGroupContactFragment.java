/*
 * Contact picker used before a group exists: the selected users are turned into their peers and
 * passed to the create-group screen. The picker itself then closes.
 */
package im.yzer.chat.ui.group.invite;

import android.os.Bundle;

import com.annimon.stream.Stream;

import im.yzer.chat.common.activity.NoDrawerActivity;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.contact.invite.InviteContactFragment;
import im.yzer.chat.ui.contact.invite.InviteContactPresenter;
import im.yzer.chat.ui.group.create.CreateGroupFragment;

import java.io.Serializable;
import java.util.List;

public class CreateGroupContactFragment extends InviteContactFragment {

    @Override
    protected InviteContactPresenter instantiatePresenter() {
        return new CreateGroupContactPresenter();
    }

    @Override
    public void finish(List<User> selection) {
        Bundle args = new Bundle();

        List<?> peers = Stream.of(selection)
            .map(User::getPeer)
            .toList();

        // The create-group screen receives the peer list under KEY_USER_PEER_LIST as a
        // serializable extra.
        args.putSerializable("KEY_USER_PEER_LIST", (Serializable) peers);

        globalNavigator.openFragmentActivity(NoDrawerActivity.class, CreateGroupFragment.class, args);

        // Closing the picker after opening the next screen means going back skips it.
        globalNavigator.finishCurrent();
    }
}
