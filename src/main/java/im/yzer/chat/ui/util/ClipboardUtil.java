/*
 * Copies a string to the system clipboard as a plain-text clip labelled "text". A null argument is
 * copied as an empty string.
 */
package im.yzer.chat.ui.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    public static void copyText(Context context, String text) {
        if (text == null) {
            text = "";
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }
}
