/*
 * Declares the privacy requests the client can make: per-category settings updates, banning and
 * unbanning users, querying settings for one or several users, and editing the call whitelist.
 */
package im.yzer.chat.api.privacy;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettings;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface PrivacyApi {
    /**
     * The whitelist here takes protocol peers, while the other methods that take users use
     * UserPeer models.
     */
    Completable updateCallsPrivacy(Privacy.Allow allow, List<Peers.UserPeer> whitelist);

    Completable updateInvitePrivacy(Privacy.Allow groups, Privacy.Allow channels);

    Completable updateOnlinePrivacy(boolean showOnline);

    Completable updateReadPrivacy(boolean showRead);

    Completable updateProfilePrivacy(Privacy.Allow phoneSeenBy, Privacy.Allow emailSeenBy);

    Completable banUser(UserPeer user);

    Completable unbanUser(UserPeer user);

    Completable unbanUsers(List<UserPeer> users);

    Single<List<UserPrivacySettings>> querySettings(List<UserPeer> users);

    /**
     * Single-peer form of the list query; it emits one settings object instead of a list.
     */
    Single<UserPrivacySettings> querySettings(UserPeer peer);

    Completable addToCallWhitelist(List<UserPeer> users);

    Completable removeFromCallWhitelist(List<UserPeer> users);
}
