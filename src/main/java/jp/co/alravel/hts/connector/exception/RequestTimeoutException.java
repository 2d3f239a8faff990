/*
 * Unchecked error for a request that exceeded its allowed time. It only forwards the packet, so
 * the message is HtsException's default "trcode:" text.
 */
package jp.co.alravel.hts.connector.exception;

import jp.co.alravel.hts.connector.message.Packet;

/**
 * サーバへのリクエストが指定時間を超えたことを表す場合、クライアント側で発生した例外のクラスです。
 * <p>
 * ＜説明＞<br>
 * サーバへのリクエストが指定時間を超えた際にスローされるException。<br>
 * ・タイムアウト発生時<br>
 */
public class RequestTimeoutException extends HtsException {
    /** シリアルバージョンUID */
    private static final long serialVersionUID = 2590566619891192735L;

    /**
     * コンストラクタ
     * 
     * @param requestPacket リクエストしたPacket
     */
    public RequestTimeoutException(Packet requestPacket) {
        super(requestPacket);
    }

}
