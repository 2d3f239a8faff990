/*
 * Maps the StockIndex table, keyed by stockCode alone, to StockIndex models for the base DAO. The
 * base class gets the columns, a single-placeholder where clause, the key value and the
 * conversions. findByCode goes through findOne, while findByDisplayCode runs its own query on
 * displayIndexCode. Every read converts rows with toStockIndex, which reads columns by their
 * position in COLUMNS.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.symbol.StockIndex;

/**
 * 株価指数テーブル用DAO.
 *
 */
public final class StockIndexDao extends AbstractDao {

    public static final String[] COLUMNS = {"stockCode", "exchangeCode", "securityCode", "indexName", "countryCode",
        "countryName", "displayDigit", "displayIndexCode"};

    /**
     * コンストラクタ.
     *
     * @param db DB接続
     */
    public StockIndexDao(SQLiteDatabase db) {
        super(db, "StockIndex");
    }

    /**
     * Cursorを変換する.
     *
     * @param cursor カーソル
     * @return 株価指数
     */
    private static StockIndex toStockIndex(Cursor cursor) {

        // Indexes 0 to 7 follow the order of COLUMNS, and displayDigit is the only column read as
        // an int.
        StockIndex model = new StockIndex();

        model.setCode(cursor.getString(0));
        model.setExchangeCode(cursor.getString(1));
        model.setSecurityCode(cursor.getString(2));
        model.setName(cursor.getString(3));
        model.setCountryCode(cursor.getString(4));
        model.setCountryName(cursor.getString(5));
        model.setDisplayDigit(cursor.getInt(6));
        model.setDisplayCode(cursor.getString(7));

        return model;
    }

    public StockIndex findByCode(String code) {

        // One value, matching the single placeholder of getWhereClause.
        return (StockIndex) findOne(new String[] {code});
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return toStockIndex(cursor);
    }

    /**
     * 表示用株価指数コードに紐づく株価指数を取得する
     *
     * @param indexCode 株価指数コード
     * @return 株価指数
     */
    public StockIndex findByDisplayCode(String indexCode) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(TextUtils.join(",", COLUMNS));
        sql.append(" ");
        sql.append("FROM StockIndex ");
        sql.append("WHERE displayIndexCode = ? ");

        // If several rows share the display code, only the first row the cursor returns is used.
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{indexCode});
        StockIndex index;
        // With no match, a placeholder marked as delisted is returned so the caller still gets an
        // object. Both its code and its display code are set to the requested display code.
        if (!cursor.moveToFirst()) {
            cursor.close();
            index = new StockIndex();
            index.setCode(indexCode);
            index.setDisplayCode(indexCode);
            index.setDelisting(true);
        } else {
            index = toStockIndex(cursor);
            cursor.close();
        }
        return index;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected String getWhereClause() {
        return "stockCode=?";
    }

    @Override
    protected ContentValues toContentValues(Object model) {
        StockIndex _model = (StockIndex) model;
        ContentValues vaules = new ContentValues();

        vaules.put("stockCode", _model.getCode());
        vaules.put("exchangeCode", _model.getExchangeCode());
        vaules.put("securityCode", _model.getSecurityCode());
        vaules.put("indexName", _model.getName());
        vaules.put("countryCode", _model.getCountryCode());
        vaules.put("countryName", _model.getCountryName());
        vaules.put("displayDigit", _model.getDisplayDigit());
        vaules.put("displayIndexCode", _model.getDisplayCode());

        return vaules;
    }

    @Override
    protected String[] getKeyArgs(Object model) {
        // A single key value, matching the single placeholder in getWhereClause.
        return new String[] {(((StockIndex) model).getCode())};
    }

}
