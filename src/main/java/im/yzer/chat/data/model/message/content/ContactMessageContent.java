/*
 * Wraps a protobuf contact message as message content tagged CONTACT, and inherits all
 * serialization and comparison behavior from the proto-based base class.
 */
package im.yzer.chat.data.model.message.content;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.message.MessageType;

public class ContactMessageContent extends ProtoBasedMessageContent<MessagesTypes.ContactMessage> {
    public ContactMessageContent(final MessagesTypes.ContactMessage protoMessage) {
        super(MessageType.CONTACT, protoMessage);
    }
}
