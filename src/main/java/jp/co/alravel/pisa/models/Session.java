/*
 * Keeps the logged-in user's credentials, account and login flag, with one static current session
 * and a copy of id, password and account in TmpPrefs. create() logs in, makes this session current
 * and persists it, and destroy() undoes all three. getCurrentSession() returns the current session
 * or rebuilds one from TmpPrefs. The remaining methods send client-info, read-receipt and
 * push-token messages through the shared HtsClientInfoSender.
 */
package jp.co.alravel.pisa.models;

import android.text.TextUtils;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.FcmNotification;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.core.TmpPrefs;
import jp.co.alravel.pisa.libs.dataaccess.hts.AccountLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsClientInfoSender;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class Session implements IModel {

    /** セション破棄の閾値（ミリ秒） */
    public static final long SESSION_TIMEOUT = 3 * 60 * 60 * 1000;

    private static final long serialVersionUID = 4018359607946189187L;

    /** ログインID */
    @Getter
    @Setter
    @ToString.Exclude
    private String loginId;

    /** ログインパスワード */
    @Getter
    @Setter
    @ToString.Exclude
    private String loginPassword;

    /** ログイン済みの口座情報 */
    @Getter
    @Setter
    private Account loginAccount;

    /** ログイン可否 */
    @Getter
    @Setter
    private boolean isLogin = false;

    /**
     * Both collaborators are read from the application instance when the class is initialised, so
     * PisaApplication must exist before Session is first used.
     */
    private static AccountLoader accountLoader =
        PisaApplication.getInstance().accountLoader;

    private static HtsClientInfoSender clientInfoSender =
        PisaApplication.getInstance().htsClientInfoSender;

    /** カレントセッション */
    private static Session currentSession;

    /**
     * カレントセッションを返す
     *
     * @return カレントセッション
     */
    public static Session getCurrentSession() {

        Session session;
        if (currentSession != null) {
            session = currentSession;
        } else {
            // The rebuilt session is not stored in currentSession, so each call returns a new
            // object until create() runs, and its isLogin stays false.
            session = new Session();

            TmpPrefs prefs = TmpPrefs.getInstance();
            String loginId = prefs.getLoginId();

            // With no stored login id the session comes back empty; password and account are
            // copied only when an id is present.
            if (loginId != null) {
                session.setLoginId(loginId);
                session.setLoginPassword(prefs.getLoginPassword());
                session.setLoginAccount(prefs.getAccount());
            }
        }

        return session;

    }

    /**
     * ログイン
     */
    public void login() {
        // The loader receives the whole session, so loginId and loginPassword should be set before
        // this call.
        Account account = accountLoader.getAccount(this);
        this.setLoginAccount(account);
        this.setLogin(true);

        clientInfoSender.sendClientInfo(this.loginId, "1001", "", true);
    }

    /**
     * ログアウト
     */
    public void logout() {
        this.setLogin(false);
    }

    @Override
    @Deprecated
    public void fetch() {
        throw new UnsupportedOperationException("Session#fetch");
    }

    /**
     * login() must run before save(), because save() writes the account only when isLogin is true;
     * in the other order only id and password would be persisted.
     */
    public void create() {
        this.login();
        currentSession = this;

        this.save();
    }

    @Override
    public void save() {
        TmpPrefs prefs = TmpPrefs.getInstance();

        prefs.setLoginId(this.loginId);
        prefs.setLoginPassword(this.loginPassword);

        if (this.isLogin()) {
            prefs.setAccount(this.loginAccount);
        }
    }

    @Override
    public void destroy() {
        // Clears the flag, drops the static reference and empties TmpPrefs, so the next
        // getCurrentSession() rebuilds from whatever TmpPrefs then holds.
        this.logout();
        currentSession = null;

        TmpPrefs.getInstance().clear();
    }

    /**
     * 既読通知を送信する
     */
    public void sendReadReceipt() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        String token = ApplicationProperty.getStringValue("pisa.fcm.token");
        final FcmNotification notification = appPrefs.getFcmNotification();

        // Sends only when a token exists and a stored notification is not yet marked as sent, so
        // each stored notification is receipted once after onResult saves the flag.
        if (!TextUtils.isEmpty(token) && notification != null && !notification.isReadReceiptHasSent()) {
            new ProgressTask(null) {
                @Override
                public final Object doWork(Object[] params) {
                    clientInfoSender.sendNotificationReceipt(token, notification);

                    return notification;
                }

                @Override
                public final void onResult(Object result) {
                    // doWork returns the notification it sent, so this marks and re-saves that
                    // same object, which stops later calls from resending it.
                    FcmNotification n = (FcmNotification) result;
                    n.setReadReceiptHasSent(true);
                    appPrefs.setFcmNotification(n);
                }
            }.execute();
        }
    }

    /**
     * ログアウト通知を送信する
     */
    public void sendLogoutLog() {
        clientInfoSender.sendClientInfo("", "1002", "", false);
    }

    /**
     * FCMトークンを送信する
     *
     * @param token FCMトークン
     */
    public void registerFcmToken(String token) {
        HtsClientInfoSender sender = clientInfoSender;
        BufferPacket request = new NamedRequest("9501");
        request.getHeader().toGoSvr = 4;
        request.getHeader().cpFlag = 64;
        // The size matches the layout written below: 1 for "H", 3 skipped, 20 account, 20 UUID, 4
        // length and 4096 token, totalling 4144.
        request.allocatePayload(4144);
        // Throws NullPointerException when the current session has no login account, because its
        // branch code and account id are read directly.
        Account account = getCurrentSession().getLoginAccount();
        request.putString("H");
        request.skip(3);
        request.putFixedString(account.getBranchCD() + account.getAccountID(), 20);
        request.putFixedString(HtsClientInfoSender.getOrCreateUuid(), 20);
        // The token's real length is written ahead of its 4096-wide fixed field.
        request.putInt(token.length());
        request.putFixedString(token, 4096);
        sender.connector.sendAndWait(request);
    }
}
