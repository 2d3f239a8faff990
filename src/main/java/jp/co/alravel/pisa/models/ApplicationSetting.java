/*
 * Maps the app's stored preferences to and from ApplicationProperty keys. The static get() builds
 * a new instance by reading each key, and save() writes every field back under the same key. The
 * saved login and trading passwords pass through Encryptor on the way out and back. Other values
 * are stored as plain strings, booleans or ints, and the two enums are stored by constant name.
 * The three saved credentials are left out of the Lombok toString. The deprecated static helpers
 * read or clear a separate set of keys without the 2 suffix, decoding with HexDecryptor.
 */
package jp.co.alravel.pisa.models;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.crypto.Encryptor;
import jp.co.alravel.pisa.crypto.HexDecryptor;
import jp.co.alravel.pisa.enums.MenuType;
import jp.co.alravel.pisa.enums.SorType;

import lombok.Data;
import lombok.ToString;

/**
 * アプリケーションの環境設定を表すモデル
 */
@SuppressWarnings("javadoc")
@Data
@ToString(exclude = {"savedLoginId", "savedLoginPassword", "savedTradingPassword"})
public class ApplicationSetting implements IModel {
    private static final long serialVersionUID = -7658370859977270251L;

    // Settings are loaded only through the static get(), and this instance method always throws
    // UnsupportedOperationException.
    @Override
    @Deprecated
    public void fetch() {
        throw new UnsupportedOperationException("ApplicationSetting#fetch");
    }

    @Override
    public void save() {
        // app is used only as the first argument to Encryptor.encrypt, and get() hands the same
        // instance to Encryptor.decrypt, so a password written here is read back through that
        // pair.
        PisaApplication app = PisaApplication.getInstance();
        ApplicationProperty.setBooleanValue("pisa.omit.loginId", this.isOmitLoginId());
        ApplicationProperty.setStringValue("pisa.saved.loginId", this.getSavedLoginId());
        ApplicationProperty.setBooleanValue("pisa.omit.loginPassword", this.isOmitLoginPassword());
        // Only the two passwords are encrypted before storage, and the login ID and all other
        // strings go to ApplicationProperty unchanged.
        ApplicationProperty.setStringValue("pisa.saved.loginPassword2",
            Encryptor.encrypt(app, this.getSavedLoginPassword()));
        // The trading-password omit flag uses the key with the 2 suffix, which is the one get()
        // reads. The deprecated isOmitTradingPassword1 and clearOmitTradingPassword1 use the key
        // without it.
        ApplicationProperty.setBooleanValue("pisa.omit.tradingPassword2", this.isOmitTradingPassword());
        ApplicationProperty.setStringValue("pisa.saved.tradingPassword2",
            Encryptor.encrypt(app, this.getSavedTradingPassword()));
        ApplicationProperty.setStringValue("pisa.saved.twoWayTradeType", this.getSavedTwoWayOrderTradeType());
        ApplicationProperty.setStringValue("pisa.saved.twoWayAccountType", this.getSavedTwoWayOrderAccountType());
        ApplicationProperty.setStringValue("pisa.saved.twoWayOrderPriceType", this.getSavedTwoWayOrderPriceType());
        ApplicationProperty.setStringValue("pisa.saved.twoWaySorType", this.getSavedTwoWaySorType());
        ApplicationProperty.setStringValue("pisa.saved.twoWayProceedsTransferType",
            this.getSavedTwoWayProceedsTransferType());
        // name() is called directly, so savedMenuType must be non-null here, and sorTypeDefault
        // must be non-null at the SorType line below. A null throws NullPointerException after the
        // earlier keys are written but before the remaining ones are.
        ApplicationProperty.setStringValue("pisa.saved.menuType", this.getSavedMenuType().name());
        ApplicationProperty.setBooleanValue("pisa.fcm.enabled.initialized", this.isFcmEnabledInitialized());
        ApplicationProperty.setBooleanValue("pisa.fcm.enabled", this.isFcmEnabled());

        // The two version numbers are stored as ints under keys without the pisa. prefix, and
        // get() reads them back from the same keys.
        ApplicationProperty.setIntValue("cryptoVersion", this.getCryptoVersion());
        ApplicationProperty.setIntValue("notificationVersion", this.getNotificationVersion());

        ApplicationProperty.setStringValue("pisa.sorType.default", this.getSorTypeDefault().name());
    }

