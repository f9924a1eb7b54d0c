/*
 * Declares the reactive contract for editing the current user's profile, looking users up by peer,
 * nickname or phone number, and reporting or querying online presence. Profile changes and
 * presence reports finish without a value. Peer lookups emit one value or an error. Searches are
 * Maybes that can complete empty when no user matches.
 */
package im.yzer.chat.api.user;

import androidx.annotation.Nullable;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface UserApi {

    Completable changeFullname(String fullname);

    Completable changeNickname(String nickname);

    Completable changeSex(Users.Sex sex);

    Completable changeAbout(String about);

    Completable changeEmail(String email);

    Completable changeAvatar(@Nullable Files.Avatar avatar);

    Completable changePreferredLanguage(Langs.Language language);

    Completable changeTimeZone(String timeZone);

    Single<User> queryUser(UserPeer peer);

    Single<List<User>> queryUsers(List<UserPeer> users);

    Maybe<User> searchUser(String username);

    Maybe<User> searchUser(long phone);

    Completable requestSetOnline(long timeoutInMs);

    Completable requestSetOffline(long timeoutInMs);

    /**
     * Maps each peer in the reply to the long timestamp the server reports for it.
     */
    Single<Map<UserPeer, Long>> queryOnlineStatus(List<UserPeer> users);
}
