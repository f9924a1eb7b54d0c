/*
 * Builds the bundle that a chat screen is opened with, from a user, group, channel, bare channel
 * peer, dialog or dialog extension, and picks the title to fit each source. Peer and title are
 * fixed at construction. Only the dialog can change later through setDialog, and the read-by-peer
 * check depends on it. Because the class is Serializable, it can only be serialized when the peer,
 * title and dialog it holds are serializable too.
 */
package im.yzer.chat.data.model.dialog;

import androidx.annotation.Nullable;

import im.yzer.chat.common.StringResource;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.user.User;

import java.io.Serializable;

/**
 * What a chat screen is opened with: the peer, the title to show and the dialog when one exists.
 */
public class DialogWrapper implements Serializable {
    private final Peer peer;
    private final StringResource chatTitle;
    @Nullable
    private Dialog dialog;

    public DialogWrapper(Peer peer, StringResource chatTitle) {
        this(peer, chatTitle, null);
    }

    public DialogWrapper(Peer peer, StringResource chatTitle, @Nullable Dialog dialog) {
        this.peer = peer;
        this.chatTitle = chatTitle;
        this.dialog = dialog;
    }

    public static DialogWrapper create(User user) {
        // A user's getAnyName already yields a StringResource, while groups and channels wrap
        // their plain title strings.
        return new DialogWrapper(user.getPeer().asPeer(), user.getAnyName());
    }

    public static DialogWrapper create(Group group) {
        return new DialogWrapper(group.getPeer().asPeer(), new StringResource(group.getTitle()));
    }

    public static DialogWrapper create(Channel channel) {
        return new DialogWrapper(channel.getPeer().asPeer(), new StringResource(channel.getTitle()));
    }

    public static DialogWrapper create(ChannelPeer channelPeer, String title) {
        return new DialogWrapper(channelPeer.asPeer(), new StringResource(title));
    }

    public static DialogWrapper create(String title, Dialog dialog) {
        return new DialogWrapper(dialog.getPeer(), new StringResource(title), dialog);
    }

    /**
     * The title falls back from the user's name to the group's title to the peer's own toString,
     * so a dialog with neither user nor group still gets a label. The dialog comes from the
     * extension and may be null.
     */
    public static DialogWrapper create(DialogExt dialogExt) {
        final StringResource title;
        if (dialogExt.getUser() != null) {
            title = dialogExt.getUser().getAnyName();
        } else if (dialogExt.getGroup() != null) {
            title = new StringResource(dialogExt.getGroup().getTitle());
        } else {
            title = new StringResource(dialogExt.getPeer().toString());
        }
        return new DialogWrapper(dialogExt.getPeer(), title, dialogExt.getDialog());
    }

    public Peer getPeer() {
        return peer;
    }

    public StringResource getChatTitle() {
        return chatTitle;
    }

    @Nullable
    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(@Nullable Dialog dialog) {
        this.dialog = dialog;
    }

    public boolean hasDialog() {
        return dialog != null;
    }

    /**
     * Without a dialog there is no read state, so this answers false.
     */
    public boolean isMessageReadByPeer(Message message) {
        return dialog != null && dialog.isMessageReadByPeer(message);
    }
}
