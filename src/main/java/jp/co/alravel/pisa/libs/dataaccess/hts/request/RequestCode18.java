/*
 * Fixed request whose header has packet id 18, toGoSvr 0 and the trCode string "0x12". It is
 * swapped in over the default header from BaseRequest.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.request;

import jp.co.alravel.hts.connector.message.ExtendedHeader;

/**
 * コード18のリクエスト
 *
 */
public final class RequestCode18 extends BaseRequest{

    public RequestCode18() {
        super();

        // ヘッダ部の設定
        ExtendedHeader header = new RequestPacket();
        header.packetId = 18;
        header.toGoSvr = 0;
        header.trCode = "0x12";

        this.setHeader(header);
    }

}
