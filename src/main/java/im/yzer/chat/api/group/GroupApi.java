/*
 * Declares group operations on the server: creation, membership and role changes, profile edits
 * and queries, each returned as an RxJava Completable or Single.
 */
package im.yzer.chat.api.group;

import com.annimon.stream.Optional;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface GroupApi {
    /**
     * Emits the members from memberIds that the server refused to add; an empty avatar Optional
     * creates the group without one.
     */
    Single<List<UserPeer>> createGroup(String title, String about, long randomId, Optional<Files.Avatar> avatarOptional, List<UserPeer> memberIds);

    Completable grantAdmin(GroupPeer groupPeer, UserPeer user);

    Completable grantOwner(GroupPeer groupPeer, UserPeer user);

    Completable transferOwnership(GroupPeer groupPeer, UserPeer user);

    Completable revokeAdmin(GroupPeer groupPeer, UserPeer user);

    Completable revokeOwner(GroupPeer groupPeer, UserPeer user);

    Completable kick(GroupPeer groupPeer, UserPeer kickUser);

    /**
     * Like createGroup, the Single carries the users that could not be added.
     */
    Single<List<UserPeer>> joinUsers(GroupPeer groupPeer, List<UserPeer> incomingUsers);

    Completable join(GroupPeer groupPeer);

    Completable leave(GroupPeer groupPeer);

    Completable delete(GroupPeer groupPeer);

    Completable changeAvatar(GroupPeer groupPeer, Files.Avatar avatar);

    Completable changeTitle(GroupPeer groupPeer, String title);

    Completable changeAbout(GroupPeer groupPeer, String about);

    /**
     * Emits the invite URL string the server returns for this group.
     */
    Single<String> queryGroupInvitationLink(GroupPeer groupPeer);

    Single<Groups.Group> queryGroup(GroupPeer groupPeer);
}
