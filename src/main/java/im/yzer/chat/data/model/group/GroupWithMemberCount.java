/*
 * Room query result that holds one group's columns plus the member_count and online_member_count
 * columns, which the query must alias to those exact names.
 */
package im.yzer.chat.data.model.group;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;

public class GroupWithMemberCount {

    @Embedded
    public Group group;

    @ColumnInfo(name = "member_count")
    public int memberCount;

    @ColumnInfo(name = "online_member_count")
    public int onlineMemberCount;
}
