/*
 * Room entity for the groups table, keyed by an embedded GroupPeer, holding title, about, avatar
 * and a deletion flag. It also validates titles, lazily builds a search string from title and
 * about, and compares two groups on the fields that matter for display.
 */
package im.yzer.chat.data.model.group;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.annimon.stream.Objects;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.search.SearchUtils;

import org.apache.commons.lang3.StringUtils;

@Entity(tableName = "groups")
public class Group {

    /**
     * Both bounds are checked against the trimmed title in isTitleValid.
     */
    public static final int MAX_GROUP_TITLE_LENGTH = 120;
    public static final int MIN_GROUP_TITLE_LENGTH = 5;

    /**
     * Not persisted; built on first getSearchable call and then reused even if setTitle or
     * setAbout change the fields later.
     */
    @Ignore
    private String searchable;

    /**
     * Embedded columns get the peer_ prefix, which is why GroupDao queries filter on peer_id.
     */
    @Embedded(prefix = "peer_")
    @PrimaryKey
    @NonNull
    private GroupPeer peer;

    private long randomId;

    private long createDate;

    private String title;

    private String about;

    @ColumnInfo(name = "group_avatar")
    private Files.Avatar avatar;
    @Deprecated
    private boolean deleted;

    public Group(GroupPeer peer, long randomId, long createDate, String title, String about, Files.Avatar avatar, boolean deleted) {
        this.peer = peer;
        this.randomId = randomId;
        this.createDate = createDate;
        this.title = title;
        this.about = about;
        this.avatar = avatar;
        this.deleted = deleted;
    }

    /**
     * Null or blank fails first, so no trim runs on null. A leading space is rejected outright,
     * while trailing spaces are trimmed before counting: "Teams  " passes with length 5, "Team"
     * fails with length 4.
     */
    public static boolean isTitleValid(String title) {
        return StringUtils.isNotBlank(title)
                && !title.startsWith(" ")
                && title.trim().length() >= MIN_GROUP_TITLE_LENGTH
                && title.trim().length() <= MAX_GROUP_TITLE_LENGTH;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Only the peer is set, so isLoaded reports false until createDate or title are filled.
     */
    public static Group createFromGroupPeer(GroupPeer peer) {
        return new Group(peer, 0, 0, null, null, null, false);
    }

    public long getRandomId() {
        return randomId;
    }

    public GroupPeer getPeer() {
        return peer;
    }

    public void setPeer(GroupPeer peer) {
        this.peer = peer;
    }

    public void setRandomId(long randomId) {
        this.randomId = randomId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public Files.Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Files.Avatar avatar) {
        this.avatar = avatar;
    }

    /**
     * Whether this group has been loaded from the server
     *
     * @return true if it has a create date or a title, false otherwise
     */
    @Ignore
    boolean isLoaded() {
        return createDate > 0 || !TextUtils.isEmpty(title);
    }

    /**
     * Group's title and about fields
     *
     * @return string to find group
     */
    @Ignore
    public String getSearchable() {
        if (searchable == null) {
            searchable = SearchUtils.createSearchable(title, about);
        }
        return searchable;
    }

    /**
     * Ignores peer, randomId and createDate. A null argument returns true, because isSameAvatarAs
     * returns false and the expression stops there before any field of newGroup is read.
     */
    public boolean hasSignificantDifferences(Group newGroup) {
        return !isSameAvatarAs(newGroup) ||
                !Objects.equals(title, newGroup.title) ||
                !Objects.equals(about, newGroup.about) ||
                deleted != newGroup.deleted;
    }


    /**
     * Equal references cover both avatars being null; exactly one null means different; otherwise
     * the protobuf messages are compared by value.
     */
    public boolean isSameAvatarAs(Group other) {
        if (other == null) {
            return false;
        }

        Files.Avatar newAvatar = other.getAvatar();
        if (newAvatar == avatar) {
            return true;
        }

        if (newAvatar == null || avatar == null) {
            return false;
        }

        return newAvatar.equals(avatar);
    }
}
