/*
 * Keeps settings as string key/value rows through one static DAO; the typed helpers layer int and
 * boolean conversion over getStringValue and setStringValue. A missing key reads as null, 0 or
 * false, and each write saves a new instance keyed by the given key.
 */
package jp.co.alravel.pisa.models;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.dao.ApplicationPropertyDao;
import lombok.Data;

/**
 * アプリケーションの設定値(システム設定)を定義するモデルクラスです。<br />
 *
 */
@Data
public class ApplicationProperty implements IModel {

	/** serialVersionUID */
	private static final long serialVersionUID = 5090429116221838257L;

	/** データアクセスクラス*/
	private static ApplicationPropertyDao dataAccess = PisaApplication.getInstance().applicationPropertyDao;

	/** ID */
	private String key;

	/** 値 */
	private String value;

	/**
	 * @param key ID
	 */
	public static String getStringValue(String key) {
		// dataAccess is taken from PisaApplication once, when this class is first initialized, so
		// the application instance must be set up before any method here runs.
		ApplicationProperty appProp = (ApplicationProperty) dataAccess.findOne(new String[] { key });
		return (appProp == null) ? null : appProp.getValue();
	}

	/**
	 * @param key ID
	 * @param val 値
	 */
	public static void setStringValue(String key, String val) {
		ApplicationProperty prop = new ApplicationProperty();
		prop.setKey(key);
		prop.setValue(val);
		prop.save();
	}

	/**
	 * @param key ID
	 */
	public static int getIntValue(String key) {
		String value = getStringValue(key);
		// A stored value that is not a decimal int, such as "1.5", throws NumberFormatException;
		// only a missing key gives 0.
		return (value == null) ? 0 : Integer.parseInt(value);
	}

	/**
	 * @param key ID
	 * @param val 値
	 */
	public static void setIntValue(String key, int val) {
		setStringValue(key, String.valueOf(val));
	}

	/**
	 * @param key ID
	 */
	public static boolean getBooleanValue(String key) {
		String booleanValue = getStringValue(key);
		// Boolean.valueOf yields true only for "true" in any letter case, so a stored "1" or "yes"
		// reads as false.
		return (booleanValue == null) ? false : Boolean.valueOf(booleanValue);
	}

	/**
	 * @param key ID
	 * @param val 値
	 */
	public static void setBooleanValue(String key, boolean val) {
		setStringValue(key, String.valueOf(val));
	}

	@Override
	public void save() {
		dataAccess.save(this);
	}

	@Override
	public void destroy() {
		dataAccess.delete(this);
	}

	@Override
	@Deprecated
	public void fetch() {
		throw new UnsupportedOperationException("ApplicationProperty#fetch");
	}
}
