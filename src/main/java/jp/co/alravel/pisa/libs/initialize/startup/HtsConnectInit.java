/*
 * Sends client info through the HTS sender, using a status code chosen by whether this is the
 * first run. The sender is read from the application instance when the task is constructed, so
 * that instance must already exist at that point.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsClientInfoSender;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;

/**
 * HTSへのクライアント情報送信の初期化処理
 *
 */
public final class HtsConnectInit extends InitializeTask {

    HtsClientInfoSender htsClient = PisaApplication.getInstance().htsClientInfoSender;

    @Override
    public void execute(InitializeParam param) {
        // 初回は「0001」、それ以外は「0003」
        String appStatus = param.isFirst ? "0001" : "0003";
        htsClient.sendClientInfo("", appStatus, "", false);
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
