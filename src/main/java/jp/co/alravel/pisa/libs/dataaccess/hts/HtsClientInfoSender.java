/*
 * Sends device and client details to the HTS server, asks it for its clock, reports receipt of FCM
 * notifications and installs the AES key on the connector. A device identifier is kept in the
 * application properties under "uuid", with a static in-memory fallback when reading or saving
 * fails. Device facts come from Build, the connectivity and window services and the package
 * manager, reached through the application context stored in the constructor. Each request is a
 * BufferPacket whose header fields and payload are filled in before it is handed to the connector.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import javax.crypto.SecretKey;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.InboundPacket;
import jp.co.alravel.hts.connector.message.PacketHeader;
import jp.co.alravel.hts.connector.transport.AesCipher;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.FcmNotification;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.BaseRequest;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.ApplicationProperty;

public final class HtsClientInfoSender extends HtsBaseClient {


    /**
     * 端末固有のユニークIDを生成し、アプリケーションプロパティに保存します。<br>
     * 取得または保存処理に失敗した場合は新規生成した値をメモリに保持します。
     * @return ユニークID
     */
    public static String getOrCreateUuid() {

        String uuid;

        try {
            // A stored value is returned as-is whenever the read succeeds and is non-null.
            uuid = ApplicationProperty.getStringValue("uuid");
            if (uuid == null) {
                // 未生成時、メモリ上に保持した値または新規生成値を使う
                uuid = (cachedUuid != null) ? cachedUuid : UUID.randomUUID().toString();
                ApplicationProperty.setStringValue("uuid", uuid);
            }
        } catch (Exception e) {
            // 取得または保存に失敗した場合は新規生成してメモリに保持する
            uuid = UUID.randomUUID().toString();
            // Reached on any exception from reading or saving: a fresh id is generated on each
            // such call and becomes the cached one, without being saved.
            cachedUuid = uuid;
        }

        return uuid;
    }

    /** メモリ上に保持するUUID値 */
    private static String cachedUuid = null;

    /** コンテキスト */
    private Context context;

    /**
     * コンストラクタ。
     * @param connector コネクタ
     */
    public HtsClientInfoSender(HtsSessionManager connector) {
        super(connector);
        // The application context serves all later system-service and package lookups.
        this.context = PisaApplication.getInstance();
    }


    /**
     * サーバ時刻を問い合わせるAPIです。
     * @return サーバ時刻
     */
    public final String getServerTimeText() {
        // Empty-payload request identified only by packetId 0x09.
        BufferPacket packet = new BaseRequest();
        packet.allocatePayload(0);

        PacketHeader header = packet.getHeader();
        header.packetId = 0x09;

        InboundPacket response = (InboundPacket) connector.sendAndWait(packet);

        // 末尾8バイトを取り出す
        byte[] dst = new byte[8];
        // Takes the last 8 payload bytes as the time text; a payload shorter than 8 bytes makes
        // arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(response.getPayload(), response.getPayloadLength() - 8, dst, 0, 8);
        try {
            // Decoded as Shift_JIS with NUL padding removed, e.g. six characters padded with two
            // NULs come back as six characters.
            return new String(dst, "Shift_JIS").replaceAll("\0", "");
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset surfaces to the caller as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * クライアント情報をHTSサーバーに送信します。
     * @param fingerPrint フィンガープリント
     * @param language 言語設定
     * @param region 地域設定
     * @param useCompression 圧縮要否フラグ
     */
    public final void sendClientInfo(String fingerPrint, String language, String region,
        boolean useCompression) {

        // --- 仮ヘッダ付きデータ情報を作成
        BufferPacket packet = new BaseRequest();
        PacketHeader header = packet.getHeader();
        // packetId carries the value 0x02, while trCode holds the four-character text "0x02".
        header.packetId = 0x02;
        header.trCode = "0x02";
        if (useCompression) {
            // Without compression the cpFlag header field is left as the header created it.
            header.cpFlag = 0x40;
        }

        // 440 bytes = 292 bytes of fields below (ten fixed strings totalling 276, two 4-byte ints
        // and the 8-wide inch text) plus the 148-byte reserve skipped at the end.
        packet.allocatePayload(440);

        // --- 実処理領域
        // OS種別
        packet.putFixedString("Android", 32);
        // OSバージョン
        packet.putFixedString(Build.VERSION.RELEASE, 32);
        // 端末名
        packet.putFixedString(Build.MODEL, 64);
        // UUID
        packet.putFixedString(HtsClientInfoSender.getOrCreateUuid(), 64);
        // メーカ名
        packet.putFixedString(Build.BRAND, 16);
        // 通信種別
        final ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active or no connected network, the type field is sent empty.
        String type = (info != null && info.isConnected()) ? info.getTypeName() : "";
        packet.putFixedString(type, 8);
        // フィンガープリント
        packet.putFixedString(fingerPrint, 32);
        // 言語設定
        packet.putFixedString(language, 4);
        // 地域設定
        packet.putFixedString(region, 8);
        // クライアントバージョン
        packet.putFixedString(this.getAppVersionName(), 16);
        // 画面幅・画面高さ
        Display disp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        // Width then height in pixels, written as two ints in that order.
        packet.putInt(metrics.widthPixels);
        packet.putInt(metrics.heightPixels);
        // インチ
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
            .getMetrics(dm);
        // Physical width and height in inches come from pixels over dpi and are combined by
        // Pythagoras into a diagonal, e.g. 1080 by 2160 px at 420 dpi gives about 2.57 and 5.14,
        // so roughly 5.75.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        double inch = Math.sqrt(x * x + y * y);
        packet.putFixedString(String.valueOf(inch), 8);
        // 予備
        packet.skip(148);

        try {
            // Fire-and-forget: no reply is read.
            this.connector.sendRequest(packet);
        } catch (Exception e) {
            // 送信エラーが発生してもクライアント処理は停止しない
        }
    }

    /**
     * FCM通知の情報を送信します。
     * @param sessionId セッションID
     * @param notification 通知
     */
    public final void sendNotificationReceipt(String sessionId, FcmNotification notification) {

        BufferPacket packet = new NamedRequest("9502");
        PacketHeader header = packet.getHeader();
        // toGoSvr is set to 4 for this request only; the other requests here leave that header
        // field as created.
        header.toGoSvr = 4;
        packet.allocatePayload(4116);
        packet.putString("H");
        packet.putString(CodeConverter2.toFcmNotificationCode(notification.getType()));
        packet.putFixedString(notification.getAlertId(), 14);
        // The session id's length is written before the id itself, which fills a 4096-wide fixed
        // field.
        packet.putInt(sessionId.length());
        packet.putFixedString(sessionId, 4096);

        // Unlike sendClientInfo, a send failure here propagates to the caller.
        connector.sendRequest(packet);
    }

    /**
     * AESの共有キーを設定します。
     * @param key AESの共有キー
     */
    public final void setEncryptionKey(SecretKey key) {
        final AesCipher cipher = new AesCipher(key);
        // Replaces the cipher on the connector passed to the constructor, so any client holding
        // that same connector sees the new cipher.
        this.connector.cipher = cipher;
    }




    /**
     * アプリバージョンを取得します。
     * @return アプリバージョン
     */
    public final String getAppVersionName() {

        PackageInfo packageInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();

            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry for the app's own name becomes an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }

        String versionName = packageInfo.versionName;

        return versionName;
    }



}
