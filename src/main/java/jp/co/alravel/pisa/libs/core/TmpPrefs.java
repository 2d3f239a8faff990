/*
 * Singleton over the private "pref_tmp" SharedPreferences. It holds login credentials, a flattened
 * Account, UI reload flags, power-usage notice state and the last emergency message. init must run
 * before getInstance, which otherwise returns null, and every setter commits synchronously. Enums
 * are stored by constant name, dates as epoch milliseconds and message bodies as Base64.
 */
package jp.co.alravel.pisa.libs.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Date;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.crypto.Encryptor;
import jp.co.alravel.pisa.enums.AccountType;
import jp.co.alravel.pisa.enums.IndiviCorpType;
import jp.co.alravel.pisa.enums.NationalityType;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.EmergencyMessage;

/**
 * アプリの一時的なプロパティー情報（アカウント、データ更新日時 等）を保管するための永続ストレージ
 */
public final class TmpPrefs {

    /**
     * Set by init; a second call makes a new wrapper over the same preferences file.
     */
    protected static TmpPrefs instance;

    protected SharedPreferences prefs;

    private TmpPrefs(Context ctx) {
        prefs = ctx.getSharedPreferences("pref_tmp", Context.MODE_PRIVATE);
    }

    public static TmpPrefs getInstance() {
        return instance;
    }

    public static void init(Context ctx) {
        instance = new TmpPrefs(ctx);
    }

    public void setLoginId(String loginId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("loginId", loginId);
        // A null id removes the key, and getLoginId then returns null.
        editor.commit();
    }

    public String getLoginId() {
        return prefs.getString("loginId", null);
    }

    public void setLoginPassword(String password) {
        SharedPreferences.Editor editor = prefs.edit();

        // The password is passed through Encryptor.encrypt with the application instance before
        // storing. getLoginPassword hands the stored value to Encryptor.decrypt, so the two calls
        // must stay paired.
        editor.putString("loginPassword", Encryptor.encrypt(PisaApplication.getInstance(), password));

        editor.commit();
    }

    public String getLoginPassword() {
        String value = prefs.getString("loginPassword", null);

        // A missing key returns null without calling the decryptor.
        if (value != null) {
            return Encryptor.decrypt(PisaApplication.getInstance(), value);
        }
        else {
            return null;
        }
    }

    /**
     * account must not be null. Each getter's value goes under its own key; enum fields are stored
     * by name, and null ones remove their key.
     */
    public void setAccount(Account account) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("accountLoginID", account.getLoginID());
        editor.putString("accountBranchCD", account.getBranchCD());
        editor.putString("accountAccountID", account.getAccountID());
        editor.putString("accountEquityTradeStatus", enumName(account.getEquityTradeStatus()));
        editor.putString("accountMarginTradeStatus", enumName(account.getMarginTradeStatus()));
        editor.putString("accountFutureTradeStatus", enumName(account.getFutureTradeStatus()));
        editor.putString("accountOptionTradeStatus", enumName(account.getOptionTradeStatus()));

        editor.putString("accountEquityAccountType", enumName(account.getEquityAccountType()));
        editor.putString("accountMarginAccountType", enumName(account.getMarginAccountType()));
        editor.putString("accountFutureAccountType", enumName(account.getFutureAccountType()));
        editor.putString("accountOptionAccountType", enumName(account.getOptionAccountType()));

        editor.putString("accountIndiviCorpType", enumName(account.getIndiviCorpType()));
        editor.putString("accountNationalityType", enumName(account.getNationalityType()));

