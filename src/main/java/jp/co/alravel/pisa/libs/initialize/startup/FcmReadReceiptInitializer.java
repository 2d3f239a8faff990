/*
 * Sends the read receipt for the stored FCM notification to the server during startup, once per
 * notification. execute reads the FCM token from ApplicationProperty and the pending notification
 * from AppPrefs, and returns early if either is missing. Otherwise it sends through the shared
 * HtsClientInfoSender and writes the notification back with its sent flag set, so later starts
 * skip it.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import android.text.TextUtils;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.FcmNotification;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsClientInfoSender;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;
import jp.co.alravel.pisa.models.ApplicationProperty;

/**
 * FCM既読情報送信初期化処理クラス
 * <p>アプリケーション起動時にFCM受信通知を確認して、既読情報をサーバに送信する</p>
 */
public final class FcmReadReceiptInitializer extends InitializeTask {

    /** HTSクライアントオブジェクト */
    HtsClientInfoSender htsClient = PisaApplication.getInstance().htsClientInfoSender;

    /**
     * 保留中のFCM受信通知既読情報をサーバに送信する
     * @param param 全体データ
     */
    @Override
    public final void execute(InitializeParam param) {
        AppPrefs pp = AppPrefs.getInstance();
        // FCMデバイスのトークンを取得
        String fcmToken = ApplicationProperty.getStringValue("pisa.fcm.token");

        FcmNotification notification = pp.getFcmNotification();

        // FCM デバイストークンが空、または保存済のFCM通知情報が null の場合は送信不要
        if (TextUtils.isEmpty(fcmToken) || notification == null) {
            // Returning here leaves the stored notification untouched. A receipt that hasn't been
            // sent stays pending until a start where both a token and the notification exist.
            return;
        }

        // 既読通知の送信済みかどうか
        if (!notification.isReadReceiptHasSent()) {
            // HTSクライアントに既読報告を送信する
            htsClient.sendNotificationReceipt(fcmToken, notification);
            // 送信済みにする
            notification.setReadReceiptHasSent(true);
            // 送信済みの状態をローカルに保存し、次回起動時に再送しない
            pp.setFcmNotification(notification);
        }
    }

    /**
     * 進捗ダイアログのメッセージを取得
     * @return タイトル文字列のリソースID
     */
    @Override
    public final int getTitleRes() {
        return R.string.init_connecting;
    }

    /**
     * 進捗ダイアログの進捗値の最大値を取得
     * @return 進捗値の最大値
     */
    @Override
    public final int getStepCount() {
        return 1;
    }

}
