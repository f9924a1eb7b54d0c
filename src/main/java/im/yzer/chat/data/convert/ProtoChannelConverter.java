/*
 * Turns server channel messages into Channel models, from either the short Channel form or the
 * FullChannel form with an owner id supplied by the caller.
 */
package im.yzer.chat.data.convert;

import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.peer.ChannelPeer;

public class ProtoChannelConverter {

    /**
     * The short form carries no owner, so 0L fills the slot that fromProtoFullChannel fills from
     * its ownerId argument. The avatar is null when the message has none.
     */
    public static Channel fromProtoChannel(Channels.Channel protoChannel) {
        return new Channel(
            new ChannelPeer(
                protoChannel.getId(),
                protoChannel.getAccessHash()
            ),
            0L,
            protoChannel.getCreateDate(),
            protoChannel.getShortname(),
            protoChannel.getTitle(),
            protoChannel.getAbout(),
            protoChannel.hasAvatar() ? protoChannel.getAvatar() : null,
            protoChannel.getSubsCount(),
            0,
            protoChannel.getIsDeleted()
        );
    }

    public static Channel fromProtoFullChannel(long ownerId, Channels.FullChannel protoChannel) {
        // Here the avatar getter runs without a hasAvatar check, so an absent avatar arrives as
        // protobuf's default instance rather than null.
        return new Channel(
            new ChannelPeer(
                protoChannel.getId(),
                protoChannel.getAccessHash()
            ),
            ownerId,
            protoChannel.getCreateDate(),
            protoChannel.getShortname(),
            protoChannel.getTitle(),
            protoChannel.getAbout(),
            protoChannel.getAvatar(),
            protoChannel.getSubsCount(),
            0,
            protoChannel.getIsDeleted()
        );
    }

}
