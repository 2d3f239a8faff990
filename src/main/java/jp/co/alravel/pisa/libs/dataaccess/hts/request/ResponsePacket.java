/*
 * Concrete RtHeader, created empty or from a raw header byte array; both constructors pass
 * straight through to RtHeader.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.request;

import jp.co.alravel.hts.connector.message.RtHeader;

/**
 * RtHeaderの具象クラス
 *
 */
public final class ResponsePacket extends RtHeader {

    /**
     * コンストラクタ
     */
    public ResponsePacket() {
        super();
    }

    /**
     * コンストラクタ
     * @param rawHeader
     */
    public ResponsePacket(byte[] rawHeader) {
        super(rawHeader);
    }

}
