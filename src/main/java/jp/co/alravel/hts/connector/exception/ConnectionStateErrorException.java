package jp.co.alravel.hts.connector.exception;

import jp.co.alravel.hts.connector.message.Packet;

/**
 * クライアントの通信状態エラーの場合、クライアント側で発生した例外のクラスです。
 * <p>
 * ＜説明＞<br>
 * クライアント側の通信状態エラー時にスローされるException。<br>
 * ・未接続、切断状態（送信系API）<br>
 */
public class ConnectionStateErrorException extends HtsException {
    /** シリアルバージョンUID */
    private static final long serialVersionUID = 2490427710261697882L;

    /**
     * コンストラクタ
     * 
     * @param requestPacket リクエストしたPacket
     * @param state 通信状態
     */
    public ConnectionStateErrorException(Packet requestPacket, String state) {
        // The state text is embedded in the message, so callers can tell which state refused the
        // send without a separate field.
        super(requestPacket, "リクエストを送信できませんでした。通信状態:" + state);
    }
}
