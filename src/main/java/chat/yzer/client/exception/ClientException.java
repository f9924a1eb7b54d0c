/*
 * Unchecked client error; the FSM fails a write's CompletableSubject with it when the current
 * state cannot send.
 */
package chat.yzer.client.exception;

public class ClientException extends RuntimeException {
    public ClientException() {
    }

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
