/*
 * Pairs a channel membership with its joined user row, filled by monitorOwnerAndAdmins through the
 * channel_subscriber_ and user_ column prefixes, and orders such pairs for display.
 */
package im.yzer.chat.data.model.channel.subscriber;

import androidx.annotation.NonNull;
import androidx.room.Embedded;

import im.yzer.chat.data.model.user.User;

public class ChannelSubscriberExt implements Comparable<ChannelSubscriberExt> {
    @Embedded(prefix = "channel_subscriber_")
    public ChannelSubscriber channelSubscriber;

    @Embedded(prefix = "user_")
    public User user;

    /**
     * Sorts owners first, then admins, then by getAnyName. Negating Boolean.compare puts true
     * before false: an owner against a non-owner gives compare(true,false)=1, times -1 = -1. Both
     * objects need non-null channelSubscriber and user fields.
     */
    @Override
    public int compareTo(@NonNull ChannelSubscriberExt o) {
        int result = Boolean.compare(channelSubscriber.isOwner(), o.channelSubscriber.isOwner()) * -1;
        if (result == 0) {
            result = Boolean.compare(channelSubscriber.isAdmin(), o.channelSubscriber.isAdmin()) * -1;
            if (result == 0) {
                result = user.getAnyName().compareTo(o.user.getAnyName());
            }
        }
        return result;
    }
}
