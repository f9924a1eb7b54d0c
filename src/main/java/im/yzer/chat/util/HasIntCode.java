/*
 * Gives enums an integer code; getByCode scans the given constants and returns the first match, or
 * null.
 */
package im.yzer.chat.util;

public interface HasIntCode {

    int getCode();

    class EnumUtil {

        public static <T extends Enum & HasIntCode> T getByCode(int code, T[] values) {
            for (T value : values) {
                if (code == value.getCode()) {
                    return value;
                }
            }
            return null;
        }
    }
}
