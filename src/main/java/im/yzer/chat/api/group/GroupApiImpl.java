/*
 * Implements group operations by building Groups protobuf messages, with peers converted by
 * ProtoPeerConverter, and dispatching them through one shared protocol client facade. Commands use
 * post and return its Completable. Requests and queries use send with a reply class and map the
 * typed reply into the value callers want, such as refused users, an invite URL or a group. kick
 * differs from the other commands by going through send and needing a reply before it completes.
 */
package im.yzer.chat.api.group;

import com.annimon.stream.Optional;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import timber.log.Timber;

public class GroupApiImpl implements GroupApi {

    /**
     * The only state, shared by every method; the class holds nothing between calls.
     */
    private final ProtocolClientInternalFacade protocolClientInternalFacade;

    public GroupApiImpl(ProtocolClientInternalFacade protocolClientInternalFacade) {
        this.protocolClientInternalFacade  = protocolClientInternalFacade;
    }

    @Override
    public Single<List<UserPeer>> createGroup(String title, String about, long randomId, Optional<Files.Avatar> avatarOptional, List<UserPeer> inMembers) {
        Timber.d("Create group %s rid=%d, avatarOptional=%s, members=%s", title, randomId, avatarOptional, inMembers);

        // A fresh builder is made per call; randomId, title and about go into the request
        // unchanged, and inMembers becomes its join list.
        Groups.RequestCreateGroup.Builder builder = Groups.RequestCreateGroup.newBuilder()
                .setRandomId(randomId)
                .setTitle(title)
                .setAbout(about)
                .addAllJoin(ProtoPeerConverter.toProtoUserPeerList(inMembers));

        // executeIfPresent calls setAvatar only when the Optional holds a value, so an empty
        // Optional leaves the avatar field unset in the request.
        avatarOptional.executeIfPresent(builder::setAvatar);

        return protocolClientInternalFacade.send(
                ActionType.RequestCreateGroup,
                Groups.ResponseCreateGroup.class,
                builder.build()
        )
                .map(in -> ProtoPeerConverter.fromProtoUserPeerList(in.getJoinNotAllowedList()));

    }

    @Override
    public Completable grantAdmin(GroupPeer groupPeer, UserPeer inUser) {
        Timber.d("Grant admin %s %s", groupPeer, inUser);

        // The role commands here (grant, transfer, revoke) share one shape, a group peer plus a
        // member peer. They are sent with post, so callers get no reply value.
        return protocolClientInternalFacade
                .post(ActionType.CommandGroupGrantAdmin,
                        Groups.CommandGrantAdmin.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .setMemberPeer(ProtoPeerConverter.toProtoUserPeer(inUser))
                                .build()
                );
    }

    @Override
    public Completable grantOwner(GroupPeer groupPeer, UserPeer inUser) {
        Timber.d("Grant owner %s %s", groupPeer, inUser);
        return protocolClientInternalFacade
                .post(ActionType.CommandGroupGrantOwner,
                        Groups.CommandGrantOwner.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .setMemberPeer(ProtoPeerConverter.toProtoUserPeer(inUser))
                                .build()
                );

    }
    @Override
    public Completable transferOwnership(GroupPeer groupPeer, UserPeer inUser){
        Timber.d("Transfer ownership %s %s", groupPeer, inUser);

        // Uses its own action type and message, distinct from grantOwner, though the fields set
        // are the same.
        return protocolClientInternalFacade
                .post(ActionType.CommandGroupTransferOwnership,
                        Groups.CommandTransferOwnership.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .setMemberPeer(ProtoPeerConverter.toProtoUserPeer(inUser))
                                .build()
                );
    }
    @Override
    public Completable revokeAdmin(GroupPeer groupPeer, UserPeer inUser) {
        Timber.d("Revoke admin %s %s", groupPeer, inUser);
        return protocolClientInternalFacade
                .post(ActionType.CommandGroupRevokeAdmin,
                        Groups.CommandRevokeAdmin.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .setMemberPeer(ProtoPeerConverter.toProtoUserPeer(inUser))
                                .build()
                );
    }

    @Override
    public Completable revokeOwner(GroupPeer groupPeer, UserPeer inUser) {
        Timber.d("Revoke owner %s %s", groupPeer, inUser);
        return protocolClientInternalFacade
                .post(ActionType.CommandGroupRevokeOwner,
                        Groups.CommandRevokeOwner.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .setMemberPeer(ProtoPeerConverter.toProtoUserPeer(inUser))
                                .build()
                );
    }

