/*
 * Checked exception, message only, thrown when an image file yields no bitmap.
 */
package im.yzer.chat.util.legacy.images;

public class ImageLoadException extends Exception {
    public ImageLoadException(String message) {
        super(message);
    }
}
