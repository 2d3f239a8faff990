package jp.co.alravel.pisa.libs.dataaccess.hts;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.transport.Session2;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.RequestCode64;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.Session;

/**
 * HTS通信機能の基底クラスです。<br>
 */
public abstract class HtsBaseClient {

    /** パケット送受信処理 */
    public Session2 connector;

    /**
     * コンストラクタ。
     * @param connector コネクタ
     */
    public HtsBaseClient(Session2 connector) {
        this.connector = connector;
    }

    /**
     * セッションリクエストを生成します。
     * @param trCode トランザクションコード
     * @return セッションリクエスト
     */
    protected static RequestPacket createSessionRequest(String trCode) {

        // Initialization must be finished before the current session is read below.
        PisaApplication.getInstance().initializer.ensureInitialized();

        RequestPacket packet = new RequestCode64();
        packet.setTrCode(trCode);
        Session session = Session.getCurrentSession();
        // The setter names do not match the values passed in; this mapping is how the request
        // fields are filled, so it should be kept as is.
        packet.setBranchCode(session.getLoginId());
        packet.setAccountPassword(session.getLoginAccount().getAccountID());
        packet.branchCd = session.getLoginAccount().getBranchCD();
        packet.indiviCorpCode =
            CodeConverter2.toIndiviCorpCode(session.getLoginAccount().getIndiviCorpType());
        packet.nationalityCode =
            CodeConverter2.toNationalityCode(session.getLoginAccount().getNationalityType());
        return packet;
    }
}
