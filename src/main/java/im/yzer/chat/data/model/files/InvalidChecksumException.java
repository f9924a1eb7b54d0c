/*
 * Unchecked exception type that adds no state or behaviour. Each of its five constructors passes
 * its arguments straight to the matching RuntimeException constructor, so callers need no throws
 * clause.
 */
package im.yzer.chat.data.model.files;

public class InvalidChecksumException extends RuntimeException {

    public InvalidChecksumException() {
    }

    public InvalidChecksumException(String message) {
        super(message);
    }

    public InvalidChecksumException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidChecksumException(Throwable cause) {
        super(cause);
    }

    public InvalidChecksumException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
