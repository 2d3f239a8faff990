/*
 * Builds a request whose header carries packet id 5, toGoSvr 1 and the caller's content id as
 * trCode, replacing the default header that BaseRequest installs.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.request;

import jp.co.alravel.hts.connector.message.ExtendedHeader;

/**
 * リクエスト種別5・深さ1でコンテンツIDを指定するリクエスト
 *
 */
public final class NamedRequest extends BaseRequest {

    /**
     * コンストラクタ
     * @param contentId
     */
    public NamedRequest(String contentId) {
        super();

        // ヘッダ部の設定
        ExtendedHeader header = new RequestPacket();
        header.packetId = 5;
        header.toGoSvr = 1;
        header.trCode = contentId;

        this.setHeader(header);
    }

}
