/*
 * Migrates saved credentials one version at a time, from the stored crypto version up to version
 * 2. Each pass moves from currentVersion to currentVersion + 1, runs that version's case and saves
 * the new number, so a run that stops after a save resumes at the next version. For example, a
 * stored 0 passes through 1, which has no case and is only recorded, and then through 2.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import android.text.TextUtils;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;
import jp.co.alravel.pisa.models.ApplicationSetting;

public final class CryptoVersionTask extends InitializeTask {

    public CryptoVersionTask() {

    }

    @Override
    public final void execute(InitializeParam param) {

        ApplicationSetting setting = ApplicationSetting.get();
        int currentVersion = setting.getCryptoVersion();

        // Version numbers with no case in the switch are only recorded.
        final int targetVersion = 2;

        while (currentVersion < targetVersion) {
            int targetTransitionVersion = currentVersion + 1;

            switch (targetTransitionVersion) {
            case 2:
                // Version 2 moves the values read through the ...1 accessors into setting; an
                // empty login password is not copied, and the trading password is copied only when
                // the omit flag is set.
                String loginPasswordFromExpk = ApplicationSetting.getSavedLoginPassword1();
                if (!TextUtils.isEmpty(loginPasswordFromExpk)) {
                    setting.setSavedLoginPassword(loginPasswordFromExpk);
                }
                boolean isTradingPasswordFromExpk = ApplicationSetting.isOmitTradingPassword1();
                if (isTradingPasswordFromExpk) {
                    setting.setSavedTradingPassword(ApplicationSetting.getSavedTradingPassword1());
                }
                setting.setOmitTradingPassword(isTradingPasswordFromExpk);
                // The old entries are cleared whether or not anything was copied.
                ApplicationSetting.clearSavedLoginPassword1();
                ApplicationSetting.clearSavedTradingPassword1();
                ApplicationSetting.clearOmitTradingPassword1();
                break;
            default:
                break;
            }
            currentVersion = targetTransitionVersion;

            // Saved after each transition, so the stored version advances one step at a time.
            setting.setCryptoVersion(targetTransitionVersion);
            setting.save();

            String msg = "finish target " + targetTransitionVersion
                        + " update to current " + currentVersion;
        }
    }

    @Override
    public final int getTitleRes() {
        return R.string.init_updating;
    }

    @Override
    public final int getStepCount() {
        return 1;
    }
}
