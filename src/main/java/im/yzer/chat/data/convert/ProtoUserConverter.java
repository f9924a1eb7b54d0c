package im.yzer.chat.data.convert;

import androidx.annotation.NonNull;

import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ProtoUserConverter {

    public static List<User> fromProtoUserList(List<Users.User> userList) {
        return Stream.of(userList)
                .map(ProtoUserConverter::fromProtoUser)
                .toList();
    }

    /**
     * The language is picked from the user's preferred list, not read as a single field. The two
     * false flags and the null argument are fixed for every converted user.
     */
    public static User fromProtoUser(Users.User user) {
        Langs.Language language = fromPreferredLangs(user.getPreferredLanguagesList());
        return new User(new UserPeer(user.getId(), user.getAccessHash()),
                user.getNickname(),
                user.getAliasName(),
                user.getFullname(),
                user.getPhone(),
                user.getSex(),
                user.getAvatar(),
                language,
                user.getAbout(),
                user.getTimeZone(),
                false,
                user.getEmail(),
                null,
                false);
    }

    /**
     * Returns the first usable preferred language, or EN when none matches or the list is empty.
     */
    @NonNull
    public static Langs.Language fromPreferredLangs(List<String> preferredLangs) {
        Langs.Language language = Langs.Language.EN;
        for (String preferredLang : preferredLangs) {
            try {
                // Matches on the first two letters, uppercased. For example, "en-US" becomes "EN"
                // and gives EN. An entry shorter than two characters throws
                // StringIndexOutOfBoundsException, which this catch does not handle.
                language = Langs.Language.valueOf(preferredLang.toUpperCase(Locale.ROOT).substring(0, 2));
                break;
            } catch (IllegalArgumentException e) {
                // An unknown code is logged and the loop moves on to the next entry.
                Timber.w(e.getMessage());
            }
        }
        return language;
    }
}
