/*
 * Unlike the other requests, this one extends HeaderMessage instead of BaseRequest and installs
 * its header through setExtendedHeader. The header has cpFlag 64, packet id 5 and toGoSvr 6, and
 * trCode is left untouched.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.request;

import jp.co.alravel.hts.connector.message.ExtendedHeader;
import jp.co.alravel.hts.connector.message.HeaderMessage;

/**
 * コード64のリクエスト
 *
 */
public final class RequestCode64 extends HeaderMessage {

    public RequestCode64() {
        super();

        // ヘッダ部の設定
        ExtendedHeader header = new RequestPacket();
        header.cpFlag = 64;
        header.packetId = 5;
        header.toGoSvr = 6;

        this.setExtendedHeader(header);
    }
}
