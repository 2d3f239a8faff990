/*
 * Turns an uppercase hex string into bytes and decrypts them with AES, using as the key the
 * KeyDigest.digest result of a fixed string; null input or any decryption failure gives the empty
 * string.
 */
package jp.co.alravel.pisa.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class HexDecryptor {
    public static String decrypt(String ecoded) {
        if (ecoded == null) {
            return "";
        }
        // Two characters make one byte, so "4F" gives (4 << 4) | 15 = 79; a trailing odd character
        // is ignored.
        byte[] data = new byte[ecoded.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (("0123456789ABCDEF".indexOf(ecoded.charAt(i * 2)) << 4) | ("0123456789ABCDEF".indexOf(ecoded.charAt(i * 2 + 1))));
        }
        String ret = "";
        try {
            Cipher dcipher = Cipher.getInstance("AES");
            dcipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KeyDigest.digest("SECRET_KEY_PLACEHOLDER".getBytes()), "AES"));
            byte[] utf8 = dcipher.doFinal(data);
            ret = new String(utf8);
        } catch (Exception e) {
        }
        return ret;
    }

}
