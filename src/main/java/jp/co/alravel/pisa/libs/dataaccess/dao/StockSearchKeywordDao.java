/*
 * Maps rows of the StockSearchKeyword table, pairs of a stock code and a keyword, to
 * StockSearchKeyword models for the base DAO. fromCursor reads by position, so the COLUMNS order
 * of stockCode then keyword must match its indexes. The key used by getWhereClause and getKeyArgs
 * is the stock code alone.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.StockSearchKeyword;

/**
 * 銘柄検索キーワードテーブル用DAO.
 *
 */
public final class StockSearchKeywordDao extends AbstractDao {

    /**
     * コンストラクタ.
     * @param db DB
     */
    public StockSearchKeywordDao(SQLiteDatabase db) {
        super(db, "StockSearchKeyword");
    }

    /**
     * Cursorを変換する.
     *
     * @param cursor カーソル
     * @return 銘柄検索キーワード
     */
    @Override
    protected Object fromCursor(Cursor cursor) {
        StockSearchKeyword model = new StockSearchKeyword();
        // Index 0 is stockCode and index 1 is keyword, matching the COLUMNS array that getColumns
        // hands to the base class.
        model.setStockCode(cursor.getString(0));
        model.setKeyword(cursor.getString(1));
        return model;
    }

    /**
     * カラム名リストを定義する.
     */
    public static final String[] COLUMNS = {"stockCode", "keyword"};

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected String getWhereClause() {
        return "stockCode=?";
    }

    @Override
    protected ContentValues toContentValues(Object mdel) {
        StockSearchKeyword model = (StockSearchKeyword) mdel;
        ContentValues values = new ContentValues();
        values.put("stockCode", model.getStockCode());
        values.put("keyword", model.getKeyword());

        return values;
    }

    @Override
    protected String[] getKeyArgs(Object model) {
        StockSearchKeyword _model = (StockSearchKeyword) model;
        // Only the stock code is returned, one value for the single placeholder of getWhereClause,
        // so the keyword is not part of the key.
        return new String[]{_model.getStockCode()};
    }
}
