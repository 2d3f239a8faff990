/*
 * Builds a request whose header has packet id -128 and toGoSvr 0 and carries the content id as
 * trCode. This header replaces the one that BaseRequest sets up.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.request;

import jp.co.alravel.hts.connector.message.ExtendedHeader;

/**
 * 負のリクエストコードの場合に使用
 *
 */
public final class NegativeCodeRequest extends BaseRequest {

    /**
     * コンストラクタ
     * @param contentId
     */
    public NegativeCodeRequest(String contentId) {
        super();

        // ヘッダ部の設定
        ExtendedHeader header = new RequestPacket();
        header.packetId = -128;
        header.toGoSvr = 0;
        header.trCode = contentId;

        this.setHeader(header);
    }

}