    @Override
    public Completable kick(GroupPeer groupPeer, UserPeer kickUser) {
        // Unlike the other commands, kick uses send, then toSingle and toCompletable. The
        // Completable fails with NoSuchElementException if no reply element arrives, and succeeds
        // once one does, with its contents discarded.
        return protocolClientInternalFacade
                .send(ActionType.CommandKick,
                        Groups.CommandKick.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .setUser(ProtoPeerConverter.toProtoUserPeer(kickUser)).build()
                )
                .toSingle()
                .toCompletable();
    }

    @Override
    public Single<List<UserPeer>> joinUsers(GroupPeer groupPeer, List<UserPeer> incomingUsers) {
        Timber.d("Join to group %s users %s", groupPeer, incomingUsers);
        // Converts the incoming users to protobuf, then maps the reply's not-allowed list back to
        // UserPeer objects; adding two users where neither is refused emits an empty list.
        return protocolClientInternalFacade
                .send(ActionType.RequestJoinUsers, Groups.ResponseJoinUsers.class,
                        Groups.RequestJoinUsers.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .addAllUserPeers(ProtoPeerConverter.toProtoUserPeerList(incomingUsers))
                                .build()
                )
                .map(result -> ProtoPeerConverter.fromProtoUserPeerList(result.getNotAllowedList()));
    }

    @Override
    public Completable join(GroupPeer groupPeer) {
        Timber.d("Join group %s", groupPeer);
        // Carries only the group peer, with no member list, unlike joinUsers.
        return protocolClientInternalFacade
                .post(ActionType.CommandJoinGroupByPeer,
                        Groups.CommandJoinGroupByPeer.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .build()
                );
    }

    @Override
    public Completable leave(GroupPeer groupPeer) {
        // Like delete below, leave sends only the group peer and does not log the call.
        return protocolClientInternalFacade
                .post(ActionType.CommandLeave,
                        Groups.CommandLeave.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .build()
                );
    }

    @Override
    public Completable delete(GroupPeer groupPeer) {
        return protocolClientInternalFacade
                .post(ActionType.CommandDeleteGroup,
                        Groups.CommandDeleteGroup.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .build()
                );
    }

    @Override
    public Completable changeAvatar(GroupPeer groupPeer, Files.Avatar avatar) {
        Timber.d("Change group avatar %s %s", groupPeer, avatar);

        Groups.CommandChangeAvatar.Builder builder = Groups.CommandChangeAvatar.newBuilder()
                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer));

        // A null avatar is skipped because protobuf builders reject null in setters; the command
        // then carries just the group peer.
        if (avatar != null) {
            builder.setAvatar(avatar);
        }

        return protocolClientInternalFacade
                .post(ActionType.CommandGroupChangeAvatar, builder.build());
    }

    @Override
    public Completable changeTitle(GroupPeer groupPeer, String title) {
        Timber.d("Change group title %s %s", groupPeer, title);
        // title here, and about below, are set without null checks, so a null value throws from
        // the protobuf setter before anything is posted.
        return protocolClientInternalFacade
                .post(ActionType.CommandGroupChangeTitle,
                        Groups.CommandChangeTitle.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .setTitle(title)
                                .build()
                );
    }

    @Override
    public Completable changeAbout(GroupPeer groupPeer, String about) {
        Timber.d("Change group about %s %s", groupPeer, about);
        return protocolClientInternalFacade
                .post(ActionType.CommandGroupChangeAbout,
                        Groups.CommandChangeAbout.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .setAbout(about)
                                .build()
                );
    }

    @Override
    public Single<String> queryGroupInvitationLink(GroupPeer groupPeer) {
        Timber.d("Query group invitation link for %s", groupPeer);

        // The query reply is reduced to its URL string; a reply without that field yields
        // protobuf's default value rather than an error.
        return protocolClientInternalFacade
                .send(ActionType.QueryGetGroupInviteUrl, Groups.ResultInviteUrl.class,
                        Groups.QueryInviteUrl.newBuilder()
                                .setGroupPeer(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                                .build()
                )
                .map(Groups.ResultInviteUrl::getUrl);
    }

    @Override
    public Single<Groups.Group> queryGroup(GroupPeer groupPeer) {
        // Builds a batch query holding just this one group peer, so the reply's group list is
        // expected to hold its match first.
        Groups.QueryGroups query = Groups.QueryGroups.newBuilder()
                .addGroups(ProtoPeerConverter.toProtoGroupPeer(groupPeer))
                .build();
        return protocolClientInternalFacade
                .send(ActionType.QueryGroups, Groups.ResultGroups.class, query)
                .map(result -> result.getGroupsList().get(0));

    }
}
