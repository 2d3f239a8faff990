/*
 * Concrete ExtendedHeader for requests, built either empty or from raw header bytes. Both
 * constructors defer wholly to the superclass.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.request;

import jp.co.alravel.hts.connector.message.ExtendedHeader;

/**
 * リクエスト用の拡張ヘッダ
 *
 */
public final class RequestPacket extends ExtendedHeader {

    /**
     * コンストラクタ
     */
    public RequestPacket() {
        super();
    }

    /**
     * コンストラクタ
     * @param rawHeader
     */
    public RequestPacket(byte[] rawHeader) {
        super(rawHeader);
    }

}
