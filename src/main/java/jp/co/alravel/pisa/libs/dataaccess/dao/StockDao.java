/*
 * Reads and writes rows of the Stock table for the base DAO it extends, keyed by stock code and
 * exchange code. The base class is given the table name, the column list, a two-placeholder where
 * clause, the key values and conversions both ways between rows and models. The public finders
 * either go through findOne or run their own query over the same columns. Every read ends in
 * toStock, which depends on the columns arriving in COLUMNS order.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * Stockテーブル用DAO.
 *
 */
public final class StockDao extends AbstractDao {

    /**
     * カラム名リスト.
     */
    public static final String[] COLUMNS = {"stockCode", "exchangeCode", "stockName", "stockNameShort", "stockNameFullWidthKana", "marketCode", "primaryExchangeCode", "industryCode", "loanTradableType","unitType"};

    /**
     * コンストラクタ.
     *
     * @param db DB接続
     */
    public StockDao(SQLiteDatabase db) {
        super(db, "Stock");
    }

    /**
     * Cursorを変換する.
     *
     * @param cursor カーソル
     * @return 銘柄
     */
    private static Stock toStock(Cursor cursor) {

        // Values are read by position, so indexes 0 to 9 must follow the order of COLUMNS.
        // Reordering that array without changing these indexes would put values into the wrong
        // fields.
        Stock model = new Stock();
        model.setCode(cursor.getString(0));
        model.setExchangeCode(cursor.getString(1));
        model.setName(cursor.getString(2));
        model.setNameShort(cursor.getString(3));
        model.setNameFullWidthKana(cursor.getString(4));
        model.setMarketCode(cursor.getString(5));
        model.setPrimaryExchangeCode(cursor.getString(6));
        model.setIndustryCode(cursor.getString(7));
        // A null stored value reads back as a null status; TradeStatus.valueOf throws on an unknown
        // value, so a non-null loanTradableType must hold an enum constant name.
        model.setLoanTradableType(cursor.isNull(8) ? null : TradeStatus.valueOf(cursor.getString(8)));
        model.setUnitType(cursor.getString(9));
        return model;
    }

    /**
     * 引数の銘柄コードに紐づく主要取引所銘柄を取得する.
     *
     * @param code 銘柄コード
     * @return 主要取引所銘柄
     */
    public Stock findByCode(String code) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(TextUtils.join(",", COLUMNS));
        sql.append(" ");
        sql.append("FROM Stock ");
        sql.append("WHERE stockCode = ? ");
        sql.append("  AND exchangeCode = ( ");
        sql.append("   SELECT primaryExchangeCode ");
        sql.append("    FROM Stock ");
        sql.append("    WHERE stockCode = ? ");
        sql.append("      )");

        // The stock code is bound twice: once for the outer stockCode and once for the subquery,
        // which picks the primaryExchangeCode stored on a row with that code. Only the row on that
        // exchange can match. If no row has the code, or the primary exchange has no row of its
        // own, the cursor is empty.
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{code, code});
        Stock stock;
        // An empty result yields a placeholder Stock that holds only the requested code and is
        // marked as delisted, so callers get an object rather than null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            stock = new Stock();
            stock.setCode(code);
            stock.setDelisting(true);
        } else {
            // Only the first row is converted, and the cursor is closed afterwards because toStock
            // needs it open.
            stock = toStock(cursor);
            cursor.close();
        }
        return stock;
    }

    /**
     * 銘柄コードと取引所コードに紐づく銘柄を取得する.
     *
     * @param code 銘柄コード
     * @param exchangeCode 取引所コード
     * @return 銘柄
     */
    public Stock findByCodeAndExchange(String code, String exchangeCode) {

        // The two values line up with the two placeholders of getWhereClause: code first, then
        // exchange code.
        return (Stock) findOne(new String[]{code, exchangeCode});
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return toStock(cursor);
    }

    /**
     * 銘柄コードに紐づく銘柄を取引所コード順に取得する.
     *
     * @param code 銘柄コード
     * @return 銘柄リスト
     */
    public List<Stock> listByCode(String code) {

        // Selects every stored exchange for the code in ascending exchange-code order, and the
        // cursor is closed only after readAll has consumed it.
        Cursor cursor = this.db.query(this.tableName, COLUMNS, "stockCode=?", new String[]{code}, null, null, "exchangeCode asc");

        List<Stock> list = readAll(cursor);
        cursor.close();

        return list;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected String getWhereClause() {
        return "stockCode=? AND exchangeCode=?";
    }

    @Override
    protected ContentValues toContentValues(Object mdel) {
        Stock model = (Stock) mdel;
        ContentValues values = new ContentValues();
        values.put("stockCode", model.getCode());
        values.put("exchangeCode", model.getExchangeCode());
        values.put("stockName", model.getName());
        values.put("stockNameShort", model.getNameShort());
        values.put("stockNameFullWidthKana", model.getNameFullWidthKana());
        values.put("marketCode", model.getMarketCode());
        values.put("primaryExchangeCode", model.getPrimaryExchangeCode());
        values.put("industryCode", model.getIndustryCode());
        // A null trade status is stored as SQL NULL, which toStock reads back as a null status.
        values.put("loanTradableType", model.getLoanTradableType() == null ? null : model.getLoanTradableType().name());
        values.put("unitType", model.getUnitType());

        return values;
    }

    /**
     * 単元を「01」に更新する.
     */
    public void resetUnitType() {

        // Sets unitType to the literal 01 on the whole table, because a null where clause in
        // SQLiteDatabase.update matches every row.
        ContentValues vaules = new ContentValues();
        vaules.put("unitType", "01");

        String whereClause = null;

        this.db.update(this.tableName, vaules, whereClause, null);
    }

    @Override
    protected String[] getKeyArgs(Object model) {
        // Returned in the same order as the placeholders of getWhereClause: stock code, then
        // exchange code.
        Stock _model = (Stock) model;
        return new String[]{_model.getCode(), _model.getExchangeCode()};
    }
}
