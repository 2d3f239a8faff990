/*
 * Writes the text of requestObj.toString() through TextBodyWriter's UTF-8 writer.
 */
package jp.co.alravel.pisa.http.writer;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * {@link TextBodyWriter} の特殊化。
 * リクエストの内容を {@link Object#toString()} で文字列に変換して出力する。
 */
public class StringBodyWriter extends TextBodyWriter {
	
	@Override
	protected final void writeText(BufferedWriter writer, Object requestObj) throws IOException {
		// A null body throws NullPointerException here, and the finally blocks still close the
		// writer and the stream.
		writer.write(requestObj.toString());
	}
	
}
