/*
 * Holds one notification-settings row joined with the user, group or channel it belongs to, as the
 * exception queries in NotificationSettingsDao return it. Each query fills the settings and the
 * one embedded entity whose column aliases carry the matching prefix. getName and getAvatar pick
 * that entity by the stored peer's type. The per-type settings are not loaded with the row and
 * must be attached through the setter.
 */
package im.yzer.chat.data.model.notification;

import androidx.room.Embedded;
import androidx.room.Ignore;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.user.User;

public class NotificationException {

    @Embedded(prefix = "user_")
    User user;

    @Embedded(prefix = "group_")
    Group group;

    @Embedded(prefix = "channel_")
    Channel channel;

    @Embedded(prefix = "notification_settings_")
    NotificationSettings notificationSettings;

    /**
     * Room neither stores nor reads this field, so it stays null until
     * setPeerTypeNotificationSettings is called.
     */
    @Ignore
    PeerTypeNotificationSettings peerTypeNotificationSettings;

    public User getUser() {
        return user;
    }

    public Group getGroup() {
        return group;
    }

    public Channel getChannel() {
        return channel;
    }

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    public PeerTypeNotificationSettings getPeerTypeNotificationSettings() {
        return peerTypeNotificationSettings;
    }

    public void setPeerTypeNotificationSettings(PeerTypeNotificationSettings peerTypeNotificationSettings) {
        this.peerTypeNotificationSettings = peerTypeNotificationSettings;
    }

    public Peer getPeer() {
        return notificationSettings.getPeer();
    }

    /**
     * Dispatches on the peer type taken from the settings row, so notificationSettings must be
     * set; for any type other than USER, GROUP or CHANNEL the result is null.
     */
    public String getName() {
        switch (notificationSettings.getPeer().getType()) {
            case USER:
                return user.getFullName();
            case GROUP:
                return group.getTitle();
            case CHANNEL:
                return channel.getTitle();
            default:
                return null;
        }
    }

    public Files.Avatar getAvatar() {
        switch (notificationSettings.getPeer().getType()) {
            case USER:
                return user.getAvatar();
            case GROUP:
                return group.getAvatar();
            case CHANNEL:
                return channel.getAvatar();
            default:
                return null;
        }
    }
}
