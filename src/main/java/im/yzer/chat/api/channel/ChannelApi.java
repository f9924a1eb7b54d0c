/*
 * Declares channel operations as RxJava types. Creation, member changes, lookup and search return
 * their results in a Single, while settings and role changes are Completables. Only subscribe
 * returns a Maybe of a plain OK response. Channels and users are always identified by peer
 * objects.
 */
package im.yzer.chat.api.channel;

import com.annimon.stream.Optional;

import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

public interface ChannelApi {

    /**
     * avatar is an Optional, so a channel can be created without one. randomId is supplied by the
     * caller.
     */
    Single<ChannelPeer> createChannel(String title, String shortname, String about, Optional<Files.Avatar> avatar, long randomId);

    /**
     * Both this and subscribeUsers return the users the server reported as not allowed, not the
     * users that were added.
     */
    Single<List<UserPeer>> inviteUsers(ChannelPeer peer, List<UserPeer> user);

    Single<List<UserPeer>> subscribeUsers(ChannelPeer peer, List<UserPeer> user);

    Maybe<Common.ResponseOK> subscribe(ChannelPeer peer);

    Completable deleteChannel(ChannelPeer peer);

    Single<Channel> queryChannel(ChannelPeer peer);

    Single<List<Channel>> search(String query, int limit);

    /**
     * In the implementation a null avatar is accepted and sends the command without an avatar.
     */
    Completable changeAvatar(ChannelPeer peer, Files.Avatar avatar);

    Completable grantAdmin(ChannelPeer peer, UserPeer user);

    Completable transferOwnership(ChannelPeer peer, UserPeer user);

    Completable revokeAdmin(ChannelPeer peer, UserPeer user);

    Completable unsubscribe(ChannelPeer peer);

    Completable changeTitle(ChannelPeer peer, String title);


    Completable changeAbout(ChannelPeer peer, String about);

    Completable changeShortname(ChannelPeer peer, String shortname);
}
