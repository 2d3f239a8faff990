/*
 * Unchecked exception carrying a URL string, set by its constructor and read back through getUrl;
 * it is built without a message.
 */
package jp.co.alravel.pisa.libs.exception;

public class UnreadDocumentsException extends RuntimeException {

    private String url;

    public UnreadDocumentsException(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 1L;
}
