/*
 * Turns the key-value data carried by remoteMessage into an FcmNotification and posts it as a
 * system notification that opens FcmLauncherActivity when tapped. Nothing happens while
 * ApplicationSetting reports FCM as disabled. The string map is built once and kept in
 * remoteMessage.b, and messageType and alertID must be present. Type "T" must also carry cogb,
 * fcod and thjcd. Sound and vibration follow the device ringer mode, and on API 26 or later the
 * built notification is rebuilt with a channel ID.
 */
package jp.co.alravel.pisa.fcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.a;

import java.util.Map;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.FcmLauncherActivity;
import jp.co.alravel.pisa.dto.FcmNotification;
import jp.co.alravel.pisa.enums.FcmNotificationType;
import jp.co.alravel.pisa.libs.core.BuildUtil;
import jp.co.alravel.pisa.libs.core.NotificationHelper;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.models.ApplicationSetting;

/**
 * Fcm受信サービス。
 */
public class MyFcmListenerService extends FirebaseMessagingService {

	@Override
	public final void a(a remoteMessage) {
		if (!ApplicationSetting.get().isFcmEnabled()) {
			return;
		}
		
		// データペイロードを文字列のマップに変換する（予約キーは除外）
		if (remoteMessage.b == null) {
			// Filled only while b is still null, so a map already there is reused as is; entries
			// whose value is not a String are dropped, as are keys starting with "google." or
			// "gcm." and the keys from, message_type and collapse_key.
			remoteMessage.b = new ArrayMap<>();
			for (String key : remoteMessage.a.keySet()) {
				Object value = remoteMessage.a.get(key);
				if (value instanceof String) {
					String stringValue = (String) value;
					if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
							&& !key.equals("message_type") && !key.equals("collapse_key")) {
						remoteMessage.b.put(key, stringValue);
					}
				}
			}
		}
		Map<String, String> data = remoteMessage.b;
		String messageType = data.get("messageType");
		String alertId = data.get("alertID");
		String message = data.get("message");
		
		// A message without a non-empty messageType or alertID is rejected by throwing before any
		// notification is built, while message itself may be null or empty and is passed on as is.
		if (TextUtils.isEmpty(messageType) 
				|| TextUtils.isEmpty(alertId)) {
			throw new RuntimeException("parse error");
		}
		
		String cogb = data.get("cogb");
		String fcod = data.get("fcod");
		String thjcd = data.get("thjcd");
		
		// Only trigger messages need the three symbol fields; for "N" and "C" they are read but
		// not used.
		if ("T".equals(messageType)
				&& (TextUtils.isEmpty(cogb) 
						|| TextUtils.isEmpty(fcod)
						|| TextUtils.isEmpty(thjcd))) {
			throw new RuntimeException("parse error");
		}
		
		FcmNotification fcmNotification = new FcmNotification();
		fcmNotification.setAlertId(alertId);
		fcmNotification.setMessage(message);
		
		switch (messageType) {
		case "N":
			fcmNotification.setType(FcmNotificationType.NOTICE);
			break;
			
		case "T":
			fcmNotification.setType(FcmNotificationType.TRIGGER);
			fcmNotification.setSymbolType(CodeConverter.toSymbolType(cogb));
			fcmNotification.setSymbolCode(fcod);
			fcmNotification.setExchangeCode(thjcd);
			break;
			
		case "C":
			fcmNotification.setType(FcmNotificationType.CONTRACT);
			break;
			
		default:
			// ないはず
			throw new RuntimeException("message type error");
		}
		
		// The current time cast to int keeps only its low 32 bits and can be negative. The same
		// value is used as the PendingIntent request code and the notify ID, so two messages in
		// one millisecond share an ID and the later notify replaces the earlier notification.
		int notificationId = (int) System.currentTimeMillis();
		
		// 通知タップ時の起動先Activity
		Intent resultIntent = new Intent(this, FcmLauncherActivity.class);
		// 通知タップ時に使用する通知データ
		resultIntent.putExtra("fcmNotification", fcmNotification);
		// PendingIntent作成
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				this, notificationId, resultIntent,
				PendingIntent.FLAG_ONE_SHOT
				);
		
		Context context = getApplicationContext();
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		String channelId = null;
		// channelId stays null below API 26, which later skips the channel step.
		if (BuildUtil.isApi26OrLater()) {
			channelId = PisaApplication.getInstance().getString(R.string.notification_channel_id);
		}
		// 通知の設定
		notification.setSmallIcon(R.mipmap.ic_notification);
		notification.setTicker(getString(R.string.app_name));
		notification.setContentTitle(getString(R.string.app_name));
		notification.setContentText(fcmNotification.getMessage());
		// 1 is NotificationCompat's high priority level.
		notification.setPriority(1);
		notification.setAutoCancel(true);
		// 通知音/バイブを端末の着信モードにあわせて設定する
		AudioManager am = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		int defaults = 0;
		// Normal mode gets sound and vibration and vibrate mode gets vibration only. Silent mode,
		// or any other value, leaves defaults at 0.
		if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			defaults = Notification.DEFAULT_VIBRATE;
		}
		// Written straight into the builder's notification, so it replaces any defaults set
		// earlier.
		notification.mNotification.defaults = defaults;
		if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
			notification.mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		// 通知タップ時の遷移先を設定
		notification.setContentIntent(resultPendingIntent);
		
		Notification built = notification.build();
		if (channelId != null) {
			// The support library's builder takes no channel ID, so the platform builder adds it.
			built = Notification.Builder.recoverBuilder(context, built).setChannelId(channelId).build();
		}
		// 通知の発動
		NotificationHelper.getNotificationManager(this).notify(notificationId, built);
	}

}
