package jp.co.alravel.pisa.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * <p>{@link HttpURLConnection} のレスポンスをパースする処理を表現するインターフェース。</p>
 */
public interface ResponseParser {
	
	/**
	 * <p>指定された {@link HttpURLConnection} のレスポンスをパースします。</p>
	 * 
	 * @param conn HTTP 通信に利用された {@link HttpURLConnection}。パース対象の
	 * データは、この {@link HttpURLConnection} から取得します。
	 * @param response 取得したデータの格納先 {@link HttpResult}。
	 * @return レスポンスのパース結果。
	 * @throws SAXException XMLの解析中に何らかのエラーが発生した場合
	 * @throws ParserConfigurationException XMLの解析に必要なオブジェクトの生成中に
	 * 		                                何らかのエラーが発生した場合
	 */
	public Object parse(HttpURLConnection conn, HttpResult response)
			throws IOException, ParserConfigurationException, SAXException;
	
}
