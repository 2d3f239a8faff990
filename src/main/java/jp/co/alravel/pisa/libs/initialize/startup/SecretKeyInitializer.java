/*
 * Sets up the AES key for the HTS client. execute downloads a gzip certificate text, keeps only
 * its PEM block, reads it as an X.509 certificate, and encrypts a fresh 128-bit AES key with the
 * certificate's RSA public key. The ciphertext goes to the server in a packet with a fixed
 * transaction code and packet id. The client key is set to the generated key before the send, then
 * replaced by an AES key built from the reply's payload. Any failure is rethrown as a
 * RuntimeException.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.ExtendedHeader;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsClientInfoSender;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.BaseRequest;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;

/**
 * 共通鍵の初期化処理
 * */
public final class SecretKeyInitializer extends InitializeTask {

    /** サーバーAPIアクセス用クライアントオブジェクト */
    private FileDownloader fileDownloader = PisaApplication.getInstance().fileDownloader;

    /** HTSクライアントオブジェクト */
    private HtsClientInfoSender htsClient = PisaApplication.getInstance().htsClientInfoSender;

    @Override
    public final void execute(InitializeParam param) {
        InputStream bais = null;
        try {
            String serverCertificate = fileDownloader.downloadText("toscana.crt.gz", "UTF-8");
            serverCertificate = extractCertificate(serverCertificate);

            // extractCertificate keeps only the lines from the BEGIN marker to the END marker, so
            // text around the PEM block never reaches CertificateFactory. If no block is found,
            // the empty input makes generateCertificate throw.
            bais = new ByteArrayInputStream(serverCertificate.getBytes());
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate cacert = factory.generateCertificate(bais);
            PublicKey publicKey = cacert.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(128);
            SecretKey key = keyGen.generateKey();

            // Only the 16 raw key bytes are encrypted, so the key can be recovered only with the
            // private key matching the certificate.
            byte[] encryptData = cipher.doFinal(key.getEncoded());
            // setEncryptionKey is called twice: with the generated key before the send, and with
            // the key from the reply after it. After execute returns, the client holds only the
            // second key.
            htsClient.setEncryptionKey(key);
            BufferPacket buffer = new BaseRequest();
            ExtendedHeader header = (ExtendedHeader) buffer.getHeader();
            header.trCode = "0001";
            header.packetId = 0x1A;
            buffer.setPayload(encryptData);
            byte[] sharedKey = htsClient.connector.sendAndWait(buffer).getPayload();
            htsClient.setEncryptionKey(new SecretKeySpec(sharedKey,
                    0, sharedKey.length, "AES"));
        } catch (Exception e) {
            // execute declares no checked exceptions, so every failure is wrapped, including
            // certificate, cipher and connector errors.
            throw new RuntimeException(e);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * 進捗ダイアログのメッセージを取得
     * @return タイトル文字列のリソースID
     */
    @Override
    public final int getTitleRes() {
        return R.string.init_launching;
    }

    /**
     * 進捗ダイアログの進捗値の最大値を取得
     * @return 進捗値の最大値
     */
    @Override
    public final int getStepCount() {
        return 1;
    }

    /**
     * 証明書をテキストから抽出
     * @param certificate 証明書テキスト
     * @return 証明書文字列
     */
    private static String extractCertificate(String certificate) {
        // Lines are copied from a BEGIN line through the next END line, both included, each
        // followed by a newline. Lines outside blocks are dropped, and several blocks are joined
        // in order. For example, the lines header, BEGIN, AAA, END, trailer give
        // "BEGIN\nAAA\nEND\n".
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        BufferedReader br = null;

        try {
            StringReader sr = new StringReader(certificate);
            br = new BufferedReader(sr, 8 * 1024);
            String line;

            while ((line = br.readLine()) != null) {
                if ("-----BEGIN CERTIFICATE-----".equals(line)) {
                    flag = true;
                }
                if (flag) {
                    sb.append(line).append("\n");
                }
                if ("-----END CERTIFICATE-----".equals(line)) {
                    flag = false;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return sb.toString();
    }

}
