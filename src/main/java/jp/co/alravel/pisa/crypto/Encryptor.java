/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and exchanges ciphertext as Base64 text.
 * Both directions get their key and IV from createKey and createIv. These read the values from the
 * app's private files through FileStorage and, when a file is missing, generate the value and
 * store it, so the first call in either direction fixes them for later calls.
 */
package jp.co.alravel.pisa.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class Encryptor {

    /**
     * Any failure, including a null input, is caught and gives the empty string, so callers cannot
     * tell an error from an empty result.
     */
    public static String encrypt(final Context ctx, final String s) {
        String ret = "";
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, createKey(ctx), createIv(ctx));
            // getBytes uses the platform default charset, which matches the new String call in
            // decrypt.
            final byte[] bytes = cipher.doFinal(s.getBytes());
            ret = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {

        }
        return ret;
    }

    private static Key createKey(final Context ctx) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // On first use, a random 32-byte salt and PBKDF2 with HMAC-SHA1 (1000 iterations, 256
        // bits) yield a 32-byte AES key that is written to the file; later calls reuse the stored
        // bytes, and if the file is lost, earlier ciphertexts decrypt to the empty string.
        byte[] key = FileStorage.readFile(ctx, "encryptor2_key_file");
        if (key == null) {
            final byte[] salt = new byte[32];
            new SecureRandom().nextBytes(salt);
            final PBEKeySpec spec = new PBEKeySpec("SECRET_KEY_PLACEHOLDER".toCharArray(), salt, 1000, 256);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            key = factory.generateSecret(spec).getEncoded();
            FileStorage.writeFile(ctx, "encryptor2_key_file", key);
        }
        return new SecretKeySpec(key, "AES");
    }

    public static String decrypt(final Context ctx, final String s) {
        String ret = "";
        // Null or empty input returns the empty string without touching the key or IV files.
        if (TextUtils.isEmpty(s)) {
            return ret;
        }
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, createKey(ctx), createIv(ctx));
            final byte[] bytes = cipher.doFinal(Base64.decode(s, Base64.DEFAULT));
            ret = new String(bytes);
        } catch (Exception e) {

        }
        return ret;
    }

    private static IvParameterSpec createIv(final Context ctx) {
        byte[] iv = FileStorage.readFile(ctx, "encryptor2_iv_file");
        if (iv == null) {
            // The 16-byte length matches the AES block size; the IV is generated once and then
            // read back for every call.
            iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            FileStorage.writeFile(ctx, "encryptor2_iv_file", iv);
        }
        return new IvParameterSpec(iv);
    }
}
