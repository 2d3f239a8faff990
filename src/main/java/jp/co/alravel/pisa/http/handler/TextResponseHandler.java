package jp.co.alravel.pisa.http.handler;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Text response handler, uses the charset specified in the content-type.
 *
 */
public class TextResponseHandler extends CharsetResponseHandler {

    @Override
    protected final Object parseReader(BufferedReader reader) throws IOException {
        // The body is read as it is, line breaks included.
        char[] buffer = new char[4096];
        int length;
        StringBuilder sb = new StringBuilder();

        while ((length = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, length);
        }

        // An empty body yields "", not null.
        return sb.toString();
    }
}
