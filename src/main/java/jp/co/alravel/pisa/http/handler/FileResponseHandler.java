/*
 * Copies the response body into the handler's file and returns that File. The base class closes
 * the input stream.
 */
package jp.co.alravel.pisa.http.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An HTTP response handler that downloads the response body into a local file.
 */
public final class FileResponseHandler extends HttpResponseHandler {

    private File file;

    /**
     * The copy buffer is 8192 bytes.
     */
    private int bufferSize = 0x2000;

    public FileResponseHandler() {
    }

    public FileResponseHandler(String fileName) {
        this(new File(fileName));
    }

    private FileResponseHandler(File file) {
        this.file = file;
    }

    @Override
    protected final Object parse(InputStream inputStream, HttpURLConnection conn) throws IOException {
        File ret = file;
        // The output stream is opened before the try, so a failure to create the file propagates
        // with nothing to close. An existing file is overwritten.
        FileOutputStream os = new FileOutputStream(ret);

        try {
            byte[] buf = new byte[bufferSize];
            int size;

            // read returns -1 at end of stream, which ends the copy.
            while ((size = inputStream.read(buf)) > 0) {
                os.write(buf, 0, size);
            }
        } finally {
            os.close();
        }

        return ret;
    }
}
