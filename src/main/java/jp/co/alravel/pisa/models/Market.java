/*
 * Represents a market identified by the pair of exchange code and market code. Static finders and
 * instance persistence all delegate to a MarketDao taken from the application instance when the
 * class loads. fetch reloads the record by that key pair and copies its values onto this object,
 * so exchangeCode and code must be set before calling it.
 */
package jp.co.alravel.pisa.models;

import java.util.List;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.dao.MarketDao;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 市場 
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class Market implements IModel {

	/** Serialize ID */
	private static final long serialVersionUID = -6519091211114716721L;

	/** 市場マスタDAO */
	private static MarketDao marketDao = PisaApplication.getInstance().marketDao;

	/** 市場 */
	private String exchangeCode;
	private String code;
	private String name;
	private String nameEng;

	/**
	 * 市場リストを取得する。
	 * 
	 * @return 市場リスト
	 */
	public static List<Market> findAll() {
		return marketDao.findAll();
	}

	/**
	 * 指定した取引所の市場リストを取得します。
	 * 
	 * @param exchangeCode 取引所区分
	 * @return 市場リスト
	 */
	public static List<Market> findByExchangeCode(String exchangeCode) {
		return marketDao.findByExchangeCode(exchangeCode);
	}

	/**
	 * 指定した取引所区分、市場コードを持つ市場を取得します。
	 * 
	 * @param exchangeCode 取引所コード
	 * @param code 市場コード
	 * @return 市場
	 */
	public static Market findOne(String exchangeCode, String code) {
		// Null arguments become empty strings before the lookup, so findOne(null, null) queries
		// for empty codes; fetch below passes its fields without this substitution.
		exchangeCode = (exchangeCode == null) ? "" : exchangeCode;
		code = (code == null) ? "" : code;
		
		return marketDao.findByExchangeAndCode(exchangeCode, code);
	}

	@Override
	public void destroy() {
		marketDao.delete(this);
	}

	@Override
	public void fetch() {
		Market fetched = marketDao.findByExchangeAndCode(exchangeCode, code);
		// The stored record's properties are copied onto this instance, so existing references to
		// it see the reloaded values.
		ModelUtils.copyProperties(this, fetched);
	}

	@Override
	public void save() {
		marketDao.save(this);
	}

}
