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
     * Fallback charset used when the connection reports no Content-Encoding.
     */
    protected String encoding = "UTF-8";

    protected abstract Object parseReader(BufferedReader reader) throws IOException;

    @Override
    protected final Object parse(InputStream inputStream, HttpURLConnection conn) throws IOException {
        BufferedReader reader = null;
        Object ret;

        try {
            String contentEncoding = conn.getContentEncoding();
            // The Content-Encoding header value is used as the charset name. An unsupported name
            // makes InputStreamReader throw UnsupportedEncodingException.
            String charset = contentEncoding != null ? contentEncoding : encoding;
            reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            ret = parseReader(reader);
        } finally {
            if(reader != null) {
                // Closing the reader also closes the underlying stream. The base class then closes
                // it a second time.
                reader.close();
            }
        }

        return ret;
    }

    @Override
    protected void validateResponse(HttpResult result) {
        // This matches "text/" anywhere in the content type. A null contentType throws
        // NullPointerException instead of InvalidContentTypeException.
        if (!result.contentType.contains("text/")) {
            throw new InvalidContentTypeException(result);
        }
    }
}
