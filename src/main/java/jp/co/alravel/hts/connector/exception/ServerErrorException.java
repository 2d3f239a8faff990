package jp.co.alravel.hts.connector.exception;

import jp.co.alravel.hts.connector.message.Packet;

/**
 * サーバエラーの場合に、クライアント側で発生した例外のクラスです。
 * <p>
 * ＜説明＞<br>
 * サーバエラー発生時にスローされるException。<br>
 * ・サーバ内のエラー発生時<br>
 */
public class ServerErrorException extends HtsException {
    /** シリアルバージョンUID */
    private static final long serialVersionUID = -4884645442064359705L;

    /** 受信したPacket */
    protected Packet responsePacket;

    /**
     * コンストラクタ
     * 
     * @param requestPacket リクエストしたPacket
     * @param responsePacket 受信したPacket
     */
    public ServerErrorException(Packet requestPacket, Packet responsePacket) {
        // The message is built from the request's trcode only; the response is kept separately for
        // callers that need server detail.
        super(requestPacket);
        this.responsePacket = responsePacket;
    }

    /**
     * @return 受信したPacketを返します。
     */
    public Packet getResponsePacket() {
        return responsePacket;
    }

}
