/*
 * Decodes an HTTP response body as text. parse builds a reader in the charset named by the
 * Content-Type header, or in encoding when the header names none, passes it to the subclass's
 * parseReader, and closes it afterwards. validateResponse rejects results whose content type lacks
 * "text/".
 */
package jp.co.alravel.pisa.http.handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import jp.co.alravel.pisa.http.HttpResult;
import jp.co.alravel.pisa.http.exception.InvalidContentTypeException;

public abstract class CharsetResponseHandler extends HttpResponseHandler {

    /**
     * Fallback charset used when the Content-Type of the connection has no charset parameter.
     */
    protected String encoding = "UTF-8";

    protected abstract Object parseReader(BufferedReader reader) throws IOException;

    @Override
    protected final Object parse(InputStream inputStream, HttpURLConnection conn) throws IOException {
        BufferedReader reader = null;
        Object ret;

        try {
            String contentCharset = charsetOf(conn.getContentType());
            // The charset parameter of the Content-Type header is used as the charset name. An
            // unsupported name makes InputStreamReader throw UnsupportedEncodingException.
            String charset = contentCharset != null ? contentCharset : encoding;
            reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            ret = parseReader(reader);
        } finally {
            if(reader != null) {
                reader.close();
            }
        }

        return ret;
    }

    /**
     * Splits the header on ';', trims each part and matches "charset=" ignoring case, then trims
     * the value and strips double quotes. For example, 'text/html; Charset="UTF-8"' gives UTF-8.
     * Returns null for a null header, for no charset part or for an empty value, so parse falls
     * back to encoding.
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                    String value = param.substring(8).trim().replace("\"", "");
                    return value.isEmpty() ? null : value;
                }
            }
        }
        return null;
    }

    @Override
    protected void validateResponse(HttpResult result) {
        // This is a substring test: text/plain and text/html pass, while application/json throws.
        if (!result.contentType.contains("text/")) {
            throw new InvalidContentTypeException(result);
        }
    }
}
