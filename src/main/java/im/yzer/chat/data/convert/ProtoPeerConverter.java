/*
 * Static, stateless mapping between the app's peer models (user, channel, group and the generic
 * typed peer) and their protobuf counterparts in Peers. Each direction copies the id and access
 * hash field by field, and the generic peer also carries its type. The list methods map element by
 * element through the single-item methods with a Stream, so output order and length match the
 * input.
 */
package im.yzer.chat.data.convert;

import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;

import java.util.List;

public class ProtoPeerConverter {
    /**
     * The model's getId becomes the proto userId, and fromProtoUserPeer reads it back, so a round
     * trip keeps both id and access hash.
     */
    public static Peers.UserPeer toProtoUserPeer(UserPeer userPeer) {
        return Peers.UserPeer.newBuilder()
                .setAccessHash(userPeer.getAccessHash())
                .setUserId(userPeer.getId())
                .build();
    }

    /**
     * An empty input list yields an empty list; each element goes through toProtoUserPeer.
     */
    public static List<Peers.UserPeer> toProtoUserPeerList(List<UserPeer> userPeers) {
        return Stream.of(userPeers)
                .map(ProtoPeerConverter::toProtoUserPeer)
                .toList();
    }

    /**
     * Generic peers go through toProtoPeer one by one, so each proto keeps its own peer type.
     */
    public static List<Peers.Peer> toProtoPeerList(List<Peer> peers) {
        return Stream.of(peers)
                .map(ProtoPeerConverter::toProtoPeer)
                .toList();
    }

    public static List<Peer> fromProtoPeerList(List<Peers.Peer> peers) {
        return Stream.of(peers)
                .map(ProtoPeerConverter::fromProtoPeer)
                .toList();
    }

    public static UserPeer fromProtoUserPeer(Peers.UserPeer userPeer) {
        return new UserPeer(
                userPeer.getUserId(),
                userPeer.getAccessHash()
        );
    }

    /**
     * Channel and group peers follow the same pattern as user peers: the model id goes into the
     * kind-specific id field (channelId, groupId).
     */
    public static Peers.ChannelPeer toProtoChannelPeer(ChannelPeer channelPeer) {
        return Peers.ChannelPeer.newBuilder()
                .setChannelId(channelPeer.getId())
                .setAccessHash(channelPeer.getAccessHash())
                .build();
    }

    public static ChannelPeer fromProtoChannelPeer(Peers.ChannelPeer channelPeer) {
        return new ChannelPeer(
                channelPeer.getChannelId(),
                channelPeer.getAccessHash()
        );
    }

    public static Peers.GroupPeer toProtoGroupPeer(GroupPeer groupPeer) {
        return Peers.GroupPeer.newBuilder()
                .setGroupId(groupPeer.getId())
                .setAccessHash(groupPeer.getAccessHash())
                .build();
    }

    public static GroupPeer fromProtoGroupPeer(Peers.GroupPeer groupPeer) {
        return new GroupPeer(
                groupPeer.getGroupId(),
                groupPeer.getAccessHash()
        );
    }

    /**
     * The peer type is handed to the Peer constructor as returned, with no mapping step, and
     * toProtoPeer passes getType straight back to setPeerType.
     */
    public static Peer fromProtoPeer(Peers.Peer peer) {
        return new Peer(
                peer.getId(),
                peer.getAccessHash(),
                peer.getPeerType()
        );
    }

    public static Peers.Peer toProtoPeer(Peer peer) {
        return Peers.Peer.newBuilder()
                .setAccessHash(peer.getAccessHash())
                .setId(peer.getId())
                .setPeerType(peer.getType())
                .build();
    }

    /**
     * List counterpart of fromProtoUserPeer, used where the server returns several user peers.
     */
    public static List<UserPeer> fromProtoUserPeerList(List<Peers.UserPeer> userPeers) {
        return Stream.of(userPeers)
                .map(ProtoPeerConverter::fromProtoUserPeer)
                .toList();
    }
}
