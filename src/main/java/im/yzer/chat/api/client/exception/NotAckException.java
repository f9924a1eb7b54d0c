/*
 * Checked exception that keeps an int code and puts it in the message, e.g. code 3 and text "x"
 * give "NotAckException code=3, message=x".
 */
package im.yzer.chat.api.client.exception;

public class NotAckException extends Exception {

    private final int code;

    public NotAckException(int code, String message) {
        super("NotAckException code=" + code + ", message=" + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
