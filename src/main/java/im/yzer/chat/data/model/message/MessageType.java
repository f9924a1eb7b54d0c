/*
 * Maps each kind of message content to a stored int code and to a protobuf content case. Each
 * constant reads content two ways: parseContent decodes stored bytes into the matching protobuf
 * type, and createByProtoMessage takes the submessage from an already decoded Message. Room stores
 * the type with toCode and reads it back with findByCode, while findByProtoCase picks the constant
 * for an incoming message by its case.
 */
package im.yzer.chat.data.model.message;

import androidx.room.TypeConverter;

import com.google.protobuf.InvalidProtocolBufferException;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.message.content.ContactMessageContent;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.ForwardedMessageContent;
import im.yzer.chat.data.model.message.content.LocationMessageContent;
import im.yzer.chat.data.model.message.content.MessageContent;
import im.yzer.chat.data.model.message.content.ServiceMessageContent;
import im.yzer.chat.data.model.message.content.StickerMessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.util.HasIntCode;

public enum MessageType implements HasIntCode {

    TEXT(0, MessagesTypes.Message.ContentCase.TEXT) {
        @Override
        public MessageContent parseContent(byte[] protoContent) throws InvalidProtocolBufferException {
            return new TextMessageContent(MessagesTypes.TextMessage.parseFrom(protoContent));
        }

        @Override
        public MessageContent createByProtoMessage(MessagesTypes.Message message) {
            return new TextMessageContent(message.getText());
        }
    },

    SERVICE(1, MessagesTypes.Message.ContentCase.SERVICE) {
        @Override
        public MessageContent parseContent(byte[] protoContent) throws InvalidProtocolBufferException {
            return new ServiceMessageContent(MessagesTypes.ServiceMessage.parseFrom(protoContent));
        }

        @Override
        public MessageContent createByProtoMessage(MessagesTypes.Message message) {
            return new ServiceMessageContent(message.getService());
        }
    },

    /**
     * Codes differ from declaration order: STICKER is 3 but declared before DOCUMENT at 2. Stored
     * rows hold the code, not the ordinal, so constants can be reordered, but changing a code
     * breaks rows already saved.
     */
    STICKER(3, MessagesTypes.Message.ContentCase.STICKER) {
        @Override
        public MessageContent parseContent(byte[] protoContent) throws InvalidProtocolBufferException {
            return new StickerMessageContent(MessagesTypes.StickerMessage.parseFrom(protoContent));
        }

        @Override
        public MessageContent createByProtoMessage(MessagesTypes.Message message) {
            return new StickerMessageContent(message.getSticker());
        }
    },

    DOCUMENT(2, MessagesTypes.Message.ContentCase.DOCUMENT) {
        @Override
        public MessageContent parseContent(byte[] protoContent) throws InvalidProtocolBufferException {
            return new DocumentMessageContent(MessagesTypes.DocumentMessage.parseFrom(protoContent));
        }

        @Override
        public MessageContent createByProtoMessage(MessagesTypes.Message message) {
            return new DocumentMessageContent(message.getDocument());
        }
    },

    FORWARDED(4, MessagesTypes.Message.ContentCase.FORWARDED) {
        @Override
        public MessageContent parseContent(byte[] protoContent) throws InvalidProtocolBufferException {
            return new ForwardedMessageContent(MessagesTypes.ForwardedMessage.parseFrom(protoContent));
        }

        @Override
        public MessageContent createByProtoMessage(MessagesTypes.Message message) {
            return new ForwardedMessageContent(message.getForwarded());
        }
    },

    LOCATION(5, MessagesTypes.Message.ContentCase.LOCATION) {
        @Override
        public MessageContent parseContent(byte[] protoContent) throws InvalidProtocolBufferException {
            return new LocationMessageContent(MessagesTypes.LocationMessage.parseFrom(protoContent));
        }

        @Override
        public MessageContent createByProtoMessage(MessagesTypes.Message message) {
            return new LocationMessageContent(message.getLocation());
        }
    },

    CONTACT(6, MessagesTypes.Message.ContentCase.CONTACT) {
        @Override
        public MessageContent parseContent(byte[] protoContent) throws InvalidProtocolBufferException {
            return new ContactMessageContent(MessagesTypes.ContactMessage.parseFrom(protoContent));
        }

        @Override
        public MessageContent createByProtoMessage(MessagesTypes.Message message) {
            return new ContactMessageContent(message.getContact());
        }
    };

    private final int code;
    /**
     * Links each constant to one protobuf oneof case; findByProtoCase relies on no two constants
     * sharing one.
     */
    private final MessagesTypes.Message.ContentCase protoContentCase;

    MessageType(int code, MessagesTypes.Message.ContentCase protoContentCase) {
        this.code = code;
        this.protoContentCase = protoContentCase;
    }

    /**
     * Used when the full Message is already parsed; the content object wraps the submessage of
     * this constant's case.
     */
    public abstract MessageContent createByProtoMessage(MessagesTypes.Message message);

    /**
     * Used for stored bytes; invalid bytes throw InvalidProtocolBufferException instead of
     * returning a value.
     */
    public abstract MessageContent parseContent(byte[] protoContent) throws InvalidProtocolBufferException;

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Room type converter used to write the column.
     */
    @TypeConverter
    public static int toCode(MessageType type) {
        return type.getCode();
    }

    @TypeConverter
    public static MessageType findByCode(int code) {
        return EnumUtil.getByCode(code, values());
    }

    /**
     * Linear scan over the seven constants. A case none of them lists, such as a message with no
     * content set, throws a RuntimeException.
     */
    public static MessageType findByProtoCase(MessagesTypes.Message.ContentCase contentCase) {
        for (MessageType messageType : values()) {
            if (messageType.protoContentCase == contentCase) {
                return messageType;
            }
        }
        throw new RuntimeException("Unknown content case " + contentCase);
    }

}
