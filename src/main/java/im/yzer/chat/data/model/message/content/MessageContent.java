/*
 * Abstract root of all message content. Each content reports its type, serializes to main bytes
 * and optional additional bytes, and can restore the additional bytes after construction.
 */
package im.yzer.chat.data.model.message.content;

import com.google.protobuf.InvalidProtocolBufferException;

import im.yzer.chat.data.model.message.MessageType;

import java.util.Arrays;

public abstract class MessageContent {
    public abstract MessageType getMessageContentType();

    public abstract void applyAdditionalContent(final byte[] additionalContent)
            throws InvalidProtocolBufferException;

    public abstract byte[] toByteArray();

    public abstract byte[] getAdditionalContentBytes();

    /**
     * Equal only when both the main and the additional byte arrays match; Arrays.equals treats two
     * nulls as equal, so contents without additional data compare on main bytes alone.
     */
    public boolean hasSameContent(final MessageContent other) {
        return Arrays.equals(toByteArray(), other.toByteArray()) &&
                Arrays.equals(getAdditionalContentBytes(), other.getAdditionalContentBytes());
    }

    /**
     * Counts every content by default; service content overrides this to count only some events.
     */
    public boolean isCountableInDialog() {
        return true;
    }

    /**
     * Subclasses override this to hold back content that is not ready yet.
     */
    public boolean canBeSent() {
        return true;
    }
}
