/*
 * Reads and writes currency pairs through AbstractDao. It maps the code, the name and two digit
 * counts between rows and CurrencyPair objects, and identifies a row by currencyPairCode alone.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;

/**
 * 通貨ペア（{@link CurrencyPair}）のリポジトリクラスです。
 *
 */
public final class CurrencyPairDao extends AbstractDao {

    /** データベースカラム名 */
    public static final String[] columns = {
        "currencyPairCode",
        "currencyPairName",
        "quoteDigit",
        "fractionDigit"
    };

    /**
     * コンストラクタです。
     * @param database データベースオブジェクト
     */
    public CurrencyPairDao(SQLiteDatabase database) {
        // The table name differs from the class name; this DAO works against ForeignExchange.
        super(database, "ForeignExchange");
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<CurrencyPair> findAll() {
        // Narrows the inherited list to List<CurrencyPair>. The unchecked cast holds because
        // fromCursor only ever creates CurrencyPair objects.
        return super.findAll();
    }

    @Override
    protected Object fromCursor(Cursor c) {
        CurrencyPair currencyPair = new CurrencyPair();
        currencyPair.setCode(c.getString(0));
        currencyPair.setName(c.getString(1));
        // Both digit counts are read as ints from indexes 2 and 3, following the order of columns.
        currencyPair.setQuoteDigit(c.getInt(2));
        currencyPair.setFractionDigit(c.getInt(3));
        return currencyPair;
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected String getWhereClause() {
        return "currencyPairCode=?";
    }

    @Override
    protected ContentValues toContentValues(Object entity) {
        CurrencyPair currencyPair = (CurrencyPair) entity;

        ContentValues values = new ContentValues();
        values.put("currencyPairCode", currencyPair.getCode());
        values.put("currencyPairName", currencyPair.getName());
        values.put("quoteDigit", currencyPair.getQuoteDigit());
        values.put("fractionDigit", currencyPair.getFractionDigit());

        return values;
    }

    @Override
    protected String[] getKeyArgs(Object entity) {
        CurrencyPair currencyPair = (CurrencyPair) entity;
        // One key value, matching the single placeholder in getWhereClause.
        return new String[]{currencyPair.getCode()};
    }

}
