/*
 * Exception type for the client that carries only a message, which goes straight to
 * ClientException.
 */
package chat.yzer.client.exception;

public class ProtocolException extends ClientException {
    public ProtocolException(String message) {
        super(message);
    }
}
