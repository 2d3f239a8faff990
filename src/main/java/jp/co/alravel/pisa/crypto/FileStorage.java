/*
 * Reads and writes whole byte arrays in the application's private files directory and wraps I/O
 * failures in RuntimeException. Encryptor relies on readFile returning null for a missing file to
 * know when to generate a value.
 */
package jp.co.alravel.pisa.crypto;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileStorage {
    /**
     * MODE_PRIVATE replaces any existing file of the same name and keeps the file private to this
     * app.
     */
    public static void writeFile(Context context, String path, byte[] data) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(path, Context.MODE_PRIVATE);
            fos.write(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Exceptions from close are dropped so they cannot replace the exception already being thrown.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) { /* ignore */}
        }
    }

    public static byte[] readFile(Context context, String path) {
        final File file = new File(context.getFilesDir(), path);
        byte[] data = null;
        // A missing file gives null rather than an exception, and a zero-length file gives an
        // empty array.
        if (file.exists()) {
            // A length above Integer.MAX_VALUE cannot fit in an array, so it is rejected before
            // allocation.
            if (file.length() > Integer.MAX_VALUE) {
                throw new RuntimeException("FileUtils: too large file. file length=" + file.length());
            }
            data = new byte[(int) file.length()];
            FileInputStream fis = null;
            try {
                fis = context.openFileInput(path);
                fis.read(data);
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                closeQuietly(fis);
            }
        }
        return data;
    }
}
