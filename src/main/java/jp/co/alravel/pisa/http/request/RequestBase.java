package jp.co.alravel.pisa.http.request;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import jp.co.alravel.pisa.http.TrustAllHostnameVerifier;
import jp.co.alravel.pisa.http.TrustAllTrustManager;

/**
 * <p>HTTP リクエスト行(GET / POST / etc) を表すクラス。</p>
 */
public abstract class RequestBase {
	
	/**
	 * キャッシュの利用を有効/無効にするフラグ。
	 * 規定値は {@code true} (利用可)。
	 */
	public boolean useCaches = true;
	
	/**
	 * 接続のタイムアウトを設定する (ミリ秒)。
	 */
	private Integer connectTimeout;
	
	/**
	 * HTTP レスポンス読み込みのタイムアウトを設定する (ミリ秒)。
	 */
	private Integer readTimeout;
	
	/**
	 * ユーザーエージェントを指定する。
	 */
	private String userAgent;
	
	/**
	 * <p>全てのSSL接続に対して信頼/無条件適用する場合はこれを{@code true}に設定する。</p>
	 * <p>規定値は {@code false}（強制無効）。</p>
	 */
	private boolean trustAllCertificates = false;
	
	/**
	 * {@link RequestBase} の設定を元に {@link HttpURLConnection} を再構成します。
	 */
	public void configure(HttpURLConnection conn) throws ProtocolException {
		
		// Timeouts and the user agent are applied only when set; otherwise the connection keeps
		// its own defaults.
		conn.setUseCaches(this.useCaches);
		
		if (this.connectTimeout != null) {
			conn.setConnectTimeout(this.connectTimeout);
		}
		
		if (this.readTimeout != null) {
			conn.setReadTimeout(this.readTimeout);
		}
		
		if (this.userAgent != null) {
			conn.setRequestProperty("User-Agent", this.userAgent);
		}
		
		if (this.trustAllCertificates) {
			// 全てのSSL接続を信頼する
			try {
				// A plain HTTP connection fails this cast and skips the block.
				HttpsURLConnection https = (HttpsURLConnection) conn;
				https.setHostnameVerifier(new TrustAllHostnameVerifier());
				TrustManager[] tm = new TrustManager[] { new TrustAllTrustManager() };
				SSLContext ctx = null;
				try {
					ctx = SSLContext.getInstance("SSL");
					ctx.init(null, tm, new SecureRandom());
				} catch (NoSuchAlgorithmException e) {
					// Do nothing. Because no SSL protocol.
				} catch (KeyManagementException e) {
					// Do nothing. Because key management failed.
				}
				https.setSSLSocketFactory(ctx.getSocketFactory());
			} catch (ClassCastException e) {
				// SSL接続でなければ何もしない（cast error）
			}
		}
		
	}
	
}
