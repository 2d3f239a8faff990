package jp.co.alravel.pisa.libs.exception;

/**
 * セッションが無効の場合に振る例外。<br>
 * 
 */
public class SessionTimeoutException extends RuntimeException {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -4153113418248425410L;

}
