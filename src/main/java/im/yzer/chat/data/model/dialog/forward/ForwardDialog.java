/*
 * Row of a Room query result for a forward-target list, pairing a dialog with whichever of a user,
 * group or channel it belongs to, each embedded under its own column prefix. Title, avatar and
 * search text are each resolved by trying user, then group, then channel, and title and search
 * text fall back to the dialog's peer text. searchable and selected are marked @Ignore, so Room
 * leaves them out and callers set them in memory.
 */
package im.yzer.chat.data.model.dialog.forward;

import androidx.room.Embedded;
import androidx.room.Ignore;

import com.annimon.stream.Optional;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.user.User;

public class ForwardDialog {

    @Ignore
    public String searchable;

    @Ignore
    public boolean selected;

    @Embedded(prefix = "dialog_")
    public Dialog dialog;

    @Embedded(prefix = "user_")
    public User user;

    @Embedded(prefix = "group_")
    public Group group;

    @Embedded(prefix = "channel_")
    public Channel channel;

    public Peer getPeer() {
        return dialog.getPeer();
    }

    /**
     * Fills the in-memory search text; searchable stays null until this runs. The orElse argument
     * is evaluated even when a user, group or channel supplies the value, so dialog must be
     * non-null here.
     */
    public void setSearchable() {

        searchable = Optional.ofNullable(user)
                .map(User::getSearchable)
                .or(() -> Optional.ofNullable(group).map(Group::getSearchable))
                .or(() -> Optional.ofNullable(channel).map(Channel::getSearchable))
                .orElse(dialog.getPeer().toString());
    }

    /**
     * Group and channel titles are wrapped in a StringResource to match the user's name, so every
     * branch yields the same type.
     */
    public StringResource getTitle() {
        return Optional.ofNullable(user)
                .map(User::getAnyName)
                .or(() -> Optional.ofNullable(group).map(Group::getTitle).map(StringResource::new))
                .or(() -> Optional.ofNullable(channel).map(Channel::getTitle).map(StringResource::new))
                .orElse(new StringResource(dialog.getPeer().toString()));
    }

    public Files.Avatar getAvatar() {
        return Optional.ofNullable(user)
                .map(User::getAvatar)
                .or(() -> Optional.ofNullable(group).map(Group::getAvatar))
                .or(() -> Optional.ofNullable(channel).map(Channel::getAvatar))
                .orElse(null);
    }

    /**
     * Identity rests on dialog alone, so two rows for the same dialog compare equal whatever their
     * selection, search text or embedded entities; hashCode agrees by hashing only dialog.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ForwardDialog that = (ForwardDialog) o;

        if (dialog != null) {
            return dialog.equals(that.dialog);
        } else {
            return that.dialog == null;
        }
    }

    @Override
    public int hashCode() {
        return dialog != null ? dialog.hashCode() : 0;
    }
}
