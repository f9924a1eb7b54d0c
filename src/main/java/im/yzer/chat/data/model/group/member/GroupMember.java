/*
 * Room entity for one user's membership in one group, stored in group_member with a composite key
 * built from the prefixed peer columns. equals and hashCode look only at the two peers, so they
 * identify the membership. hasSignificantDifferences also compares the admin and owner flags,
 * which change-detection code needs to notice role changes.
 */
package im.yzer.chat.data.model.group.member;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;

import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.UserPeer;

/**
 * primaryKeys reference the columns produced by the prefixes below, such as user_id from "user_"
 * plus the peer's id column. Renaming a prefix would break this key.
 */
@Entity(tableName = "group_member", primaryKeys = {"user_id", "group_id"})
public class GroupMember {

    @NonNull
    @Embedded(prefix = "user_")
    private UserPeer userPeer;

    @NonNull
    @Embedded(prefix = "group_")
    private GroupPeer groupPeer;

    // Stored as given; no unit or meaning is enforced here, and insertMyMembership passes 0.
    private long date;
    private boolean admin;
    private boolean owner;

    public GroupMember(UserPeer userPeer, GroupPeer groupPeer, long date, boolean admin, boolean owner) {
        this.userPeer = userPeer;
        this.groupPeer = groupPeer;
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

    public GroupPeer getGroupPeer() {
        return groupPeer;
    }

    public void setGroupPeer(GroupPeer groupPeer) {
        this.groupPeer = groupPeer;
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

    // Returns true when the two objects are for different memberships, or when they are for the
    // same one and admin or owner differs. The date field is ignored, so a date change alone
    // reports no difference.
    public boolean hasSignificantDifferences(GroupMember o) {
        return !this.equals(o)
                || this.admin != o.admin
                || this.owner != o.owner;
    }

    // Only the two peers are compared, so two rows for the same user and group but with different
    // roles are equal. This is why hasSignificantDifferences checks the flags separately.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupMember that = (GroupMember) o;

        if (!userPeer.equals(that.userPeer)) return false;
        return groupPeer.equals(that.groupPeer);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike.
        int result = userPeer.hashCode();
        result = 31 * result + groupPeer.hashCode();
        return result;
    }
}
