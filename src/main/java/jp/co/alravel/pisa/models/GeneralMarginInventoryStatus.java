/*
 * Represents the general-margin inventory classification of a stock, obtained only through findBy,
 * which delegates to a service fetched once from the application instance when the class loads.
 * The three IModel persistence methods throw UnsupportedOperationException, so instances are
 * read-only results of findBy.
 */
package jp.co.alravel.pisa.models;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.GeneralMarginInventoryType;
import jp.co.alravel.pisa.libs.dataaccess.hts.GeneralMarginInventoryService;
import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 一般信用在庫状況
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class GeneralMarginInventoryStatus implements IModel {

	/** Serialize ID */
	private static final long serialVersionUID = -5790078734079065670L;
	
	/** 一般信用在庫状況の取得元 */
	private static GeneralMarginInventoryService statusDao
		= PisaApplication.getInstance().generalMarginInventoryService;
	
	/** 一般信用在庫状況区分 */
	private GeneralMarginInventoryType generalMarginInventoryType;
	
	/**
	 * 一般信用在庫状況を取得する
	 * @param stock 銘柄
	 * @return 一般信用在庫状況
	 */
	public static GeneralMarginInventoryStatus findBy(Stock stock) {
		// The result comes straight from the service; this method adds no null handling or
		// caching.
		return statusDao.getGeneralMarginInventory(stock);
	}

	/**
	 * 削除します。
	 * 
	 * @throws UnsupportedOperationException 常にスローされる。
	 */
	@Override
	@Deprecated
	public void destroy() {
		// destroy, fetch and save all throw unconditionally, so fetch cannot be used to refresh an
		// instance; call findBy again instead.
		throw new UnsupportedOperationException("GeneralMarginInventoryStatus#destroy");
	}

	/**
	 * データを取得します。
	 * 
	 * @throws UnsupportedOperationException 常にスローされる。
	 */
	@Override
	@Deprecated
	public void fetch() {
		throw new UnsupportedOperationException("GeneralMarginInventoryStatus#fetch");
	}

	/**
	 * データを保存します。
	 * 
	 * @throws UnsupportedOperationException 常にスローされる。
	 */
	@Override
	@Deprecated
	public void save() {
		throw new UnsupportedOperationException("GeneralMarginInventoryStatus#save");
	}

}
