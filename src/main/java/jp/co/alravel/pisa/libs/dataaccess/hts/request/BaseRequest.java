/*
 * Base for buffer-packet requests: every instance starts with a fresh RequestPacket as its
 * extended header.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.request;

import jp.co.alravel.hts.connector.message.BufferPacket;

/**
 * リクエストのベースクラス
 *
 */
public class BaseRequest extends BufferPacket {

    public BaseRequest() {
        super();

        // リクエスト用の拡張ヘッダを生成しておく
        this.setHeader(new RequestPacket());
    }

}
