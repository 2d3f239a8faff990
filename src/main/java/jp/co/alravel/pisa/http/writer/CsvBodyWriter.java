/*
 * Writes the body as toString text in UTF-8, with the header Content-Type set to text/csv instead
 * of text/plain.
 */
package jp.co.alravel.pisa.http.writer;

import java.net.HttpURLConnection;

public final class CsvBodyWriter extends StringBodyWriter {
	
	@Override
	public void configure(HttpURLConnection conn) {
		conn.setRequestProperty("Content-Type", "text/csv");
	}
	
}
