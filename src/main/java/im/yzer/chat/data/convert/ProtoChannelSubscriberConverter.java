/*
 * Builds ChannelSubscriber models from subscriber messages. Each subscriber message names only the
 * user, so the caller supplies the channel peer, and it is converted and attached to each result.
 */
package im.yzer.chat.data.convert;

import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriber;

import java.util.List;

public class ProtoChannelSubscriberConverter {

    public static ChannelSubscriber fromProtoSubscriber(Peers.ChannelPeer channelPeer, Channels.Subscriber protoSubscriber) {
        return new ChannelSubscriber(
            ProtoPeerConverter.fromProtoUserPeer(protoSubscriber.getUser()),
            ProtoPeerConverter.fromProtoChannelPeer(channelPeer),
            protoSubscriber.getDate(),
            protoSubscriber.getIsAdmin(),
            protoSubscriber.getIsOwner()
        );
    }

    /**
     * Output order follows the input list, and an empty list gives an empty result.
     */
    public static List<ChannelSubscriber> fromProtoSubscribers(Peers.ChannelPeer channelPeer, List<Channels.Subscriber> protoSubscribers) {
        return Stream.of(protoSubscribers).map(s -> fromProtoSubscriber(channelPeer, s)).toList();
    }

}
