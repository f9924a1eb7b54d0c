/*
 * Holds the inputs for one dialog's notification: the dialog, a display name, the peer-type
 * notification settings and an avatar that may be absent. All four fields are final and set only
 * in the constructor, so an instance never changes after it is built.
 */
package im.yzer.chat.notification;

import android.graphics.Bitmap;

import com.annimon.stream.Optional;

import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings;

public class DialogNotification {

    private final Dialog dialog;
    private final String name;
    private final PeerTypeNotificationSettings peerTypeNotificationSettings;
    /**
     * An empty Optional, not null, is how the type expresses a dialog with no avatar.
     */
    private final Optional<Bitmap> avatarBitmap;

    public DialogNotification(Dialog dialog, String name, PeerTypeNotificationSettings peerTypeNotificationSettings, Optional<Bitmap> avatarBitmap) {
        this.dialog = dialog;
        this.name = name;
        this.peerTypeNotificationSettings = peerTypeNotificationSettings;
        this.avatarBitmap = avatarBitmap;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public String getName() {
        return name;
    }

    public PeerTypeNotificationSettings getPeerTypeNotificationSettings() {
        return peerTypeNotificationSettings;
    }

    public Optional<Bitmap> getAvatarBitmap() {
        return avatarBitmap;
    }
}
