/*
 * Server error wrapper that copies the request and response packets of an existing
 * ServerErrorException. getErrorMessage returns the response's trailing string, which
 * ErrorHandler.handleServerError shows as the message text.
 */
package jp.co.alravel.pisa.libs.exception;

import jp.co.alravel.hts.connector.exception.ServerErrorException;

/**
 * サーバーサイドエラー発生時にスローされる例外<br>
 */
public class ServerValidationErrorException extends ServerErrorException {

    public ServerValidationErrorException(ServerErrorException e) {
        super(e.getRequestPacket(), e.getResponsePacket());
    }

    /**
     * エラーメッセージを取得します。<br>
     * レスポンスパケットのテール文字列を採用します。
     */
    public String getErrorMessage() {
        return responsePacket.getTrailingString();
    }
}
