/*
 * Accepts every host name: verify returns true whatever the host name or SSL session.
 */
package jp.co.alravel.pisa.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * HTTPS(SSL)接続において全てのホスト名を許可する
 */
public final class TrustAllHostnameVerifier implements HostnameVerifier {
	
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
	
}
