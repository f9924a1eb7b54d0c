/*
 * Represents a forwarded message. The wire proto holds the forwarded message and an optional
 * channel, while the source peer travels separately as additional content bytes.
 * applyAdditionalContent and getAdditionalContentBytes round-trip that peer through the proto peer
 * converter, so storing and restoring those bytes preserves it. The embedded original message is
 * converted lazily and cached on first access.
 */
package im.yzer.chat.data.model.message.content;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.convert.ProtoMessageConverter;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;

public class ForwardedMessageContent extends ProtoBasedMessageContent<MessagesTypes.ForwardedMessage> {
    /**
     * Peer the message was forwarded from; it is not part of the wire proto, so it is set either
     * directly or from the additional content bytes.
     */
    @Nullable
    private Peer sourcePeer;
    private Message originalMessage;

    public ForwardedMessageContent(final MessagesTypes.ForwardedMessage protoMessage) {
        super(MessageType.FORWARDED, protoMessage);
    }

    @Nullable
    public Peer getSourcePeer() {
        return sourcePeer;
    }

    public void setSourcePeer(final Peer sourcePeer) {
        this.sourcePeer = sourcePeer;
    }

    @Override
    public void applyAdditionalContent(final byte[] additionalContent) throws InvalidProtocolBufferException {
        // Null bytes clear the peer rather than keeping the previous value, unlike the local-data
        // base; malformed bytes throw during parsing, before the field changes.
        sourcePeer = additionalContent == null ? null
                : ProtoPeerConverter.fromProtoPeer(Peers.Peer.parseFrom(additionalContent));
    }

    @Override
    public byte[] getAdditionalContentBytes() {
        // Null when no source peer is set, so hasSameContent treats two peerless forwards as equal
        // on this part.
        return sourcePeer == null ? null : ProtoPeerConverter.toProtoPeer(sourcePeer).toByteArray();
    }

    public ChannelPeer getChannelPeer() {
        final MessagesTypes.ForwardedMessage protoMessage = getProtoMessage();
        // Returns null when the proto has no channel set, so callers must check the result.
        return protoMessage.hasChannel() ? ProtoPeerConverter.fromProtoChannelPeer(protoMessage.getChannel()) : null;
    }

    public Message getOriginalMessage() {
        // After the first conversion, repeated calls return the same cached instance.
        if (originalMessage != null) {
            return originalMessage;
        }

        // The cast selects the converter overload that takes a Peer, and null means no peer is
        // supplied for the conversion.
        originalMessage = ProtoMessageConverter.fromProtoMessage(getProtoMessage().getForwardedMessage(), (Peer) null);
        return originalMessage;
    }
}
