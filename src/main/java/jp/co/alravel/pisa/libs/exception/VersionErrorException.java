/*
 * Unchecked exception whose message ErrorHandler shows in the download dialog.
 */
package jp.co.alravel.pisa.libs.exception;

public class VersionErrorException extends RuntimeException {

    private static final long serialVersionUID = 8041872011722267304L;

    public VersionErrorException(String detailMessage) {
        super(detailMessage);
    }

}
