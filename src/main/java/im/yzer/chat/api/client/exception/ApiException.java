/*
 * Carries a server error's code and type as a checked exception, so callers can branch on either
 * value; the message text is built from both, as "ApiException code=..., errorType=...".
 */
package im.yzer.chat.api.client.exception;

import im.yzer.chat.api.proto.Common;

public class ApiException extends Exception {

    private final Common.ErrorCode errorCode;
    private final Common.ErrorType errorType;

    public ApiException(Common.ResponseError error) {
        this(error.getCode(), error.getMessage());
    }

    public ApiException(Common.ErrorCode errorCode, Common.ErrorType errorType) {
        super("ApiException code=" + errorCode + ", errorType=" + errorType);

        this.errorCode = errorCode;
        this.errorType = errorType;
    }

    public Common.ErrorCode getErrorCode() {
        return errorCode;
    }

    public Common.ErrorType getErrorType() {
        return errorType;
    }
}
