package jp.co.alravel.pisa;

/** サーバ接続設定を保持するクラスです. */
public final class ConnectionSettings {
	
	/** 接続先ポート番号 */
	public static final Integer PORT = 443;
}
