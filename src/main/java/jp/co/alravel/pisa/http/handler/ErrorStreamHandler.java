/*
 * Reads the connection's error stream as text. The content-type check is skipped, so any error
 * body comes back as a string.
 */
package jp.co.alravel.pisa.http.handler;

import java.io.InputStream;
import java.net.HttpURLConnection;

import jp.co.alravel.pisa.http.HttpResult;

public final class ErrorStreamHandler extends TextResponseHandler {
    @Override
    protected final void validateResponse(HttpResult result) {
    }

    @Override
    protected final InputStream openStream(HttpURLConnection conn) {
        return conn.getErrorStream();

    }
}
