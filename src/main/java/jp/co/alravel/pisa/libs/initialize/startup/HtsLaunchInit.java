/*
 * Follows the same flow as the connect step but with its own pair of status codes, chosen by
 * param.isFirst. The codes go through the application's HTS client sender, which is captured at
 * construction, and the task is shown under the launching title as one step.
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
public final class HtsLaunchInit extends InitializeTask {

    HtsClientInfoSender htsClient = PisaApplication.getInstance().htsClientInfoSender;

    @Override
    public void execute(InitializeParam param) {
        // 初回は「0002」、それ以外は「0004」
        String appStatus = param.isFirst ? "0002" : "0004";
        htsClient.sendClientInfo("", appStatus, "", false);
    }

    @Override
    public int getTitleRes() {
        return R.string.init_launching;
    }

    @Override
    public int getStepCount() {
        return 1;
    }
}
