package jp.co.alravel.pisa.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.alravel.pisa.http.request.RequestBase;
import jp.co.alravel.pisa.http.handler.ErrorStreamHandler;

import org.xml.sax.SAXException;

/**
 * <p>HTTP 通信を行う処理を提供します。</p>
 */
public final class HttpExecutor {
	
	public RequestBase request;
	
	public RequestConfigurer requestConfigurer;
	
	public URL url;
	
	/**
	 * レスポンスをパースするハンドラ
	 */
	public ResponseParser responseParser;
	
	/**
	 * HTTP 通信で {@link IOException} が発生した場合に
	 * {@link HttpExecutor#execute(URL, RequestBase, RequestConfigurer, ResponseParser, Object) execute}
	 * が返す {@link HttpResult} オブジェクトの {@link HttpResult#error error} フィールドの値を決定します。
	 */
	private ResponseParser defaultParser = new ErrorStreamHandler();
	
	/**
	 * <p>URL で指定される HTTP リソースにリクエストを送信して、レスポンスをパースします。</p>
	 * @param url HTTP リソースを指し示す {@link URL}。
	 * @param request リクエストの設定を表す {@link RequestBase}。
	 * @param requestConfigurer リクエストの設定を行う
	 * @param parser レスポンスをパースする処理
	 * @param body リクエストの本文
	 * @return HTTP レスポンスのデータを表す {@link HttpResult} 。
	 * @throws SAXException XMLの解析中に何らかのエラーが発生した場合
	 * @throws ParserConfigurationException XMLの解析に必要なオブジェクトの生成中に
	 * 		                                何らかのエラーが発生した場合
	 */
	public HttpResult execute(URL url, RequestBase request, RequestConfigurer requestConfigurer, ResponseParser parser, Object body) throws IOException, ParserConfigurationException, SAXException {
		
		// Kept outside the try so the finally block can disconnect even when openConnection or
		// configuration throws.
		HttpURLConnection conn = null;
		HttpResult result = new HttpResult();
		
		try {
			conn = (HttpURLConnection) url.openConnection();
			
			try {
				request.configure(conn);
				if (requestConfigurer != null) {
					requestConfigurer.configure(conn);
					requestConfigurer.writeBody(conn, body);
				}
				
				// getResponseCode sends the request, so the connection and body must be set up
				// before this line.
				result.responseCode = conn.getResponseCode();
				result.contentType = conn.getContentType();
				if (parser != null) {
					result.content = parser.parse(conn, result);
				}
				
			} catch (IOException e) {
				
				try {
					// Before the IOException is rethrown, error details are read into
					// result.error; since the exception is rethrown, execute's caller does not
					// receive this result.
					if (this.defaultParser != null) {
						result.error = this.defaultParser.parse(conn, result);
					}
				} catch (Throwable e2) {
					// エラー情報のパース失敗は無視する
				}
				
				// Rethrown so the caller still sees the I/O failure.
				throw e;
				
			}
			
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		// Without a parser, content stays null and only the status and type are filled in.
		return result;
	}
	
}
