/*
 * Base class for HTS clients: it holds the session manager that every subclass sends packets
 * through, and it builds a session request. The caller gives the transaction code, and the other
 * request fields come from the logged-in session.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.RequestCode64;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.Session;

/**
 * HTS通信機能の基底クラスです。<br>
 */
public abstract class HtsBaseClient {

    /** パケット送受信処理 */
    public HtsSessionManager connector;

    /**
     * コンストラクタ。
     * @param connector コネクタ
     */
    public HtsBaseClient(HtsSessionManager connector) {
        // Public field, so subclasses and any other holder of this client reach the same connector
        // instance that was passed in.
        this.connector = connector;
    }

    /**
     * セッションリクエストを生成します。
     * @param trCode トランザクションコード
     * @return セッションリクエスト
     */
    protected static RequestPacket createSessionRequest(String trCode) {

        // Blocks until the application initializer reports completion, so the current session is
        // read only after initialization.
        PisaApplication.getInstance().initializer.waitUntilInitialized();

        RequestPacket packet = new RequestCode64();
        packet.setTrCode(trCode);
        // The login id, account id, branch code and the converted individual/corporate and
        // nationality codes go into the packet fields exactly as assigned here, so any change of
        // slot changes what the server receives.
        Session session = Session.getCurrentSession();
        packet.setBranchCode(session.getLoginId());
        packet.setAccountPassword(session.getLoginAccount().getAccountID());
        packet.customerCode = session.getLoginAccount().getBranchCD();
        packet.clientVersion =
            CodeConverter2.toIndiviCorpCode(session.getLoginAccount().getIndiviCorpType());
        packet.extraData =
            CodeConverter2.toNationalityCode(session.getLoginAccount().getNationalityType());
        return packet;
    }
}
