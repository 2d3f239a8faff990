/*
 * Model of an exchange (code, name, short name) that persists itself through a DAO taken from the
 * application singleton when the class is loaded, so that instance must exist before Exchange is
 * first used. findOne and fetch both look up by code; fetch copies the found record's properties
 * onto this instance, so code must be set before calling it.
 */
package jp.co.alravel.pisa.models;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.dao.ExchangeDao;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 取引所
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class Exchange implements IModel {

	/** Serialize ID */
	private static final long serialVersionUID = 2291766034815537412L;

	/** 取引所マスタDAO */
	private static ExchangeDao exchangeDao = PisaApplication.getInstance().exchangeDao;

	/** 取引所コード */
	private String code;

	/** 取引所名 */
	private String name;

	/** 取引所略称 */
	private String nameShort;

	/**
	 * 指定した取引所コードを持つ取引所を取得します。
	 *
	 * @param code 取引所コード
	 * @return 取引所(無い場合はnull)
	 */
	public static Exchange findOne(String code) {
		return exchangeDao.findByCode(code);
	}

	@Override
	public void destroy() {
		exchangeDao.delete(this);
	}

	@Override
	public void fetch() {
		ModelUtils.copyProperties(this, exchangeDao.findByCode(code));
	}

	@Override
	public void save() {
		exchangeDao.save(this);
	}

}
