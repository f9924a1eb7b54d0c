/*
 * Gives UnresolvedAddressException a readable message. The standard type has only a no-argument
 * constructor, so the text is stored here and returned by getMessage.
 */
package chat.yzer.client.exception;

import java.nio.channels.UnresolvedAddressException;

public class YzerUnresolvedAddressException extends UnresolvedAddressException {

    private final String message;

    public YzerUnresolvedAddressException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
