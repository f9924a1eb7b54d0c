/*
 * Maps a textual mime type to the protobuf Mimetype enum by case-insensitive substring tests in a
 * fixed order, where the first match wins.
 */
package im.yzer.chat.data.model.files;

import android.text.TextUtils;

import im.yzer.chat.api.proto.Files;

public class MimeTypeUtils {

    static Files.Mimetype toMimeEnum(String mime) {
        if (!TextUtils.isEmpty(mime)) {
            String mimeToLower = mime.toLowerCase();
            // "image/jpeg" gives JPEG and "video/mp4" gives MP4. "image/png; name=a.gif" gives PNG
            // because png is tested before gif.
            if (mimeToLower.contains("jpeg")) {
                return Files.Mimetype.JPEG;
            } else if (mimeToLower.contains("png")) {
                return Files.Mimetype.PNG;
            } else if (mimeToLower.contains("gif")) {
                return Files.Mimetype.GIF;
            } else if (mimeToLower.contains("mov")) {
                return Files.Mimetype.MOV;
            } else if (mimeToLower.contains("mp4")) {
                return Files.Mimetype.MP4;
            } else if (mimeToLower.contains("pdf")) {
                return Files.Mimetype.PDF;
            } else {
                return Files.Mimetype.UNKNOWN;
            }
        } else {
            // Null or empty input gives UNKNOWN.
            return Files.Mimetype.UNKNOWN;
        }
    }
}
