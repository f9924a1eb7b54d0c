/*
 * Holds one user's privacy flags as a Room entity keyed by the embedded peer, whose fields become
 * the peer_id and peer_accessHash columns. Instances are filled from the privacy API, stamped with
 * a load time and stored through the DAO, and the stamp is what makes a cached row count as fresh.
 */
package im.yzer.chat.data.model.user.privacy;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import im.yzer.chat.data.model.peer.UserPeer;

@Entity
public class UserPrivacySettings {

    /**
     * Fallback when nothing has been fetched: not banned, with calls, messages and both invite
     * kinds allowed, and a null loadedTimestamp. A stored default therefore never passes the DAO's
     * freshness filter, because SQL never treats NULL > x as true.
     */
    public static UserPrivacySettings defaultSettings(UserPeer peer) {
        return new UserPrivacySettings(peer, false, true, true, true, true, null);
    }

    /**
     * The whole peer is the primary key, so a row is unique per pair of id and access hash.
     */
    @NonNull
    @PrimaryKey
    @Embedded(prefix = "peer_")
    private final UserPeer peer;

    private boolean banned;
    private boolean callsAllowed;
    private boolean messagesAllowed;
    private boolean groupInviteAllowed;
    private boolean channelInviteAllowed;
    /**
     * Time the settings were fetched, as given by TimeProvider.currentTimeMillis() in the
     * repository; null means not loaded.
     */
    private Long loadedTimestamp;

    public UserPrivacySettings(
            @NonNull UserPeer peer,
            boolean banned,
            boolean callsAllowed,
            boolean messagesAllowed,
            boolean groupInviteAllowed,
            boolean channelInviteAllowed,
            Long loadedTimestamp) {
        this.peer = peer;
        this.banned = banned;
        this.callsAllowed = callsAllowed;
        this.messagesAllowed = messagesAllowed;
        this.groupInviteAllowed = groupInviteAllowed;
        this.channelInviteAllowed = channelInviteAllowed;
        this.loadedTimestamp = loadedTimestamp;
    }

    @NonNull
    public UserPeer getPeer() {
        return peer;
    }

    public boolean isBanned() { return banned; }

    public void setBanned(boolean banned) { this.banned = banned; }

    public boolean isCallsAllowed() { return callsAllowed; }

    public void setCallsAllowed(boolean callsAllowed) { this.callsAllowed = callsAllowed; }

    public boolean isMessagesAllowed() { return messagesAllowed; }

    public void setMessagesAllowed(boolean messagesAllowed) { this.messagesAllowed = messagesAllowed; }

    public boolean isGroupInviteAllowed() { return groupInviteAllowed; }

    public void setGroupInviteAllowed(boolean groupInviteAllowed) { this.groupInviteAllowed = groupInviteAllowed; }

    public boolean isChannelInviteAllowed() { return channelInviteAllowed; }

    public void setChannelInviteAllowed(boolean channelInviteAllowed) { this.channelInviteAllowed = channelInviteAllowed; }

    public Long getLoadedTimestamp() { return loadedTimestamp; }

    public void setLoadedTimestamp(Long loadedTimestamp) { this.loadedTimestamp = loadedTimestamp; }
}
