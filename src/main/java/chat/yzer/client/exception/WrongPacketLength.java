/*
 * Unchecked exception that adds nothing to RuntimeException except its own type, so callers can
 * catch it on its own.
 */
package chat.yzer.client.exception;

public class WrongPacketLength extends RuntimeException {
    public WrongPacketLength() {
    }

    public WrongPacketLength(String message) {
        super(message);
    }

    public WrongPacketLength(String message, Throwable cause) {
        super(message, cause);
    }

    public WrongPacketLength(Throwable cause) {
        super(cause);
    }
}
