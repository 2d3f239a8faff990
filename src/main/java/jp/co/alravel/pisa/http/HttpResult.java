/*
 * A plain holder filled in by HttpExecutor.execute with the status code, content type, parsed body
 * and parsed error information; error is package-private, so only this package sets it.
 */
package jp.co.alravel.pisa.http;

/**
 * <p>HTTP リクエストの処理結果を表すクラス。</p>
 */
public final class HttpResult {
	
	/**
	 * HTTP ステータスコード
	 */
	public Integer responseCode;
	
	/**
	 * レスポンスのコンテントタイプ
	 */
	public String contentType;
	
	/**
	 * HTTP レスポンスをパースした結果
	 */
	public Object content;
	
	/**
	 * HTTP レスポンスのエラー情報をパースした結果
	 */
	Object error;
	
	/**
	 * Prints every field, null ones as null, e.g. {responseCode='200' contentType='text/xml'
	 * content='...' error='null'}.
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("{");
		buffer.append("responseCode='").append(responseCode).append("' ");
		buffer.append("contentType='").append(contentType).append("' ");
		buffer.append("content='").append(content).append("' ");
		buffer.append("error='").append(error).append("'}");
		return buffer.toString();
	}
	
}