    // Removal is not supported, and this always throws UnsupportedOperationException.
    @Override
    @Deprecated
    public void destroy() {
        throw new UnsupportedOperationException("ApplicationSetting#destroy");
    }

    // Builds a new instance on each call instead of sharing one, so changes made through its
    // setters stay local until save() is called on it.
    public static ApplicationSetting get() {
        PisaApplication app = PisaApplication.getInstance();
        ApplicationSetting s = new ApplicationSetting();
        s.setOmitLoginId(ApplicationProperty.getBooleanValue("pisa.omit.loginId"));
        s.setSavedLoginId(ApplicationProperty.getStringValue("pisa.saved.loginId"));
        s.setOmitLoginPassword(ApplicationProperty.getBooleanValue("pisa.omit.loginPassword"));
        // Decrypts with the same Encryptor and application instance that save() uses to encrypt.
        s.setSavedLoginPassword(Encryptor.decrypt(app, ApplicationProperty.getStringValue("pisa.saved.loginPassword2")));
        s.setOmitTradingPassword(ApplicationProperty.getBooleanValue("pisa.omit.tradingPassword2"));
        s.setSavedTradingPassword(
            Encryptor.decrypt(app, ApplicationProperty.getStringValue("pisa.saved.tradingPassword2")));
        s.setSavedTwoWayOrderTradeType(ApplicationProperty.getStringValue("pisa.saved.twoWayTradeType"));
        s.setSavedTwoWayOrderAccountType(ApplicationProperty.getStringValue("pisa.saved.twoWayAccountType"));
        s.setSavedTwoWayOrderPriceType(ApplicationProperty.getStringValue("pisa.saved.twoWayOrderPriceType"));
        s.setSavedTwoWaySorType(ApplicationProperty.getStringValue("pisa.saved.twoWaySorType"));
        s.setSavedTwoWayProceedsTransferType(
            ApplicationProperty.getStringValue("pisa.saved.twoWayProceedsTransferType"));
        // valueOf throws IllegalArgumentException when the stored string is not a MenuType
        // constant; the database is created with one stored.
        s.setSavedMenuType(MenuType.valueOf(ApplicationProperty.getStringValue("pisa.saved.menuType")));
        s.setFcmEnabledInitialized(ApplicationProperty.getBooleanValue("pisa.fcm.enabled.initialized"));
        s.setFcmEnabled(ApplicationProperty.getBooleanValue("pisa.fcm.enabled"));
        s.setCryptoVersion(ApplicationProperty.getIntValue("cryptoVersion"));
        s.setNotificationVersion(ApplicationProperty.getIntValue("notificationVersion"));
        // SorType is read back by constant name, matching the name() written by save(). As with
        // the menu type, a stored string that is not a constant name makes valueOf throw.
        s.setSorTypeDefault(SorType.valueOf(ApplicationProperty.getStringValue("pisa.sorType.default")));
        return s;
    }

    /**
     * ログインID入力を省略するか
     */
    private boolean isOmitLoginId;

    /**
     * 最後にログインしたログインIDの保存値
     */
    private String savedLoginId;

    /**
     * ログインパスワード入力を省略するか
     */
    private boolean isOmitLoginPassword;

    /**
     * 最後にログインしたログインパスワードの保存値
     */
    private String savedLoginPassword;

    /**
     * トレードパスワード入力を省略するか
     */
    private boolean isOmitTradingPassword;

