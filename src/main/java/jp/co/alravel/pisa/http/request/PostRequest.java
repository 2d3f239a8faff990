/*
 * Applies the shared RequestBase settings, then sets POST and turns on output so that a body
 * writer can call getOutputStream on the connection.
 */
package jp.co.alravel.pisa.http.request;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * <p>"POST" HTTP リクエストを表すクラス。</p>
 */
public final class PostRequest extends RequestBase {
	
	@Override
	public void configure(HttpURLConnection conn) throws ProtocolException {
		super.configure(conn);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true); // POST では 必須
	}
	
}
