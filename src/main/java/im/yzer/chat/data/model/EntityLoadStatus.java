/*
 * Two-valued load state stored in Room as an int code; the two converters map a status to its code
 * and back, so FULL becomes 1 and 1 is looked up through EnumUtil.
 */
package im.yzer.chat.data.model;

import androidx.room.TypeConverter;

import im.yzer.chat.util.HasIntCode;

public enum EntityLoadStatus implements HasIntCode {
    PARTIAL(0),
    FULL(1);

    private final int code;

    EntityLoadStatus(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @TypeConverter
    public static int toCode(EntityLoadStatus loadStatus) {
        return loadStatus.getCode();
    }

    @TypeConverter
    public static EntityLoadStatus findByCode(int code) {
        return EnumUtil.getByCode(code, values());
    }
}