        editor.commit();
    }

    public Account getAccount() {
        // Always returns an Account, even with nothing stored; missing keys leave the matching
        // fields null.
        Account account = new Account();
        account.setLoginID(prefs.getString("accountLoginID", null));
        account.setBranchCD(prefs.getString("accountBranchCD", null));
        account.setAccountID(prefs.getString("accountAccountID", null));
        account.setEquityTradeStatus(getEnum(TradeStatus.class, "accountEquityTradeStatus"));
        account.setMarginTradeStatus(getEnum(TradeStatus.class, "accountMarginTradeStatus"));
        account.setFutureTradeStatus(getEnum(TradeStatus.class, "accountFutureTradeStatus"));
        account.setOptionTradeStatus(getEnum(TradeStatus.class, "accountOptionTradeStatus"));

        account.setEquityAccountType(getEnum(AccountType.class, "accountEquityAccountType"));
        account.setMarginAccountType(getEnum(AccountType.class, "accountMarginAccountType"));
        account.setFutureAccountType(getEnum(AccountType.class, "accountFutureAccountType"));
        account.setOptionAccountType(getEnum(AccountType.class, "accountOptionAccountType"));

        account.setIndiviCorpType(getEnum(IndiviCorpType.class, "accountIndiviCorpType"));
        account.setNationalityType(getEnum(NationalityType.class, "accountNationalityType"));

        return account;
    }

    // タブ変更時にリロード
    public void setTabChanged(boolean isTabChange) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tabChanged", isTabChange);
        editor.commit();
    }
    /**
     * tabChanged and resetOrderEntry both read false when never written.
     */
    public boolean isTabChanged() {
        return prefs.getBoolean("tabChanged", false);
    }

    // 注文入力画面 のリセット
    public void setResetOrderEntry(boolean isReset) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("resetOrderEntry", isReset);
        editor.commit();
    }
    public boolean isResetOrderEntry() {
        return prefs.getBoolean("resetOrderEntry", false);
    }

    /*
        電力関連の情報
     */

    /** 電力使用状況通知情報の表示済みフラグを設定 */
    public void setPowerInfoMessageDisplayed() {
        SharedPreferences.Editor editor = prefs.edit();
        // Sets only the flag and leaves the stored update date as it is.
        editor.putBoolean("powerInfoMessageDisplayedFlag", true);
        editor.commit();
    }
    /** 電力使用状況通知情報の表示済みフラグを取得 */
    public boolean isPowerInfoMessageDisplayed() {
        return prefs.getBoolean("powerInfoMessageDisplayedFlag", false);
    }
    /** 電力使用状況通知情報の表示済みフラグと更新日を設定 */
    public void setPowerInfoMessageUpdate(Date updateDateTime, boolean displayedFlag) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null date is stored as 0, which getPowerInfoMessageUpdate reads back as null. A Date
        // at exactly epoch 0 also reads back as null.
        editor.putLong("powerInfoMessageUpdateDate", updateDateTime!=null ? updateDateTime.getTime() : 0);
        editor.putBoolean("powerInfoMessageDisplayedFlag", displayedFlag);
        editor.commit();
    }
    /** 電力使用状況通知情報の更新日を取得 */
    public Date getPowerInfoMessageUpdate() {
        long updateTime = prefs.getLong("powerInfoMessageUpdateDate", 0);
        if (updateTime != 0) {
            return new Date(updateTime);
        }
        else {
            return null;
        }
    }

    /*
        緊急リマインダーメッセージ情報
     */
    public void setEmergencyMessage(EmergencyMessage emergencyMessage) {
        SharedPreferences.Editor editor = prefs.edit();
        if (emergencyMessage != null) {
            editor.putString("lastEmergencyMessageTitle", emergencyMessage.getTitle());
            // The body is Base64-encoded from getBytes() in the platform default charset and
            // decoded with that same default in getEmergencyMessage. getBodyText must not be null.
            editor.putString("lastEmergencyMessageBodyText", Base64.encodeToString(emergencyMessage.getBodyText().getBytes(), Base64.DEFAULT));
            // The read state is stored beside the message, so it is restored along with it.
            editor.putBoolean("lastEmergencyIsRead", emergencyMessage.isRead());
        }
        else {
            // A null message clears the keys; with no body key, getEmergencyMessage returns null.
            editor.putString("lastEmergencyMessageTitle", null);
            editor.putString("lastEmergencyMessageBodyText", null);
            editor.putBoolean("lastEmergencyIsRead", false);
        }
        editor.commit();
    }
    public EmergencyMessage getEmergencyMessage() {
        EmergencyMessage emergencyMessage = null;

        String bodyText = prefs.getString("lastEmergencyMessageBodyText", null);
        // The body decides presence: a missing or empty body returns null even when a title is
        // stored.
        if (!TextUtils.isEmpty(bodyText)) {
            emergencyMessage = new EmergencyMessage();
            emergencyMessage.setTitle(prefs.getString("lastEmergencyMessageTitle", null));
            // Decoding uses Base64.DEFAULT to match the encoding flags; the title may be null.
            emergencyMessage.setBodyText(new String(Base64.decode(bodyText, Base64.DEFAULT)));
            emergencyMessage.setRead(prefs.getBoolean("lastEmergencyIsRead", false));
        }

        return emergencyMessage;
    }

    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in pref_tmp, including the login id, password and account.
        editor.clear();
        editor.commit();
    }

    private static String enumName(Enum<?> v) {
        return (v == null) ? null : v.name();
    }
    /**
     * Returns null for a missing key. An unknown stored name makes Enum.valueOf throw
     * IllegalArgumentException.
     */
    private <T extends Enum<T>> T getEnum(Class<T> enumClass, String key) {
        String value = prefs.getString(key, null);
        return value != null ? Enum.valueOf(enumClass, value) : null;
    }
}
