/*
 * Carries the shared display strings and URLs as one bean, moving them to and from the key/value
 * settings held by ApplicationProperty. get() builds a fresh instance by reading each field under
 * a fixed "pisa.*" key, and save() writes each field back under the same key, so the two key lists
 * must stay in step for a value to round-trip. Each field is looked up separately, so a missing
 * key leaves only that field null. destroy() and fetch() throw UnsupportedOperationException, so
 * the bean is loaded only through get() and persisted only through save().
 */
package jp.co.alravel.pisa.models;

import lombok.Data;

/**
 * アプリケーションのメッセージ(全画面共通に表示する値等を含む)<br />
 *
 */
@Data
public class ApplicationMessage implements IModel {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7138664454274748175L;

	/**著作権ライセンス*/
	private String copyrightLicense;

	/**著作権協会*/
	private String copyrightAssociation;

	/**トップページ - インフォメーションエリアのURL*/
	private String urlTopInformation;

	/**インフォメーションのURL*/
	private String urlInformation;

	/**免責事項のURL*/
	private String urlDisclaimer;

	/**お問い合わせ画面のURL*/
	private String urlConcern;

	/**口座開設のURL*/
	private String urlOpenAccount;

	/**出金・入金のURL*/
	private String urlDepositsAndWithdrawal;

	/**信用口座開設のURL*/
	private String urlOpenMarginAccount;

	/**安定・注意銘柄WEB一覧*/
	private String urlStabilitySymbol;

	/**英文開示銘柄のURL*/
	private String urlDisclosureEnglishSymbol;

	/**ホームページのURL*/
	private String urlHomepage;

	/**FXアプリケーションのパッケージ名*/
	private String fxAppPackageName;

	/**先物アプリケーションのパッケージ名*/
	private String futureAppPackageName;

	/** Report免責文言1*/
	private String urlReportDisclaimer1;

	/** Report免責文言2*/
	private String urlReportDisclaimer2;

	/** Report著作権*/
	private String reportCopyright;

	/**
	 * 設定値に応じた、アプリケーションメッセージのインスタンスを作成して返します。
	 * @return ApplicationMessageのインスタンス
	 */
	public static ApplicationMessage get() {

		// Each call returns a new, unshared instance, so changes made to it reach the stored
		// settings only through save().
		ApplicationMessage message = new ApplicationMessage();

		// Each setter below issues its own lookup, 17 in all; a key absent from the store yields
		// null for that field rather than an error, e.g. a missing "pisa.url.homepage" leaves
		// urlHomepage null while the other fields still load.
		message.setCopyrightLicense(ApplicationProperty.getStringValue("pisa.copyright.license"));
		message.setCopyrightAssociation(ApplicationProperty.getStringValue("pisa.copyright.association"));
		message.setUrlTopInformation(ApplicationProperty.getStringValue("pisa.url.topInformation"));
		message.setUrlInformation(ApplicationProperty.getStringValue("pisa.url.information"));
		message.setUrlDisclaimer(ApplicationProperty.getStringValue("pisa.url.disclaimer"));
		message.setUrlConcern(ApplicationProperty.getStringValue("pisa.url.concern"));
		message.setUrlOpenAccount(ApplicationProperty.getStringValue("pisa.url.openAccount"));
		message.setUrlDepositsAndWithdrawal(ApplicationProperty.getStringValue("pisa.url.depositsAndWithdrawal"));
		message.setUrlOpenMarginAccount(ApplicationProperty.getStringValue("pisa.url.openMarginAccount"));
		message.setUrlStabilitySymbol(ApplicationProperty.getStringValue("pisa.url.stabilitySymbol"));
		message.setUrlDisclosureEnglishSymbol(ApplicationProperty.getStringValue("pisa.url.disclosureEnglishSymbol"));
		message.setUrlHomepage(ApplicationProperty.getStringValue("pisa.url.homepage"));
		message.setFxAppPackageName(ApplicationProperty.getStringValue("pisa.app.fx.packageName"));
		message.setFutureAppPackageName(ApplicationProperty.getStringValue("pisa.app.future.packageName"));
		message.setUrlReportDisclaimer1(ApplicationProperty.getStringValue("pisa.url.monexreport.disclaimer.01"));
		message.setUrlReportDisclaimer2(ApplicationProperty.getStringValue("pisa.url.monexreport.disclaimer.02"));
		message.setReportCopyright(ApplicationProperty.getStringValue("pisa.monexreport.copyright"));

		return message;
	}


	@Override
	public void save() {

		// Writes one setting per field using the same keys get() reads; a null field is still
		// passed through as a null value rather than skipped, so saving an instance built from
		// missing keys writes those keys too.
		ApplicationProperty.setStringValue("pisa.copyright.license", this.getCopyrightLicense());
		ApplicationProperty.setStringValue("pisa.copyright.association", this.getCopyrightAssociation());
		ApplicationProperty.setStringValue("pisa.url.topInformation", this.getUrlTopInformation());
		ApplicationProperty.setStringValue("pisa.url.information", this.getUrlInformation());
		ApplicationProperty.setStringValue("pisa.url.disclaimer", this.getUrlDisclaimer());
		ApplicationProperty.setStringValue("pisa.url.concern", this.getUrlConcern());
		ApplicationProperty.setStringValue("pisa.url.openAccount", this.getUrlOpenAccount());
		ApplicationProperty.setStringValue("pisa.url.depositsAndWithdrawal", this.getUrlDepositsAndWithdrawal());
		ApplicationProperty.setStringValue("pisa.url.openMarginAccount", this.getUrlOpenMarginAccount());
		ApplicationProperty.setStringValue("pisa.url.stabilitySymbol", this.getUrlStabilitySymbol());
		ApplicationProperty.setStringValue("pisa.url.disclosureEnglishSymbol", this.getUrlDisclosureEnglishSymbol());
		ApplicationProperty.setStringValue("pisa.url.homepage", this.getUrlHomepage());
		ApplicationProperty.setStringValue("pisa.app.fx.packageName", this.getFxAppPackageName());
		ApplicationProperty.setStringValue("pisa.app.future.packageName", this.getFutureAppPackageName());

		ApplicationProperty.setStringValue("pisa.url.monexreport.disclaimer.01", this.getUrlReportDisclaimer1());
		ApplicationProperty.setStringValue("pisa.url.monexreport.disclaimer.02", this.getUrlReportDisclaimer2());
		ApplicationProperty.setStringValue("pisa.monexreport.copyright", this.getReportCopyright());
	}


	@Override
	public void destroy() {
		// Always throws; removing a setting has to go through an ApplicationProperty instance
		// instead.
		throw new UnsupportedOperationException("ApplicationMessage#destroy");
	}


	@Override
	public void fetch() {
		// Always throws; to reload, call get() for a new instance rather than refreshing this one.
		throw new UnsupportedOperationException("ApplicationMessage#fetch");
	}

}
