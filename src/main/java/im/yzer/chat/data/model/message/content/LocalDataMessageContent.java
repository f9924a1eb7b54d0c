/*
 * Base for content whose proto is paired with client-side data, such as a thumbnail and an
 * uploaded flag, kept outside the wire proto. That local data is persisted through the
 * additional-content bytes, and it gates sending until the upload is marked done.
 */
package im.yzer.chat.data.model.message.content;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.LocalMessages;
import im.yzer.chat.data.model.message.MessageType;

public abstract class LocalDataMessageContent<T extends com.google.protobuf.Message>
        extends ProtoBasedMessageContent<T> {
    /**
     * Null when nothing is stored locally for this content.
     */
    @Nullable
    private LocalMessages.LocalMessageData localData;

    public LocalDataMessageContent(final MessageType messageType, final T protoMessage) {
        super(messageType, protoMessage);
    }

    public void setLocalData(final LocalMessages.LocalMessageData localData) {
        this.localData = localData;
    }

    @Nullable
    public LocalMessages.LocalMessageData getLocalData() {
        return localData;
    }

    @Nullable
    public Files.Thumb getLocalThumb() {
        // Null when there is no local data; otherwise the proto getter yields the thumb field,
        // which is a default instance when unset.
        return localData == null ? null : localData.getThumb();
    }

    @Override
    public void applyAdditionalContent(@Nullable final byte[] additionalContent)
            throws InvalidProtocolBufferException {
        // Null input leaves any existing local data untouched rather than clearing it.
        if (additionalContent != null) {
            localData = LocalMessages.LocalMessageData.parseFrom(additionalContent);
        }
    }

    @Override
    public byte[] getAdditionalContentBytes() {
        return localData == null ? null : localData.toByteArray();
    }

    @Override
    public boolean canBeSent() {
        // Content with no local data can be sent at once; content with local data waits until its
        // uploaded flag is true.
        return localData == null || localData.getUploaded();
    }
}
