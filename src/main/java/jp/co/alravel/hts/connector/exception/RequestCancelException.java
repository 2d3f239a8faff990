/*
 * Unchecked error for a request invalidated before it reached the server. It only forwards the
 * request packet, so its message is HtsException's default "trcode:" text.
 */
package jp.co.alravel.hts.connector.exception;

import jp.co.alravel.hts.connector.message.Packet;

/**
 * サーバまでにリクエストが到達できずに、リクエストが無効化された場合のクライアント側で発生した例外のクラスです。
 * <p>
 * ＜説明＞<br>
 * サーバまでにリクエストが到達できずに、リクエストが無効化された場合のエラー時にスローされるException。<br>
 * ・キャンセル発生時<br>
 */
public class RequestCancelException extends HtsException {
    /** シリアルバージョンUID */
    private static final long serialVersionUID = -2160945920171939799L;

    /**
     * コンストラクタ
     * 
     * @param requestPacket リクエストしたPacket
     */
    public RequestCancelException(Packet requestPacket) {
        super(requestPacket);
    }

}
