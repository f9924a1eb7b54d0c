/*
 * Holds one joined dialog-list row as Room reads it. The dialog is always embedded. The user,
 * group, last message, draft and translate settings are each read from columns carrying their own
 * prefix, and stay null when the query supplies no such part. The owner flag is read from the
 * group_is_owner column. The typing state is not read from the database: it stays null until a
 * caller attaches it with the setter. The getters hand the parts out as stored, except that
 * display text prefers the draft and search text prefers the user.
 */
package im.yzer.chat.data.model.dialog;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Ignore;

import im.yzer.chat.data.model.dialog.typing.DialogTypingState;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.user.User;

/**
 * Row of the dialog list: a user or group dialog with its peer, last message, draft and translate
 * settings. The prefixes must match the aliases of DialogDao.monitorDialogExts.
 */
public class DialogExt {
    /**
     * Not nullable: getPeer dereferences it without a check.
     */
    @Embedded(prefix = "dialog_")
    Dialog dialog;
    @Nullable
    @Embedded(prefix = "user_")
    User user;
    @Nullable
    @Embedded(prefix = "group_")
    Group group;
    @Nullable
    @Embedded(prefix = "message_")
    Message lastMessage;
    @Nullable
    @Embedded(prefix = "draft_")
    Message draft;
    @Nullable
    @Embedded(prefix = "translate_")
    TranslateSettings translateSettings;
    /**
     * Read as a plain column rather than an embedded part, so the query must alias it exactly as
     * group_is_owner.
     */
    @ColumnInfo(name = "group_is_owner")
    boolean owner;
    /**
     * Skipped by Room, so every instance loaded from the database starts with this null.
     */
    @Ignore
    @Nullable
    DialogTypingState typingState;

    public DialogExt(Dialog dialog, @Nullable User user, @Nullable Group group, @Nullable Message lastMessage,
                     @Nullable Message draft, @Nullable TranslateSettings translateSettings, boolean owner) {
        this.dialog = dialog;
        this.user = user;
        this.group = group;
        this.lastMessage = lastMessage;
        this.draft = draft;
        this.translateSettings = translateSettings;
        this.owner = owner;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Taken from the embedded dialog, so it is available even when user and group are both null.
     */
    public Peer getPeer() {
        return dialog.getPeer();
    }

    @Nullable
    public User getUser() {
        return user;
    }

    @Nullable
    public Group getGroup() {
        return group;
    }

    /**
     * A draft, when present, is shown in place of the last message.
     */
    @Nullable
    public Message getDisplayMessage() {
        return draft != null ? draft : lastMessage;
    }

    @Nullable
    public TranslateSettings getTranslateSettings() {
        return translateSettings;
    }

    /**
     * Whether I own the group; false for user dialogs.
     */
    public boolean isOwner() {
        return owner;
    }

    @Nullable
    public DialogTypingState getTypingState() {
        return typingState;
    }

    public void setTypingState(@Nullable DialogTypingState typingState) {
        this.typingState = typingState;
    }

    /**
     * Checks the user first, so a row carrying both a user and a group is searched by the user's
     * text. A row with neither yields an empty string rather than null, so callers can match
     * against it without a null check.
     */
    public String getSearchable() {
        if (user != null) {
            return user.getSearchable();
        }
        if (group != null) {
            return group.getSearchable();
        }
        return "";
    }
}
