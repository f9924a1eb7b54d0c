/*
 * Wraps a protobuf sticker message as message content tagged STICKER, with no extra state beyond
 * the proto-based base class.
 */
package im.yzer.chat.data.model.message.content;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.message.MessageType;

public class StickerMessageContent extends ProtoBasedMessageContent<MessagesTypes.StickerMessage> {
    public StickerMessageContent(final MessagesTypes.StickerMessage protoMessage) {
        super(MessageType.STICKER, protoMessage);
    }
}
