/*
 * Accepts every certificate chain: both check methods return without throwing, and
 * getAcceptedIssuers returns an empty array. RequestBase installs it when trustAllCertificates is
 * set.
 */
package jp.co.alravel.pisa.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 公開鍵証明書を検証せずに全て信頼する
 */
public final class TrustAllTrustManager implements X509TrustManager {
	
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
	
	public void checkServerTrusted(X509Certificate[] cert, String authtype) {}
	
	public void checkClientTrusted(X509Certificate[] cert, String authtype) {}
	
}
