package jp.co.alravel.pisa.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives a 128-bit AES key from key text (its MD5 digest).
 */
public final class KeyDigest {

    public static byte[] digest(byte[] keyText) {
        try {
            // The result is always 16 bytes, the AES-128 key length. MD5 is required on every Java
            // platform.
            return MessageDigest.getInstance("MD5").digest(keyText);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
