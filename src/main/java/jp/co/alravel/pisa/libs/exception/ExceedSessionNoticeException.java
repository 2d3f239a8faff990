/*
 * Unchecked exception with a message; ErrorHandler answers it with the fixed O0040 exit-dialog
 * message, not this text.
 */
package jp.co.alravel.pisa.libs.exception;

public class ExceedSessionNoticeException extends RuntimeException {


    private static final long serialVersionUID = 9098738878291674015L;

    public ExceedSessionNoticeException(String detailMessage) {
        super(detailMessage);
    }

}
