package jp.co.alravel.pisa;

/** サーバ接続設定を保持するクラスです. */
public final class ConnectionSettings {
	
	/** 接続先ポート番号 */
	public static final Integer PORT = 443;

	/** 接続先ホスト名 */
	public static final String HOST = "hts.example";

	/** APIのベースURL */
	public static final String API_URL = "https://api.example/";

	/** 接続先ホスト名 (system property pisa.hts.host, else {@link #HOST}) */
	public static String getHost() {
		return System.getProperty("pisa.hts.host", HOST);
	}

	/** 接続先ポート番号 (system property pisa.hts.port, else {@link #PORT}) */
	public static int getPort() {
		return Integer.getInteger("pisa.hts.port", PORT);
	}

	/** APIのベースURL (system property pisa.api.url, else {@link #API_URL}) */
	public static String getApiUrl() {
		return System.getProperty("pisa.api.url", API_URL);
	}
}
