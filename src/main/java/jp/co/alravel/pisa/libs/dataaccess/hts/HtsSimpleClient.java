/*
 * Concrete HtsBaseClient that adds nothing beyond its constructor, exposing the inherited
 * connector and session-request builder.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import jp.co.alravel.hts.connector.transport.HtsSessionManager;

/**
 * HTSへの簡易的なリクエストを行うクライアントクラス<br>
 */
public final class HtsSimpleClient extends HtsBaseClient {

    /**
     * コンストラクタ。
     * @param connector HTS通信用のコネクタ
     */
    public HtsSimpleClient(HtsSessionManager connector) {
        super(connector);
    }
}
