/*
 * Room entity for one user's membership in one channel: a row keyed by the user and channel peer
 * ids, carrying a join date and admin and owner flags. The two peers are embedded with user_ and
 * channel_ prefixes, which yields the user_id, user_accessHash, channel_id and channel_accessHash
 * columns that the DAO queries read and write. Identity rests on the two peers alone, and
 * isSubscribed tests against the NOT_SUBSCRIBED sentinel, whose peers are both null.
 */
package im.yzer.chat.data.model.channel.subscriber;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;

import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.UserPeer;

@Entity(tableName = "channel_subscriber", primaryKeys = {"user_id", "channel_id"})
public class ChannelSubscriber {

    // Sentinel for no membership: both peers null, date -1 and both flags false. Because equals
    // ignores date and flags, any instance with two null peers matches it.
    public static final ChannelSubscriber NOT_SUBSCRIBED = new ChannelSubscriber(null, null, -1, false, false);

    @Embedded(prefix = "user_")
    @NonNull
    private UserPeer userPeer;
    @Embedded(prefix = "channel_")
    @NonNull
    private ChannelPeer channelPeer;
    private long date;
    private boolean admin;
    private boolean owner;

    public ChannelSubscriber(UserPeer userPeer, ChannelPeer channelPeer, long date, boolean admin, boolean owner) {
        this.userPeer = userPeer;
        this.channelPeer = channelPeer;
        this.date = date;
        this.admin = admin;
        this.owner = owner;
    }

    public UserPeer getUserPeer() {
        return userPeer;
    }

    public void setUserPeer(UserPeer userPeer) {
        this.userPeer = userPeer;
    }

    public ChannelPeer getChannelPeer() {
        return channelPeer;
    }

    public void setChannelPeer(ChannelPeer channelPeer) {
        this.channelPeer = channelPeer;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    // Compares only the user and channel peers, mirroring the composite primary key. Date, admin
    // and owner are ignored, so a subscriber whose flags changed still counts as the same
    // subscriber.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelSubscriber that = (ChannelSubscriber) o;

        if (userPeer != null ? !userPeer.equals(that.userPeer) : that.userPeer != null) return false;
        return channelPeer != null ? channelPeer.equals(that.channelPeer) : that.channelPeer == null;
    }

    // Built from the same two peers as equals, so equal subscribers hash alike; a null peer
    // contributes 0.
    @Override
    public int hashCode() {
        int result = userPeer != null ? userPeer.hashCode() : 0;
        result = 31 * result + (channelPeer != null ? channelPeer.hashCode() : 0);
        return result;
    }

    // False only when both peers are null, whatever the date or flags hold. For example, a
    // subscriber with user and channel set returns true even if its date is -1, and one with only
    // a user peer also returns true.
    public boolean isSubscribed() {
        return !NOT_SUBSCRIBED.equals(this);
    }
}
