/*
 * Room entity for one chat user, keyed by an embedded peer whose columns carry the "peer_" prefix
 * and whose id is also unique-indexed. Display names are derived by falling back through alias,
 * local name, full name and nickname. A search string is built lazily from the names and the
 * phone. Whether the stored online flag is still current is decided from lastSeenAt and a timeout.
 * Equality and hashing use only the peer, while hasSignificantDifferences compares the displayed
 * fields. Two nested converters let Room store the protobuf language and sex enums as their
 * integer numbers.
 */
package im.yzer.chat.data.model.user;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.annimon.stream.Objects;
import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.data.model.HasId;
import im.yzer.chat.data.model.R;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.search.SearchUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Entity(indices = @Index(value = {"peer_id"}, unique = true))
public class User implements HasId, Cloneable {

    // Upper bound for a full name's length, counted in UTF-16 units as String.length counts them;
    // isFullNameValid checks it.
    public final static int MAX_USER_NAME_LENGTH = 120;
    public final static int MIN_FULL_NAME_LENGTH = 1;

    @Embedded(prefix = "peer_")
    @NonNull
    @PrimaryKey
    private final UserPeer peer;

    private String nickname;

    private String aliasName;

    private String fullName;

    // Not set by the constructor or the factory methods, so it stays null until setLocalName is
    // called.
    private String localName;

    private long phone;

    @TypeConverters(SexTypeConverter.class)
    private Users.Sex sex;

    @ColumnInfo(name = "user_avatar_")
    private Files.Avatar avatar;

    @TypeConverters(LanguageConverter.class)
    private Langs.Language preferredLanguage;

    private String about;

    private String timeZone;

    private long lastSeenAt;
    // Raw flag; isOnlineEffective also requires lastSeenAt to be within a timeout before treating
    // the user as online.
    private boolean online;

    private boolean contact;

    // Cached search text. It is not rebuilt when the names or the phone change, so after editing
    // them call updateSearchable or set it to null.
    private String searchable;

    private String email;

    private Long profileTimestamp;

    private boolean deleted;

    // Accepts 1 to 120 characters: null or "" fails the isEmpty test, and a 121-character name
    // fails the upper bound.
    public static boolean isFullNameValid(String fullName) {
        return !TextUtils.isEmpty(fullName) &&
                fullName.length() >= MIN_FULL_NAME_LENGTH &&
                fullName.length() <= MAX_USER_NAME_LENGTH;
    }

