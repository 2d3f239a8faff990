/*
 * Applies RequestBase's cache, timeout, user-agent and certificate settings, then sets the method
 * to GET.
 */
package jp.co.alravel.pisa.http.request;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * <p>"GET" HTTP リクエストを表すクラス。</p>
 */
public final class GetRequest extends RequestBase {
	
	@Override
	public void configure(HttpURLConnection conn) throws ProtocolException {
		super.configure(conn);
		conn.setRequestMethod("GET");
	}
	
}
