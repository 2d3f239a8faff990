/*
 * Template for reading an HTTP response. The public parse opens the stream through openStream,
 * runs validateResponse, then passes the buffered stream to the subclass's parse, and closes the
 * stream in finally. Subclasses override openStream to read another stream and validateResponse to
 * reject results.
 */
package jp.co.alravel.pisa.http.handler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.alravel.pisa.http.HttpResult;
import jp.co.alravel.pisa.http.ResponseParser;

import org.xml.sax.SAXException;

public abstract class HttpResponseHandler implements ResponseParser {

    protected abstract Object parse(InputStream inputStream, HttpURLConnection conn) throws IOException, ParserConfigurationException, SAXException;

    /**
     * 暗黙的にリソースの開放を行う。
     */
    @Override
    public final Object parse(HttpURLConnection conn, HttpResult result) throws IOException, ParserConfigurationException, SAXException {
        BufferedInputStream is = null;

        try {
            // HttpURLConnection.getInputStream throws IOException for error status codes, and that
            // makes this method return null instead of throwing.
            try {
                is = new BufferedInputStream(openStream(conn));
            } catch (IOException e) {
                // ストリームを開けない場合は null を返す。
                return null;
            }

            // Runs after the stream is open, so an exception thrown here still reaches the finally
            // that closes it.
            validateResponse(result);

            return parse(is, conn);
        }
        finally {
            if (is != null) {
                is.close();
            }
        }
    }

    protected InputStream openStream(HttpURLConnection conn) throws IOException {
        return conn.getInputStream();
    }

    /**
     * The response validation
     */
    protected void validateResponse(HttpResult result) {
    }
}
