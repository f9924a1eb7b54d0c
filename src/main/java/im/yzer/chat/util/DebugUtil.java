/*
 * Hands Lazy.lazy an unrun lambda that formats epoch milliseconds in the locale's date-time style.
 */
package im.yzer.chat.util;

import java.text.DateFormat;
import java.util.Date;

public class DebugUtil {

    public static Lazy<String> formatDateTimeLazy(Long time) {
        return Lazy.lazy(() -> DateFormat.getDateTimeInstance().format(new Date(time)));
    }
}
