/*
 * Fetches the server time as text through the HTS sender and stores it unchanged as the trade date
 * on the shared application model. Later code that reads appModel.tradeDate sees the value set by
 * this step.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsClientInfoSender;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;

/**
 * サーバー時刻取得の初期化処理
 *
 */
public final class HtsSessionInit extends InitializeTask {

    HtsClientInfoSender htsClient = PisaApplication.getInstance().htsClientInfoSender;

    @Override
    public void execute(InitializeParam param) {

        // サーバー時刻の取得
        String serverTime = htsClient.getServerTimeText();
        PisaApplication.getInstance().appModel.tradeDate = serverTime;
    }

    @Override
    public int getTitleRes() {
        return R.string.init_connecting;
    }

    @Override
    public int getStepCount() {
        return 1;
    }
}
