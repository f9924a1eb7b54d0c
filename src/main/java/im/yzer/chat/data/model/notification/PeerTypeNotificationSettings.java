/*
 * Room entity holding notification preferences for a whole peer type, with one row per type. It
 * records whether notifications are on, whether outgoing messages play a sound, whether message
 * text is previewed, and an optional custom sound stored as a string. The string is turned into a
 * Uri on demand.
 */
package im.yzer.chat.data.model.notification;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import im.yzer.chat.api.proto.Peers;

@Entity(tableName = "peer_type_notification_settings")
public class PeerTypeNotificationSettings {

    /**
     * As the primary key, it makes inserting settings for a type that already has a row target
     * that row; it is final and has no setter.
     */
    @PrimaryKey
    private final Peers.PeerType peerType;

    private boolean enabled;
    private boolean outgoingSoundEnabled;
    private boolean messagePreview;
    /**
     * May be null; it is written as SQL NULL and read back as null.
     */
    private String customSound;

    public PeerTypeNotificationSettings(Peers.PeerType peerType, boolean enabled, boolean outgoingSoundEnabled, boolean messagePreview, String customSound) {
        this.peerType = peerType;
        this.enabled = enabled;
        this.outgoingSoundEnabled = outgoingSoundEnabled;
        this.messagePreview = messagePreview;
        this.customSound = customSound;
    }

    public Peers.PeerType getPeerType() {
        return peerType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMessagePreview() {
        return messagePreview;
    }

    public void setMessagePreview(boolean messagePreview) {
        this.messagePreview = messagePreview;
    }

    public String getCustomSound() {
        return customSound;
    }

    /**
     * Never null: a missing sound yields Uri.EMPTY, and otherwise the stored string is parsed.
     */
    @Ignore
    @NonNull
    public Uri getCustomSoundUri() {
        return customSound == null ? Uri.EMPTY : Uri.parse(customSound);
    }


    public void setCustomSound(String customSound) {
        this.customSound = customSound;
    }

    @Override
    public String toString() {
        return "PeerTypeNotificationSettings{" +
                "peerType=" + peerType +
                ", enabled=" + enabled +
                ", messagePreview=" + messagePreview +
                ", customSound='" + customSound + '\'' +
                '}';
    }

    public boolean isOutgoingSoundEnabled() {
        return outgoingSoundEnabled;
    }

    public void setOutgoingSoundEnabled(boolean outgoingSoundEnabled) {
        this.outgoingSoundEnabled = outgoingSoundEnabled;
    }
}
