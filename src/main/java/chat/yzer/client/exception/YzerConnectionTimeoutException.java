/*
 * Checked TimeoutException subtype that can be caught apart from other timeouts; it carries only
 * an optional message.
 */
package chat.yzer.client.exception;

import java.util.concurrent.TimeoutException;

public class YzerConnectionTimeoutException extends TimeoutException {
    public YzerConnectionTimeoutException() {
    }

    public YzerConnectionTimeoutException(String message) {
        super(message);
    }
}
