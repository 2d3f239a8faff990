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
        // readLine strips line terminators, so the returned text has its line breaks removed. For
        // example, "a\nb" becomes "ab".
        String line;
        StringBuilder sb = new StringBuilder();

        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }

        // An empty body yields "", not null.
        return sb.toString();
    }
}
