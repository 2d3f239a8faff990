/*
 * Unchecked exception carrying a message, which ErrorHandler shows as text in its exit dialog.
 */
package jp.co.alravel.pisa.libs.exception;

public class DeviceErrorException extends RuntimeException {

    private static final long serialVersionUID = 1434246563542622103L;

    public DeviceErrorException(String detailMessage) {
        super(detailMessage);
    }

}
