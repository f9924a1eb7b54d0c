/*
 * Query result row that pairs a channel's embedded columns with its member_count column.
 */
package im.yzer.chat.data.model.channel;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;

public class ChannelWithMemberCount {

    @Embedded
    public Channel channel;

    @ColumnInfo(name = "member_count")
    public int memberCount;
}
