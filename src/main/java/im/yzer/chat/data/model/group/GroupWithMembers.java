/*
 * Room result type whose members list Room fills with every group_member row whose group_id equals
 * the embedded group's peer_id column.
 */
package im.yzer.chat.data.model.group;

import androidx.room.Embedded;
import androidx.room.Relation;

import im.yzer.chat.data.model.group.member.GroupMember;

import java.util.List;

public class GroupWithMembers {
    @Embedded
    public Group group;

    @Relation(parentColumn = "peer_id", entityColumn = "group_id")
    public List<GroupMember> members;
}
