package im.yzer.chat.data.model.message;

import androidx.room.TypeConverter;

import im.yzer.chat.util.HasIntCode;

/**
 * Room stores the codes through the converters below, not the ordinals. Changing a code changes
 * the meaning of rows already on disk.
 */
public enum MessageStatus implements HasIntCode {

    /**
     * В процессе отсылки сообщения.
     */
    WAITING(0),

    /**
     * Не удалось отправить сообщение / отправить сообщений не пришел подтверждение.
     */
    ERROR(1),

    NORMAL(2),

    /**
     * Удалённое сообщение.
     */
    DELETED(3),

    /**
     * Таким статусом помечаются сам драфт и сообщения, которые не надо показывать пользователю.
     */
    DRAFT(4);

    private final int code;

    MessageStatus(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @TypeConverter
    public static int toCode(MessageStatus type) {
        return type.getCode();
    }

    @TypeConverter
    public static MessageStatus findByCode(int code) {
        return EnumUtil.getByCode(code, values());
    }

}
