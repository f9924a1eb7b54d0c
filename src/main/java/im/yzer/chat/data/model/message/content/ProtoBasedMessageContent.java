/*
 * Generic content backed by a single protobuf message and a fixed message type. Its main bytes are
 * the proto's serialization, and by default it has no additional content. Subclasses that keep
 * extra state override the additional-content pair.
 */
package im.yzer.chat.data.model.message.content;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;

import im.yzer.chat.data.model.message.MessageType;

public class ProtoBasedMessageContent<T extends com.google.protobuf.Message> extends MessageContent {
    private final MessageType messageType;
    /**
     * Protected, so subclasses can read the proto's fields directly without the getter.
     */
    protected final T protoMessage;

    public ProtoBasedMessageContent(final MessageType messageType, final T protoMessage) {
        this.messageType = messageType;
        this.protoMessage = protoMessage;
    }

    @Override
    public MessageType getMessageContentType() {
        return messageType;
    }

    public T getProtoMessage() {
        return protoMessage;
    }

    @Override
    public void applyAdditionalContent(@Nullable final byte[] additionalContent) throws InvalidProtocolBufferException {
        // default implementation does nothing
    }

    @Override
    public byte[] toByteArray() {
        // Serializes afresh on each call, and hasSameContent invokes this for both sides.
        return protoMessage.toByteArray();
    }

    @Override
    public byte[] getAdditionalContentBytes() {
        // Null signals no additional content; a subclass that returns bytes here must accept them
        // back in applyAdditionalContent.
        return null;
    }
}
