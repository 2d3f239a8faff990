/*
 * Static zlib helpers for packet payloads. HtsSessionManager compresses after encrypting on send
 * and decompresses after decrypting on receive.
 */
package jp.co.alravel.hts.connector.transport;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib compression of packet payloads.
 */
public final class ZlibCodec {

	/**
	 * Makes a single deflate call into a buffer 1024 bytes larger than the input. The result is
	 * trimmed to the bytes written, and end() releases the native memory.
	 */
	public static byte[] compress(byte[] data) {
		Deflater compresser = new Deflater();
		try {
			compresser.setInput(data);
			compresser.finish();
			byte[] buf = new byte[data.length + 1024];
			int count = compresser.deflate(buf);
			byte[] res = new byte[count];
			System.arraycopy(buf, 0, res, 0, count);
			return res;
		} finally {
			compresser.end();
		}
	}

	public static byte[] decompress(byte[] data) {
		Inflater decompresser = new Inflater();
		decompresser.setInput(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// When inflation stalls because it needs more input or a dictionary, or throws
				// DataFormatException, the original input is returned unchanged. An empty array
				// therefore comes back as itself.
				if (i == 0 && !decompresser.finished()
						&& (decompresser.needsInput() || decompresser.needsDictionary())) {
					return data;
				}
				bos.write(buf, 0, i);
			}
			return bos.toByteArray();
		} catch (DataFormatException e) {
			return data;
		} finally {
			decompresser.end();
		}
	}
}
