/*
 * HttpExecutor calls configure and then writeBody on the same connection, after the request
 * settings and before reading the response code.
 */
package jp.co.alravel.pisa.http;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * <p>{@link HttpURLConnection} の設定と書き込みを行う手続きを表すインターフェース。</p>
 */
public interface RequestConfigurer {
	
	void configure(HttpURLConnection conn);
	
	void writeBody(HttpURLConnection conn, Object body) throws IOException;
	
}
