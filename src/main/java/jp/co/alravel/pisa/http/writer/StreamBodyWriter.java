/*
 * Opens the connection's output stream, hands it to the subclass's writeTo, and closes it in a
 * finally block, so the stream is closed even when writing throws.
 */
package jp.co.alravel.pisa.http.writer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import jp.co.alravel.pisa.http.RequestConfigurer;

/**
 * <p>{@link OutputStream} にリクエストの内容を書き込む手続きを表すクラス。</p>
 * <p>リソース管理を行う。</p>
 */
public abstract class StreamBodyWriter implements RequestConfigurer {
	
	public final void writeBody(HttpURLConnection conn, Object requestObj) throws IOException {
		
		OutputStream os = null;
		try {
			// HttpURLConnection only allows this when doOutput is true, which PostRequest sets.
			os = conn.getOutputStream();
			this.writeTo(os, requestObj);
		} finally {
			if (os != null) {
				os.close();
			}
		}
		
	}
	
	protected abstract void writeTo(OutputStream os, Object requestObject) throws IOException;
	
}
