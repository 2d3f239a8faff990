/*
 * Reads and writes markets in the Market table through AbstractDao, where a market is identified
 * by exchange code plus market code. findByExchangeAndCode uses the inherited keyed lookup.
 * findByExchangeCode queries on the exchange code alone to list every market of one exchange.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.Market;

/**
 * 市場情報（{@link Market}）のリポジトリクラスです。
 * 
 * 
 */
public final class MarketDao extends AbstractDao {

	/** データベースカラム名 */
	public static final String[] columns = { "exchangeCode", "marketCode",
			"marketName", "marketNameEng" };

	/**
	 * コンストラクタです。
	 * 
	 * @param database
	 *            データベースオブジェクト
	 */
	public MarketDao(SQLiteDatabase database) {
		super(database, "Market"); //$NON-NLS-1$
	}

	/**
	 * 取引所コードで市場一覧を取得します。
	 * 
	 * @param exchangeCode
	 *            取引所コード
	 * @return 市場一覧
	 */
	public List<Market> findByExchangeCode(String exchangeCode) {

		// Filters on exchangeCode only, unlike getWhereClause, so all markets of that exchange
		// match. No ordering is requested, so the row order is whatever SQLite returns.
		Cursor c = db.query(tableName, columns, "exchangeCode=?",
				new String[] { exchangeCode }, null, null, null);
		List<Market> marketList = readAll(c);
		// Closed here because this method opened the cursor, after readAll has turned its rows
		// into the list.
		c.close();

		return marketList;
	}

	/**
	 * 取引所コード・市場コードで市場を取得します。
	 * 
	 * @param exchangeCode
	 *            取引所コード
	 * @param marketCode
	 *            市場コード
	 * @return 市場
	 */
	public Market findByExchangeAndCode(String exchangeCode, String marketCode) {
		// Exchange code comes first, matching the placeholder order of getWhereClause and
		// getKeyArgs.
		return (Market) findOne(new String[] { exchangeCode, marketCode });
	}

	@Override
	protected Object fromCursor(Cursor c) {
		Market market = new Market();
		market.setExchangeCode(c.getString(0));
		// Index 1 holds marketCode, which becomes the model's code; index 0 is the exchange code.
		market.setCode(c.getString(1));
		market.setName(c.getString(2));
		market.setNameEng(c.getString(3));
		return market;
	}

	@Override
	protected String[] getColumns() {
		return columns;
	}

	@Override
	protected String getWhereClause() {
		// Two placeholders, filled in order by the exchange code and then the market code.
		return "exchangeCode=? AND marketCode = ?";
	}

	@Override
	protected ContentValues toContentValues(Object entity) {
		Market market = (Market) entity;
		ContentValues values = new ContentValues();
		values.put("exchangeCode", market.getExchangeCode());
		values.put("marketCode", market.getCode());
		values.put("marketName", market.getName());
		values.put("marketNameEng", market.getNameEng());
		return values;
	}

	@Override
	protected String[] getKeyArgs(Object entity) {
		Market market = (Market) entity;
		// Returns the key in the same order as findByExchangeAndCode: exchange code, then market
		// code.
		return new String[] { market.getExchangeCode(), market.getCode() };
	}

}
