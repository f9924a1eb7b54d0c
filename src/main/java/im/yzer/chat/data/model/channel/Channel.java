/*
 * Represents a channel as a Room entity keyed by its embedded ChannelPeer, with static checks for
 * user-entered titles and shortnames. Comparison helpers decide whether a newly received copy
 * differs in the fields shown to users. isLoaded tells full details apart from the peer-only
 * placeholder made by createFromChannelPeer. getSearchable builds a search string from title,
 * shortname and about on first use and keeps it in a field that is not persisted.
 */
package im.yzer.chat.data.model.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.annimon.stream.Objects;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.search.SearchUtils;

import org.apache.commons.lang3.StringUtils;

@Entity
public class Channel {

    //
    // Constants
    //

    public static final int MAX_TITLE_LENGTH = 120;
    /**
     * The length bounds are inclusive, so both validators accept 5 through 120 characters.
     */
    public static final int MIN_TITLE_LENGTH = 5;
    public static final int MAX_SHORTNAME_LENGTH = 120;
    public static final int MIN_SHORTNAME_LENGTH = 5;

    //
    // Data
    //

    @PrimaryKey
    @Embedded(prefix = "peer_")
    @NonNull
    private ChannelPeer peer;
    private long randomId;
    private long createDate;
    private String shortname;
    private String title;
    private String about;
    /**
     * The combined channel list query selects this column as c.channel_avatar_ and renames it with
     * the channel_ prefix that ChannelExt expects.
     */
    @ColumnInfo(name = "channel_avatar_")
    private Files.Avatar avatar;
    private int subsCount;
    private int postsCount;
    /**
     * Cache for getSearchable. It is excluded from the table, so it starts null on every loaded
     * instance.
     */
    @Ignore
    private String searchable;
    @Deprecated
    private boolean deleted;

    //
    // Constructor
    //


    public Channel(ChannelPeer peer, long randomId, long createDate, String shortname,
                   String title, String about, Files.Avatar avatar, int subsCount, int postsCount,
                   boolean deleted) {
        this.peer = peer;
        this.randomId = randomId;
        this.createDate = createDate;
        this.shortname = shortname;
        this.title = title;
        this.about = about;
        this.avatar = avatar;
        this.subsCount = subsCount;
        this.postsCount = postsCount;
        this.deleted = deleted;
    }

    public static Channel createFromChannelPeer(ChannelPeer peer) {
        // Sets only the peer. With createDate 0 and a null shortname, isLoaded returns false until
        // real data replaces this object.
        return new Channel(peer, 0, 0, null, null, null, null, 0, 0, false);
    }

    public static boolean isValidTitleAndShortname(String inputTitle, String inputShortname) {
        return isValidTitle(inputTitle) && isValidShortname(inputShortname);
    }

    //
    // Validation
    //

    private static boolean isValidShortname(String inputShortname) {
        // Null or blank input is rejected first, so the length calls never see null. The name must
        // then have 5 to 120 characters, all letters or digits and all printable ASCII: "news2024"
        // passes, while "my-news" or a name with a non-ASCII letter fails.
        return StringUtils.isNotBlank(inputShortname) &&
                inputShortname.length() >= Channel.MIN_SHORTNAME_LENGTH &&
                inputShortname.length() <= Channel.MAX_SHORTNAME_LENGTH &&
                StringUtils.isAlphanumeric(inputShortname) &&
                StringUtils.isAsciiPrintable(inputShortname);
    }

    private static boolean isValidTitle(String inputTitle) {
        // Any characters are allowed, but the title must not be blank or start with a space, and
        // its length must be 5 to 120. "Hello" passes; " Hello" and "Hi" fail.
        return StringUtils.isNotBlank(inputTitle) &&
                !inputTitle.startsWith(" ") &&
                inputTitle.length() >= Channel.MIN_TITLE_LENGTH &&
                inputTitle.length() <= Channel.MAX_TITLE_LENGTH;
    }

    public boolean hasSignificantDifferences(Channel another) {
        // Returns true when avatar, title, about, shortname or deleted differ. Dates, counts and
        // randomId are not compared, so a change only in subscriber count returns false.
        return !isSameAvatarAs(another) ||
                !Objects.equals(this.title, another.title) ||
                !Objects.equals(this.about, another.about) ||
                !Objects.equals(this.shortname, another.shortname) ||
                (this.deleted != another.deleted);
    }

    public boolean isSameAvatarAs(Channel another) {
        // The same reference, including both null, counts as the same avatar. A null argument, or
        // one avatar set and the other null, counts as different.
        if (another != null) {
            Files.Avatar otherAvatar = another.getAvatar();
            if (otherAvatar == avatar) {
                return true;
            } else if (otherAvatar != null && avatar != null) {
                return otherAvatar.equals(avatar);
            }
        }
        return false;
    }

    //
    // Getters and setters
    //

    @Ignore
    public boolean isLoaded() {
        // A channel counts as loaded when it has a positive create date and a non-empty shortname,
        // and the placeholder has neither.
        return createDate > 0 && !TextUtils.isEmpty(shortname);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getRandomId() {
        return randomId;
    }

    public ChannelPeer getPeer() {
        return peer;
    }

    public void setPeer(ChannelPeer peer) {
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

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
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

    public int getSubsCount() {
        return subsCount;
    }

    public void setSubsCount(int subsCount) {
        this.subsCount = subsCount;
    }

    public int getPostsCount() {
        return postsCount;
    }

    public void setPostsCount(int postsCount) {
        this.postsCount = postsCount;
    }

    @Ignore
    public String getSearchable() {
        // Built on the first call and reused afterwards.
        if (this.searchable == null) {
            this.searchable = SearchUtils.createSearchable(title, shortname, about);
        }
        return this.searchable;
    }
}
