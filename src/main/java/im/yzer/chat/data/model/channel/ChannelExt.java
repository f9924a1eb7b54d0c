/*
 * Carries one row of the combined channel list query. The channel, its dialog, last message and
 * draft are filled from column groups split by prefix, alongside the user's admin and owner flags.
 */
package im.yzer.chat.data.model.channel;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;

import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.message.Message;

public class ChannelExt {
    @Embedded(prefix = "channel_")
    Channel channel;
    @Embedded(prefix = "dialog_")
    Dialog dialog;
    @Embedded(prefix = "message_")
    Message lastMessage;
    @Embedded(prefix = "draft_")
    Message draft;
    @ColumnInfo(name = "channel_is_admin")
    boolean admin;
    @ColumnInfo(name = "channel_is_owner")
    boolean owner;

    public ChannelExt(Channel channel, Dialog dialog, Message lastMessage, boolean admin, boolean owner) {
        this.channel = channel;
        this.dialog = dialog;
        this.lastMessage = lastMessage;
        this.admin = admin;
        this.owner = owner;
    }

    public Channel getChannel() {
        return channel;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * A draft, when present, is shown instead of the last message, and the result may be null when
     * neither exists.
     */
    public Message getDisplayMessage() {
        return draft != null? draft:lastMessage;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isOwner() {
        return owner;
    }
}
