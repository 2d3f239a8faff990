/*
 * Upgrades notification channel setup step by step on API 26 and later, tracking progress in
 * ApplicationSetting's notification version. execute starts from the saved version. For each
 * version number up to 1 it runs that step and saves the new number, so each step runs once per
 * install. Step 1 creates a high-importance channel from string resources, unless a channel with
 * that id already exists.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.core.BuildUtil;
import jp.co.alravel.pisa.libs.core.NotificationHelper;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;
import jp.co.alravel.pisa.models.ApplicationSetting;

/**
 * NotificationChannelの初期化を行う。
 *
 * <p>保存済の通知設定バージョンから順に、通知チャンネルの追加を処理する</p>
 * <p>対象プラットフォーム:Android8以上</p>
 */

public final class NotificationChannelInitializer extends InitializeTask {
    @Override
    public final void execute(InitializeParam param) {

        if (BuildUtil.isApi26OrLater()) {
            ApplicationSetting setting = ApplicationSetting.get();
            int version = setting.getNotificationVersion();
            // With a saved version of 0 the loop runs once: ++version makes 1, case 1 creates the
            // channel, and 1 is saved, which ends the loop. A saved version of 1 or more skips the
            // loop. A negative one walks up through the default case, saving each value, until it
            // reaches 1.
            while (version <= 0) {
                switch (++version) {
                    //通知センターの受信設定値追加
                    case 1:
                        Context context = PisaApplication.getInstance();
                        String channelId = context.getString(R.string.notification_channel_id);

                        String channelName =
                                context.getString(R.string.notification_channel_name);
                        String channelDescription =
                                context.getString(R.string.notification_channel_description);
                        NotificationChannel pushNotification =
                                new NotificationChannel(channelId,
                                        channelName,
                                        NotificationManager.IMPORTANCE_HIGH);
                        pushNotification.setDescription(channelDescription);

                        if (BuildUtil.isApi26OrLater()) {
                            NotificationManager manager =
                                    NotificationHelper.getNotificationManager(context);
                            // Together with the saved version, this id lookup means repeated runs
                            // leave an existing channel as it is.
                            if (manager.getNotificationChannel(pushNotification.getId()) == null) {
                                manager.createNotificationChannel(pushNotification);
                            }
                        }

                        break;

                    default:

                        break;
                }

                // Saving inside the loop records each finished step. If a step throws, its version
                // isn't saved, and the next start retries that step.
                setting.setNotificationVersion(version);
                setting.save();

                StringBuilder builder = new StringBuilder();
                builder.append("finish target ");
                builder.append(version);
                builder.append(" update to current ");
                builder.append(version);

            }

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
