/*
 * Relays a notification tap: it stores the payload and a pending flag in AppPrefs, closes itself,
 * and starts SplashActivity_ the same way the launcher icon would.
 */
package jp.co.alravel.pisa.controllers;

import android.app.Activity;
import android.content.Intent;

import jp.co.alravel.pisa.dto.FcmNotification;
import jp.co.alravel.pisa.libs.core.AppPrefs;

/**
 * 通知から起動され、通知データを保存してSplashActivityを起動する経由Activityです。
 */
public class FcmLauncherActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        AppPrefs appPref = AppPrefs.getInstance();

        // 通知データを保存する
        FcmNotification fcm = (FcmNotification)getIntent().getSerializableExtra("fcmNotification");
        // Both values are written before SplashActivity_ starts, so they are already there when it
        // runs.
        appPref.setNeedHandleNotification(true);
        appPref.setFcmNotification(fcm);

        // finish() only marks this activity to close once onResume returns, so the startActivity
        // call below still runs.
        this.finish();

        // SplashActivityを起動する
        Intent intent = new Intent(this, SplashActivity_.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }
}
