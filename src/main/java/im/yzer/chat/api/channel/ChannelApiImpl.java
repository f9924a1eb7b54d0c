/*
 * Implements the channel operations by turning model peers into protobuf peers through
 * ProtoPeerConverter, building one message per method and passing it, with an action type, to the
 * shared protocol client. Calls that expect data use send with a response class and convert the
 * reply back into model types. Settings and role changes go through post and complete without
 * data. subscribe uses the two-argument send and gets a Maybe of an OK response. Most methods
 * first log their arguments with Timber at debug level.
 */
package im.yzer.chat.api.channel;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.data.convert.ProtoChannelConverter;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

import timber.log.Timber;

public class ChannelApiImpl implements ChannelApi {

    /**
     * The only field. Every method goes through this client, so the class keeps no per-channel
     * state.
     */
    private final ProtocolClientInternalFacade protocolClientInternalFacade;

    public ChannelApiImpl(ProtocolClientInternalFacade protocolClientInternalFacade) {
        this.protocolClientInternalFacade = protocolClientInternalFacade;
    }


    @Override
    public Single<ChannelPeer> createChannel(String title, String shortname, String about, Optional<Files.Avatar> avatar, long randomId) {
        // shortname, title and about are always set, so none may be null, because protobuf builder
        // setters throw NullPointerException on null. randomId is passed through as given.
        final Channels.RequestCreateChannel.Builder builder = Channels.RequestCreateChannel.newBuilder()
                .setRandomId(randomId)
                .setShortname(shortname)
                .setTitle(title)
                .setAbout(about);
        // The avatar is set only when the Optional holds one. An empty Optional leaves the field
        // unset instead of sending a default.
        avatar.executeIfPresent(builder::setAvatar);
        return protocolClientInternalFacade.send(ActionType.RequestCreateChannel, Channels.ResponseCreateChannel.class,
                builder.build())
                .map(channel -> ProtoPeerConverter.fromProtoChannelPeer(channel.getChannelPeer()));
    }

    @Override
    public Single<List<UserPeer>> inviteUsers(ChannelPeer peer, List<UserPeer> user) {
        return protocolClientInternalFacade.send(ActionType.RequestInviteUsersChannel, Channels.ResponseInviteUsers.class,
                Channels.RequestInviteUsers.newBuilder()
                        .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                        .addAllUserPeers(ProtoPeerConverter.toProtoUserPeerList(user))
                        .build())
                .map(users -> ProtoPeerConverter.fromProtoUserPeerList(users.getInviteNotAllowedList()));
    }

    @Override
    public Single<List<UserPeer>> subscribeUsers(ChannelPeer peer, List<UserPeer> user) {
        return protocolClientInternalFacade.send(ActionType.RequestSubscribeUsers, Channels.ResponseSubscribeUsers.class,
                Channels.RequestSubscribeUsers.newBuilder()
                        .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                        .addAllUserPeers(ProtoPeerConverter.toProtoUserPeerList(user))
                        .build())
                .map(users -> ProtoPeerConverter.fromProtoUserPeerList(users.getSubscribeNotAllowedList()));
    }

    @Override
    public Maybe<Common.ResponseOK> subscribe(ChannelPeer peer) {
        // Uses the send overload without a response class, which returns a Maybe of
        // Common.ResponseOK instead of a Single.
        return protocolClientInternalFacade.send(ActionType.CommandSubscribeByPeer, Channels.CommandSubscribeByPeer
                .newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                .build());
    }

    @Override
    public Completable deleteChannel(ChannelPeer peer) {
        // Carries only the channel peer, and the Completable reports no data on success.
        return protocolClientInternalFacade.post(ActionType.CommandDeleteChannel, Channels.CommandDeleteChannel.newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                .build());
    }

    @Override
    public Single<Channel> queryChannel(ChannelPeer peer) {
        Timber.d("Query channel %s", peer);
        // The query carries exactly one peer, although the message accepts a list.
        return protocolClientInternalFacade.send(ActionType.QueryChannels, Channels.ResultChannels.class,
                Channels.QueryChannels.newBuilder()
                        .addChannels(ProtoPeerConverter.toProtoChannelPeer(peer))
                        .build())
                .map(channels -> {
                    // Only the first channel of the result is used, matching the single peer
                    // queried. If the result is empty, getChannels(0) throws
                    // IndexOutOfBoundsException inside map, so the Single ends with that error.
                    final Channels.Channel channel = channels.getChannels(0);
                    Timber.d("Result channel is %s", channel);
                    return ProtoChannelConverter.fromProtoChannel(channel);
                });
    }

