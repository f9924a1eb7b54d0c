/*
 * Row of the member join: the membership and its User, mapped from columns carrying the
 * group_member_ and user_ prefixes. The natural order lists owners first, then admins, then
 * everyone else, each group sorted by User.getAnyName.
 */
package im.yzer.chat.data.model.group.member;

import androidx.annotation.NonNull;
import androidx.room.Embedded;

import im.yzer.chat.data.model.user.User;

public class GroupMemberExt implements Comparable<GroupMemberExt> {

    @Embedded(prefix = "group_member_")
    public GroupMember groupMember;

    @Embedded(prefix = "user_")
    public User user;

    @Override
    public int compareTo(@NonNull GroupMemberExt o) {
        // Boolean.compare puts false before true, so multiplying by -1 moves true first. For
        // example, owner versus non-owner gives compare(true,false)=1, negated to -1, so the owner
        // sorts first.
        int result = -1 * Boolean.compare(groupMember.isOwner(), o.groupMember.isOwner());
        if (result == 0) {
            // non-owners
            result = -1 * Boolean.compare(groupMember.isAdmin(), o.groupMember.isAdmin());
            if (result == 0) {
                // non-admins
                result = user.getAnyName().compareTo(o.user.getAnyName());
                // by name
            }
        }
        return result;
    }
}
