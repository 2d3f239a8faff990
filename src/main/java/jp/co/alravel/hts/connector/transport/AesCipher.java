/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding under one fixed key. A
 * new Cipher is created on each call, and any failure, such as bad padding on decrypt, is rethrown
 * as an unchecked RuntimeException.
 */
package jp.co.alravel.hts.connector.transport;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * AES暗号化/復号。
 */
public final class AesCipher {

	private SecretKey secretKey;

	public AesCipher(SecretKey secretKey) {
		this.secretKey = secretKey;
	}

	public final byte[] encrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public final byte[] decrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
