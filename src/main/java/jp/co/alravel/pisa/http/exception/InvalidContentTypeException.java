/*
 * Unchecked exception carrying the HttpResult whose content type was rejected. Its message is that
 * result's string form.
 */
package jp.co.alravel.pisa.http.exception;

import jp.co.alravel.pisa.http.HttpResult;

public class InvalidContentTypeException extends RuntimeException {
    private final HttpResult httpResponse;

    public InvalidContentTypeException(HttpResult httpResponse) {
        super(httpResponse.toString());
        this.httpResponse = httpResponse;
    }

    public HttpResult getHttpResponse() {
        return httpResponse;
    }
}
