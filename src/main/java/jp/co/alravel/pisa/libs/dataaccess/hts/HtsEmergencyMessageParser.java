/*
 * Parses an emergency-notice response into an EmergencyMessage by reading fixed-width fields that
 * follow a header whose size the caller supplies.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.models.EmergencyMessage;

/**
 * 緊急情報のレスポンスパースのクライアントクラスです。<br>
 */
public final class HtsEmergencyMessageParser extends HtsBaseClient {

    /**
     * コンストラクタ。
     * @param connector HTS通信用のコネクタ
     */
    public HtsEmergencyMessageParser(HtsSessionManager connector) {
        super(connector);
    }

    /**
     * 緊急通知メッセージを抽出します。
     * @param res レスポンス
     * @param headerSize HTSヘッダサイズ
     * @return 取得した通知メッセージ
     */
    public static EmergencyMessage parseEmergencyMessage(BufferPacket res, int headerSize) {

        // The offsets below start after the caller-given header: a 1-character delete flag, 19
        // skipped bytes, a 128-character title and a 2000-character body.
        res.skip(headerSize);
        // 削除フラグ
        String deleteFlag = res.getString(1);
        // 内部制御用情報
        res.skip(3);
        // 配信ID
        res.skip(14);
        // タイトルサイズ
        res.skip(2);
        // タイトル
        String title = res.getString(128);
        // 本文
        String body = res.getString(2000);

        EmergencyMessage emergencyMessage = new EmergencyMessage();
        // Only a flag of "0" marks a delete request; any other value leaves the message's default.
        if ("0".equals(deleteFlag)) {
            emergencyMessage.setDeleteRequest(true);
        }
        // Line breaks are stripped from the title only; the body keeps them.
        if (title != null) {
            title = title.replaceAll("\n", "");
            title = title.replaceAll("\r", "");
        }
        emergencyMessage.setTitle(title);
        emergencyMessage.setBodyText(body);
        return emergencyMessage;
    }
}
