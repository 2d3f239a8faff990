/*
 * Unchecked exception that carries a result code and a message. The message is also handed to
 * RuntimeException, so getMessage and getErrorMessage return the same text.
 */
package jp.co.alravel.pisa.libs.exception;

/**
 * HTTP連携サービスが正常以外の結果コードを返したときにスローされる例外（結果コードとメッセージを保持）
 */
public class HttpServerValidationException extends RuntimeException {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 結果コード
     */
    private final String errorCode;

    /**
     * メッセージ
     */
    private final String errorMessage;

    public HttpServerValidationException(String errorCode, String errorMessage) {
        super(errorMessage);
        // Both fields are final and set only here, so the code and message stay fixed for the
        // exception's life.
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * @return errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
