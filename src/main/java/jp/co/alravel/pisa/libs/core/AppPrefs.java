/*
 * Singleton over the private "pref_app" SharedPreferences. It holds one pending push notification,
 * one set of launch parameters, two handle-needed flags and two next-page ids. init must run
 * before getInstance, which otherwise returns null. Enums are stored by constant name and read
 * back with Enum.valueOf.
 */
package jp.co.alravel.pisa.libs.core;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.alravel.pisa.dto.FcmNotification;
import jp.co.alravel.pisa.dto.LaunchParam;
import jp.co.alravel.pisa.enums.FcmNotificationType;
import jp.co.alravel.pisa.enums.SymbolType;

/**
 * アプリの使い捨て情報（受信プッシュ通知 等）を一時保管するための永続ストレージ
 */
public final class AppPrefs {

    /**
     * Set by init; a second init replaces it with a new wrapper over the same preferences file.
     */
    protected static AppPrefs instance;

    protected SharedPreferences prefs;

    private AppPrefs(Context ctx) {
        prefs = ctx.getSharedPreferences("pref_app", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        return instance;
    }

    public static void init(Context ctx) {
        instance = new AppPrefs(ctx);
    }

    public void setFcmNotification(FcmNotification notification) {
        SharedPreferences.Editor editor = prefs.edit();

        // A null notification clears every notification key, because putString with null removes
        // the key; getFcmNotification then returns null.
        if (notification ==  null) {
            editor.putString("fcmNotificationType", null);
            editor.putString("alertId", null);
            editor.putBoolean("readReceiptHasSent", false);
            editor.putString("fcmSymbolType", null);
            editor.putString("fcmSymbolCode", null);
            editor.putString("fcmExchangeCode", null);
        }
        else {

            editor.putString("fcmNotificationType", enumName(notification.getType()));
            editor.putString("alertId", notification.getAlertId());
            editor.putBoolean("readReceiptHasSent", notification.isReadReceiptHasSent());

            // Symbol keys are written only for TRIGGER. For other types they keep earlier values,
            // which getFcmNotification reads only for TRIGGER.
            if (notification.getType() == FcmNotificationType.TRIGGER) {
                editor.putString("fcmSymbolType", enumName(notification.getSymbolType()));
                editor.putString("fcmSymbolCode", notification.getSymbolCode());
                editor.putString("fcmExchangeCode", notification.getExchangeCode());
            }
        }

        // commit writes synchronously on the calling thread, so the values are stored when this
        // returns.
        editor.commit();
    }

    public FcmNotification getFcmNotification() {
        // The stored type decides presence: with no type key there is no pending notification.
        FcmNotificationType notificationType = getEnum(FcmNotificationType.class, "fcmNotificationType");
        FcmNotification notification;

        if (notificationType == null) {
            notification = null;
        }
        else {
            notification = new FcmNotification();
            notification.setType(notificationType);
            notification.setAlertId(prefs.getString("alertId", null));
            notification.setReadReceiptHasSent(prefs.getBoolean("readReceiptHasSent", false));

            if (notificationType == FcmNotificationType.TRIGGER) {
                notification.setSymbolType(getEnum(SymbolType.class, "fcmSymbolType"));
                notification.setSymbolCode(prefs.getString("fcmSymbolCode", null));
                notification.setExchangeCode(prefs.getString("fcmExchangeCode", null));
            }
        }

        return notification;
    }

    public void setLaunchParam(LaunchParam launchParam) {
        SharedPreferences.Editor editor = prefs.edit();

        // As with notifications, a null argument removes each launch key.
        if (launchParam ==  null) {
            editor.putString("launchScheme", null);
            editor.putString("launchSymbolCode", null);
            editor.putString("launchExchangeCode", null);
        }
        else {

            editor.putString("launchScheme", launchParam.getLaunchScheme());
            editor.putString("launchSymbolCode", launchParam.getSymbolCode());
            editor.putString("launchExchangeCode", launchParam.getExchangeCode());
        }

        editor.commit();
    }

    /**
     * Never returns null. With nothing stored, the LaunchParam has all three fields null.
     */
    public LaunchParam getLaunchParam() {
        String launchScheme;
        String symbolCode;
        String exchangeCode;

        launchScheme = prefs.getString("launchScheme", null);
        symbolCode = prefs.getString("launchSymbolCode", null);
        exchangeCode = prefs.getString("launchExchangeCode", null);

        LaunchParam launchParam = new LaunchParam();
        launchParam.setLaunchScheme(launchScheme);
        launchParam.setSymbolCode(symbolCode);
        launchParam.setExchangeCode(exchangeCode);

        return launchParam;
    }

    public void setNeedHandleNotification(boolean needHandleNotification) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isNeedHandleNotification", needHandleNotification);
        editor.commit();
    }

    /**
     * Both handle-needed flags read false when never written.
     */
    public boolean isNeedHandleNotification() {
        return prefs.getBoolean("isNeedHandleNotification", false);
    }

    public void setNeedHandleLaunchParam(boolean needHandleLaunchParam) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isNeedHandleLaunchParam", needHandleLaunchParam);
        editor.commit();
    }

    public boolean isNeedHandleLaunchParam() {
        return prefs.getBoolean("isNeedHandleLaunchParam", false);
    }

    public void setMarketNextPageId(int marketNextPageId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("marketNextPageId", marketNextPageId);
        editor.commit();
    }

    public int getMarketNextPageId() {
        // Returns -1 when no page id has been stored; the inquiry page id follows the same rule.
        return prefs.getInt("marketNextPageId", -1);
    }

    public void setInquiryNextPageId(int inquiryNextPageId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("inquiryNextPageId", inquiryNextPageId);
        editor.commit();
    }

    public int getInquiryNextPageId() {
        return prefs.getInt("inquiryNextPageId", -1);
    }

    /**
     * Null-safe enum name, paired with getEnum so that null round-trips as a missing key.
     */
    private static String enumName(Enum<?> v) {
        return (v == null) ? null : v.name();
    }

    private <T extends Enum<T>> T getEnum(Class<T> enumClass, String key) {
        String value = prefs.getString(key, null);
        // Returns null for a missing key. A stored name that is not a constant of enumClass makes
        // Enum.valueOf throw IllegalArgumentException.
        return value != null ? Enum.valueOf(enumClass, value) : null;
    }
}
