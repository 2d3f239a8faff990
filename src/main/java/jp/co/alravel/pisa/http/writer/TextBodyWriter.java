/*
 * Wraps the stream from StreamBodyWriter in a UTF-8 BufferedWriter and passes it to writeText.
 * configure sends Content-Type text/plain unless a subclass overrides it.
 */
package jp.co.alravel.pisa.http.writer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

/**
 * {@link StreamBodyWriter} の特殊化。
 * リクエストの内容を {@link BufferedWriter} に対して出力する。
 */
public abstract class TextBodyWriter extends StreamBodyWriter {
	
	/**
	 * UTF-8 のエンコーディングで {@link BufferedWriter} に書き込みます。
	 */
	@Override
	protected final void writeTo(OutputStream os, Object requestObj) throws IOException {
		
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			this.writeText(writer, requestObj);
		} finally {
			if (writer != null) {
				// Closing flushes the buffered text into os before StreamBodyWriter closes the
				// stream; without it, text still in the buffer would not reach the connection.
				writer.close();
			}
		}
		
	}
	
	protected abstract void writeText(BufferedWriter writer, Object requestObject) throws IOException;
	
	/**
	 * CsvBodyWriter overrides this to send text/csv instead.
	 */
	public void configure(HttpURLConnection conn) {
		conn.setRequestProperty("Content-Type", "text/plain");
	}
	
}