    // localName, lastSeenAt, online and searchable are not parameters; they start as null, 0,
    // false and null.
    public User(@NonNull UserPeer peer, String nickname, String aliasName, String fullName,
                long phone, Users.Sex sex, Files.Avatar avatar, Langs.Language preferredLanguage,
                String about, String timeZone, boolean contact, String email, Long profileTimestamp, boolean deleted) {
        this.peer = peer;
        this.nickname = nickname;
        this.aliasName = aliasName;
        this.fullName = fullName;
        this.phone = phone;
        this.sex = sex;
        this.avatar = avatar;
        this.preferredLanguage = preferredLanguage;
        this.about = about;
        this.timeZone = timeZone;
        this.contact = contact;
        this.email = email;
        this.profileTimestamp = profileTimestamp;
        this.deleted = deleted;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public void setSex(Users.Sex sex) {
        this.sex = sex;
    }

    public boolean isContact() {
        return this.contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    @NonNull
    public UserPeer getPeer() {
        return this.peer;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getFullName() {
        return this.fullName;
    }

    @NonNull
    public StringResource getAnyName() {
        if (this.deleted) {
            return new StringResource(R.string.common_user_deleted);
        } else {
            return new StringResource(this.getAnyNameString());
        }
    }

    public String getAnyNameString() {
        // Priority is alias, then local name, full name and nickname. For example, alias null,
        // local "" and full "Ann Lee" yields "Ann Lee". Returns "" when all four are empty, and
        // ignores the deleted flag.
        return nonBlank(this.aliasName, this.localName, this.fullName, this.nickname);
    }

    @NonNull
    public StringResource getPersonName() {
        if (this.deleted) {
            return new StringResource(R.string.common_user_deleted);
        } else {
            // Same order as getAnyNameString but without the nickname, so a user known only by
            // nickname gets an empty name.
            return new StringResource(nonBlank(this.aliasName, this.localName, this.fullName));
        }
    }

    @NonNull
    private String nonBlank(String... names) {
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return "";
    }

    public long getPhone() {
        return this.phone;
    }

    public Users.Sex getSex() {
        return this.sex;
    }

    public String getAbout() {
        return this.about;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Files.Avatar getAvatar() {
        return this.avatar;
    }

    public void setAvatar(Files.Avatar avatar) {
        this.avatar = avatar;
    }

    public Langs.Language getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(Langs.Language preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public long getLastSeenAt() {
        return this.lastSeenAt;
    }

    public void setLastSeenAt(long lastSeenAt) {
        this.lastSeenAt = lastSeenAt;
    }

    @Deprecated
    public boolean isOnline() {
        return this.online;
    }

    @Ignore
    public boolean isOnlineEffective(long timeout, long currentTime) {
        // Strict comparison: with lastSeenAt 1000 and timeout 39000, the user counts as online at
        // time 39999 but not at 40000. A false flag always wins.
        return (this.online && (this.lastSeenAt + timeout > currentTime));
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    public String getSearchable() {
        // Built on first read only, then cached until updateSearchable or setSearchable(null).
        if (this.searchable == null) {
            this.updateSearchable();
        }
        return this.searchable;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getProfileTimestamp() {
        return this.profileTimestamp;
    }

    public void setProfileTimestamp(Long profileTimestamp) {
        this.profileTimestamp = profileTimestamp;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void updateSearchable() {
        // The phone goes in as its decimal text, so a user with no phone contributes "0".
        this.searchable = SearchUtils.createSearchable(this.aliasName, this.localName, this.nickname, this.fullName, String.valueOf(this.phone));
    }

    public static User fromDeletedPeer(UserPeer userPeer) {
        // Shares fromPeer's defaults; only the deleted flag differs, which also makes isLoaded
        // return true.
        User user = fromPeer(userPeer);
        user.setDeleted(true);
        return user;
    }

    public static User fromPeer(UserPeer userPeer) {
        // Defaults are unknown sex, English, phone 0, and null names, avatar, email and timestamp,
        // so isLoaded stays false until a nickname arrives.
        return new User(
                userPeer, null, null, null, 0L, Users.Sex.Unknown,
                null, Langs.Language.EN, null, null, false, null, null, false
        );
    }

    @Ignore
    @Override
    public long getId() {
        return this.peer.getId();
    }

    public static List<UserPeer> toPeerList(List<User> users) {
        return Stream.of(users)
                .map(User::getPeer)
                .toList();
    }

    public boolean isSameAvatarAs(User user) {
        // Two users with no avatar, or with the same avatar object, match; otherwise both avatars
        // must be non-null and equal. A null user never matches.
        if (user != null) {
            Files.Avatar userAvatar = user.getAvatar();

            //noinspection ObjectEquality
            if (userAvatar == this.avatar) {
                return true;
            }

            if (userAvatar != null && this.avatar != null) {
                return userAvatar.equals(this.avatar);
            }
        }

        return false;
    }

    @Override
    public User clone() {
        User user;
        try {
            // Object.clone copies fields shallowly, so the clone shares the peer, the avatar and
            // every other referenced object with this one.
            user = (User) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, because the class implements Cloneable.
            throw new IllegalStateException();
        }
        return user;
    }

    public boolean hasSignificantDifferences(@NonNull User u) {
        // Local name, sex, time zone, preferred language, search text and profile timestamp are
        // not compared, so changes to only those report no difference.
        return !this.isSameAvatarAs(u)
                || !Objects.equals(this.getAliasName(), u.getAliasName())
                || !Objects.equals(this.getFullName(), u.getFullName())
                || !Objects.equals(this.getNickname(), u.getNickname())
                || !Objects.equals(this.getEmail(), u.getEmail())
                || !Objects.equals(this.getAbout(), u.getAbout())
                || this.phone != u.phone
                || this.lastSeenAt != u.lastSeenAt
                || this.contact != u.contact
                || this.online != u.online
                || this.deleted != u.deleted;
    }

    public String getLocalName() {
        return this.localName;
    }

    public void setLocalName(String n) {
        this.localName = n;
    }

    public String tryToGetFirstName(Context context) {
        // Uses the resolved display name, so a deleted user yields the first word of the deleted
        // string. "Ann Lee" gives "Ann", while " Ann" has its space at index 0 and is returned
        // whole.
        String anyNameString = this.getAnyName().asString(context);
        int spaceIndex = anyNameString.indexOf(" ");
        if (spaceIndex > 0) {
            return anyNameString.substring(0, spaceIndex);
        } else {
            return anyNameString;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Identity is the peer alone, so two snapshots of one user with different names are equal;
        // use hasSignificantDifferences to detect content changes.
        return peer.equals(user.peer);
    }

    @Override
    public int hashCode() {
        return peer.hashCode();
    }

    public boolean isLoaded() {
        return StringUtils.isNotEmpty(this.nickname) || this.deleted;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String toString() {
        return "User{" +
                "peer=" + peer +
                ", nickname='" + nickname + '\'' +
                ", aliasName='" + aliasName + '\'' +
                ", fullName='" + fullName + '\'' +
                ", localName='" + localName + '\'' +
                ", phone=" + phone +
                ", sex=" + sex +
                ", avatar=" + avatar +
                ", about='" + about + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", lastSeenAt=" + lastSeenAt +
                ", online=" + online +
                ", contact=" + contact +
                ", searchable='" + searchable + '\'' +
                ", preferredLanguage=" + preferredLanguage +
                ", email='" + email + '\'' +
                ", profileTimestamp=" + profileTimestamp +
                ", deleted=" + deleted +
                '}';
    }

    public static class LanguageConverter {

        @TypeConverter
        public Langs.Language fromInt(int code) {
            // Protobuf forNumber returns null for a code with no matching enum value, so an
            // unknown stored code reads back as a null language.
            return Langs.Language.forNumber(code);
        }

        @TypeConverter
        public int toCode(Langs.Language language) {
            // A null language is stored as 0; reading 0 back gives the enum value numbered 0 if
            // one exists, otherwise null.
            return language == null ? 0 : language.getNumber();
        }
    }

    public static class SexTypeConverter {

        @TypeConverter
        public Users.Sex fromInt(int code) {
            return Users.Sex.forNumber(code);
        }

        @TypeConverter
        public int toCode(Users.Sex userSex) {
            return userSex.getNumber();
        }
    }
}