    /**
     * 最後にログインしたトレードパスワードの保存値
     */
    private String savedTradingPassword;

    /**
     * 二段階発注時に使用された注文類型の保存値
     */
    private String savedTwoWayOrderTradeType;

    /**
     * 二段階発注時に使用された取引口座の保存値
     */
    private String savedTwoWayOrderAccountType;

    /**
     * 二段階発注時に使用された注文種別の保存値
     */
    private String savedTwoWayOrderPriceType;

    /**
     * 二段階発注時に使用されたSorの利用可否の保存値
     */
    private String savedTwoWaySorType;

    /**
     * 二段階発注時に使用された振替方法（現渡決済or日計り決済）
     */
    private String savedTwoWayProceedsTransferType;

    /**
     * 前回ログイン時に選択したメニュー種別
     */
    private MenuType savedMenuType;

    /**
     * FCMの有効/無効を設定済かを表すフラグ
     */
    private boolean isFcmEnabledInitialized;

    /**
     * 前回ログイン時のFCM有効/無効状態
     */
    private boolean isFcmEnabled;

    /**
     * アプリケーションの秘匿情報暗号化バージョン
     */
    private int cryptoVersion;

    /**
     * アプリケーションの通知情報バージョン
     */
    private int notificationVersion;

    /**
     * デフォルトのSOR利用有無
     */
    private SorType sorTypeDefault;

    /**
     * トレードパスワードの保存値をクリアします。
     */
    @Deprecated
    public static void clearSavedTradingPassword1() {
        // Writes an empty string to the key without the 2 suffix, and leaves unchanged the
        // trading-password key that save() and get() use.
        ApplicationProperty.setStringValue("pisa.saved.tradingPassword", "");
    }

    /**
     * ログインパスワードの保存値を返します。
     * @return ログインパスワードの保存値
     * @deprecated {@link get()#getSavedLoginPassword()}を使用してください。
     */
    @Deprecated
    public static String getSavedLoginPassword1() {
        // Reads the key without the 2 suffix and decodes it with HexDecryptor instead of
        // Encryptor, so it never sees a password written by save().
        String encrypted = ApplicationProperty.getStringValue("pisa.saved.loginPassword");
        return HexDecryptor.decrypt(encrypted);
    }

    /**
     * トレードパスワードの保存値を返します。
     * @return トレードパスワードの保存値
     * @deprecated {@link get()#getSavedTradingPassword()}を使用してください。
     */
    @Deprecated
    public static String getSavedTradingPassword1() {
        String encrypted = ApplicationProperty.getStringValue("pisa.saved.tradingPassword");
        return HexDecryptor.decrypt(encrypted);
    }

    /**
     * ログインパスワードの保存値をクリアします。
     * @deprecated {@link get()#setSavedLoginPassword()}を使用してください。
     */
    @Deprecated
    public static void clearSavedLoginPassword1() {
        // Clears only the key without the 2 suffix, and the value stored by save() under
        // loginPassword2 stays.
        ApplicationProperty.setStringValue("pisa.saved.loginPassword", "");
    }

    /**
     * トレードパスワードの入力を省略するかを返します。
     * @return トレードパスワードの省略可否
     * @deprecated {@link get()#isOmitTradingPassword()}を使用してください。
     */
    @Deprecated
    public static boolean isOmitTradingPassword1() {
        // Reads pisa.omit.tradingPassword, not the tradingPassword2 key that save() and get() use.
        return ApplicationProperty.getBooleanValue("pisa.omit.tradingPassword");
    }

    /**
     * トレードパスワードの入力省略設定をクリアします。
     * @deprecated {@link get()#setOmitTradingPassword(boolean)}を使用してください。
     */
    @Deprecated
    public static void clearOmitTradingPassword1() {
        // Resets the unsuffixed omit flag to false, and the flag written by save() is unaffected.
        ApplicationProperty.setBooleanValue("pisa.omit.tradingPassword", false);
    }
}