    @Override
    public Single<List<Channel>> search(String query, int limit) {
        Timber.d("Search channels %s", query);
        return protocolClientInternalFacade.send(ActionType.QuerySearchChannels, Search.ResultSearchChannels.class,
                Search.QuerySearchChannels.newBuilder()
                        .setQuery(query)
                        .setLimit(limit)
                        .build())
                .map(channels -> Stream.of(channels.getChannelsList())
                        .map(ProtoChannelConverter::fromProtoChannel).toList());
    }

    @Override
    public Completable changeAvatar(ChannelPeer peer, Files.Avatar avatar) {
        Timber.d("Change channel avatar %s %s", peer, avatar);
        final Channels.CommandChangeAvatar.Builder builder = Channels.CommandChangeAvatar.newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer));
        // A null avatar leaves the field unset, because the protobuf setter would throw
        // NullPointerException. The command is then posted with only the channel peer.
        if (avatar != null) {
            builder.setAvatar(avatar);
        }
        return protocolClientInternalFacade.post(ActionType.CommandChangeChannelAvatar, builder.build());
    }

    @Override
    public Completable grantAdmin(ChannelPeer peer, UserPeer user) {
        Timber.d("Channel grant admin %s %s", peer, user);
        // The target user goes into the sub field. grantAdmin, transferOwnership and revokeAdmin
        // build this same peer-plus-user message and differ only in message type and action type.
        return protocolClientInternalFacade.post(ActionType.CommandChannelGrantAdmin, Channels.CommandGrantAdmin.newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                .setSub(ProtoPeerConverter.toProtoUserPeer(user))
                .build());
    }

    @Override
    public Completable transferOwnership(ChannelPeer peer, UserPeer user) {
        Timber.d("Channel transfer ownership %s %s", peer, user);
        return protocolClientInternalFacade.post(ActionType.CommandChannelTransferOwnership, Channels.CommandTransferOwnership.newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                .setSub(ProtoPeerConverter.toProtoUserPeer(user))
                .build());
    }

    @Override
    public Completable revokeAdmin(ChannelPeer peer, UserPeer user) {
        Timber.d("Channel revoke admin %s %s", peer, user);
        return protocolClientInternalFacade.post(ActionType.CommandChannelRevokeAdmin, Channels.CommandRevokeAdmin.newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                .setSub(ProtoPeerConverter.toProtoUserPeer(user))
                .build());
    }

    @Override
    public Completable unsubscribe(ChannelPeer peer) {
        Timber.d("Channel unsub %s", peer);
        // Carries only the channel peer. Unlike the admin commands, no user is named.
        return protocolClientInternalFacade.post(ActionType.CommandUnsubscribe, Channels.CommandUnsubscribe.newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                .build());
    }

    @Override
    public Completable changeTitle(ChannelPeer peer, String title) {
        Timber.d("Channel change title %s %s", peer, title);
        // title must be non-null, because the protobuf setter rejects null and throws before
        // anything is posted.
        return protocolClientInternalFacade.post(ActionType.CommandChannelChangeTitle, Channels.CommandChangeTitle.newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                .setTitle(title)
                .build());
    }

    @Override
    public Completable changeAbout(ChannelPeer peer, String about) {
        Timber.d("Channel change about %s %s", peer, about);
        // Same shape as changeTitle. A null about throws from the setter instead of producing a
        // failed Completable.
        return protocolClientInternalFacade.post(ActionType.CommandChangeChannelAbout, Channels.CommandChangeAbout.newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                .setAbout(about)
                .build());
    }

    @Override
    public Completable changeShortname(ChannelPeer peer, String shortname) {
        Timber.d("Channel change shortname %s %s", peer, shortname);
        // Same shape as changeTitle, with the same non-null rule for shortname.
        return protocolClientInternalFacade.post(ActionType.CommandChangeShortname, Channels.CommandChangeShortname.newBuilder()
                .setChannelPeer(ProtoPeerConverter.toProtoChannelPeer(peer))
                .setShortname(shortname)
                .build());
    }
}
