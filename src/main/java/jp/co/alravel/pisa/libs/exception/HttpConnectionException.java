/*
 * Unchecked exception with a message; ErrorHandler shows the fixed O0007 resource for it, and only
 * while no exit dialog is visible.
 */
package jp.co.alravel.pisa.libs.exception;

public class HttpConnectionException extends RuntimeException {

    public HttpConnectionException(String errorMessage) {
        super(errorMessage);
    }
    
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -2892949618597518006L;

}
