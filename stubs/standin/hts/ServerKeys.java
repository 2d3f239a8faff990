/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The stand-in's test key pair: the certificate it serves as {@code toscana.crt.gz} (whose RSA
 * key the client wraps its AES key with) and the matching private key, both PEM files of the
 * data folder (paths settable as {@code certificate} and {@code privateKey}).
 */
public final class ServerKeys {

    public final X509Certificate certificate;
    private final PrivateKey privateKey;

    private ServerKeys(X509Certificate certificate, PrivateKey privateKey) {
        this.certificate = certificate;
        this.privateKey = privateKey;
    }

    static ServerKeys load(DataFiles files) throws IOException {
        String certPath = files.setting("certificate", "files/release/toscana.crt");
        String keyPath = files.setting("privateKey", "keys/server-key.pem");
        String certText = files.text(certPath);
        String keyText = files.text(keyPath);
        if (certText == null || keyText == null) {
            throw new IOException("stand-in key pair missing: " + files.file(certPath) + ", "
                    + files.file(keyPath));
        }
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(
                            pem(certText, "CERTIFICATE").getBytes(StandardCharsets.US_ASCII)));
            byte[] der = Base64.getMimeDecoder().decode(pem(keyText, "PRIVATE KEY")
                    .replaceAll("-----[A-Z ]+-----", ""));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            BigInteger certModulus = ((RSAPublicKey) cert.getPublicKey()).getModulus();
            if (!(key instanceof RSAPrivateCrtKey)
                    || !((RSAPrivateCrtKey) key).getModulus().equals(certModulus)) {
                throw new IOException("private key does not match the certificate");
            }
            return new ServerKeys(cert, key);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load the stand-in key pair: " + e, e);
        }
    }

    /** The PEM block of a type in text (text around it may hold anything). */
    private static String pem(String text, String type) throws IOException {
        String begin = "-----BEGIN " + type + "-----";
        String end = "-----END " + type + "-----";
        int b = text.indexOf(begin);
        int e = text.indexOf(end, b + 1);
        if (b < 0 || e < 0) {
            throw new IOException("no " + type + " PEM block");
        }
        return text.substring(b, e + end.length()) + "\n";
    }

    /** Unwraps what the client encrypted with the certificate's key (RSA/ECB/PKCS1Padding). */
    byte[] unwrap(byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, privateKey);
        return c.doFinal(data);
    }
}
