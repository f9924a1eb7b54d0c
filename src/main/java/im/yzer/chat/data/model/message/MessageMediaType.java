/*
 * Classifies a message by the kind of media it carries and converts that kind to and from an
 * integer for Room. findByMessageContent inspects document, forwarded and text content. The codes
 * from toCode are what the DAO media queries compare in their IN lists. The numbers attached to
 * the constants must therefore stay stable, or stored rows change meaning.
 */
package im.yzer.chat.data.model.message;

import androidx.room.TypeConverter;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.ForwardedMessageContent;
import im.yzer.chat.data.model.message.content.MessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.util.HasIntCode;

public enum MessageMediaType implements HasIntCode {
    NONE(0), FILE(1), PHOTO(2), VIDEO(3), AUDIO(4), WEB_PAGE(5);

    private final int code;

    MessageMediaType(int i) {
        code = i;
    }

    /**
     * Forwarded content is resolved by recursing into the original message's actual content, so a
     * forwarded photo counts as PHOTO. Content types other than document, forwarded and text map
     * to NONE.
     */
    public static MessageMediaType findByMessageContent(MessageContent content) {
        switch (content.getMessageContentType()) {
            case DOCUMENT:
                DocumentMessageContent d = (DocumentMessageContent) content;
                switch (d.getProtoMessage().getExtCase()) {
                    case PHOTO:
                        return PHOTO;
                    case VIDEO:
                        return VIDEO;
                    case AUDIO:
                        return AUDIO;
                    case EXT_NOT_SET:
                        return NONE;
                    default:
                        // other document kinds are plain file attachments
                        return FILE;
                }
            case FORWARDED:
                ForwardedMessageContent f = (ForwardedMessageContent) content;
                return findByMessageContent(f.getOriginalMessage().getActualContent());
            case TEXT:
                TextMessageContent t = (TextMessageContent) content;
                MessagesTypes.TextMessage p = t.getProtoMessage();
                // The checks run in a fixed order, so a text with both a web page and an image is
                // classed as WEB_PAGE.
                if (p.hasWebpage()) {
                    return WEB_PAGE;
                } else if (p.hasAudio()) {
                    return AUDIO;
                } else if (p.hasImage()) {
                    return PHOTO;
                } else if (p.hasVideo()) {
                    return VIDEO;
                } else {
                    return NONE;
                }
            default:
                return NONE;
        }
    }

    @TypeConverter
    public static int toCode(MessageMediaType status) {
        return status.getCode();
    }

    /**
     * The lookup is delegated to EnumUtil, which is given every constant.
     */
    @TypeConverter
    public static MessageMediaType findByCode(int code) {
        return EnumUtil.getByCode(code, MessageMediaType.values());
    }

    @Override
    public int getCode() {
        return code;
    }
}
