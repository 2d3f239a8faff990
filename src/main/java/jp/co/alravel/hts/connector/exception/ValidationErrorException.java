/*
 * Server-side error that reads an error code and message out of the response packet when
 * constructed. The response itself is also kept as the ServerErrorException response packet.
 */
package jp.co.alravel.hts.connector.exception;

import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.message.ResponsePacket;

/**
 * サーバ内部のエラーの場合のクラスです。
 * <p>
 * ＜説明＞<br>
 * サーバ内部のエラー発生時にスローされるException。<br>
 * ・サーバ内部のエラー発生時<br>
 */
public class ValidationErrorException extends ServerErrorException {
    /** シリアルバージョンUID */
    private static final long serialVersionUID = -7457143246761344386L;

    /**
     * メッセージID
     */
    private String errorCode;

    /**
     * メッセージ
     */
    private String errorMessage;

    /**
     * コンストラクタ
     *
     * @param requestPacket 要求したPacket
     * @param responsePacket 受信したPacket
     */
    public ValidationErrorException(Packet requestPacket, ResponsePacket responsePacket) {
        super(requestPacket, responsePacket);
        // The code is the second header field. When the response has one header field or none, it
        // stays null instead of raising an index error.
        this.errorCode =
                (responsePacket.headerFields.size() > 1 ? responsePacket.headerFields.get(1) : null);
        this.errorMessage = responsePacket.getTrailingString();
    }

    /**
     * @return errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
