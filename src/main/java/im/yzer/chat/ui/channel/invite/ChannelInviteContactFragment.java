/*
 * Adapts the shared contact-invite screen to a channel. The channel peer and title come from the
 * fragment arguments, and the presenter is built for that peer. Finishing, dismissing the
 * not-joined error, and pressing back all end the same way: the channel chat is reopened on top
 * and the current screen is finished.
 */
package im.yzer.chat.ui.channel.invite;

import com.annimon.stream.Stream;

import im.yzer.chat.R;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.contact.invite.InviteContactFragment;
import im.yzer.chat.ui.contact.invite.InviteContactPresenter;
import im.yzer.chat.ui.main.MainNavigator;

import java.util.List;

public class ChannelInviteContactFragment extends InviteContactFragment {

    @Override
    protected InviteContactPresenter instantiatePresenter() {
        return new ChannelInviteContactPresenter(getPeer());
    }

    private ChannelPeer getPeer() {
        // The peer is read from the arguments on every call rather than cached, so the arguments
        // must hold a ChannelPeer under this key for the whole life of the fragment.
        return ((ChannelPeer) getArguments().getSerializable("KEY_CHANNEL_PEER"));
    }

    @Override
    public void finish(List<User> selection) {
        showChannelDialog();
    }

    @Override
    public void showNotJoinedUsers(List<User> existing) {
        // reduce starts from one builder and appends a newline, tab and bullet before each display
        // name, so every user gets a line of its own; an empty list leaves the text empty.
        StringBuilder users = Stream.of(existing).reduce(new StringBuilder(""), (sb, u) -> {
            sb.append("\n\t\u2022 ");
            sb.append(u.getAnyName().asString(getContext()));
            return sb;
        });

        showGenericErrorDialog(getString(R.string.common_not_invited),
                getString(R.string.channel_profile_not_joined, users),
                () -> {
                    showChannelDialog();
                });

    }

    @Override
    public boolean onBackButton() {
        showChannelDialog();
        return true;
    }

    private void showChannelDialog() {
        // A missing title falls back to an empty string.
        DialogWrapper dialog = DialogWrapper.create(getPeer(), getArguments().getString("KEY_CHANNEL_TITLE", ""));
        new MainNavigator(globalNavigator).openChatOnTop(dialog);

        globalNavigator.finishCurrent();
    }
}
