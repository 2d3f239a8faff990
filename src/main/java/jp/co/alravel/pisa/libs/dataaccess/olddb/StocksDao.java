/*
 * Maps the stocks table to OldStock objects through AbstractDao, keyed by exchange code plus
 * product code. It adds a raw-SQL lookup that lists the stocks in a folder ordered by stock_no.
 * Each row becomes a model via OldStock.findOne, which reaches back into this DAO through
 * OldStock's static field.
 */
package jp.co.alravel.pisa.libs.dataaccess.olddb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;

/**
 * 銘柄テーブル用DAO
 *
 */
public final class StocksDao extends AbstractDao {

    /** カラム名 */
    public static final String[] COLUMNS = {
            "exchange_code", "product_code", "folder_index"
    };

    /**
     * <pre>
     * コンストラクタ。
     * </pre>
     * @param db データベース
     */
    public StocksDao(SQLiteDatabase db) {
        super(db, "stocks");
    }

    /**
     * フォルダインデックスに合致する銘柄を検索する。
     *
     * @param folderIndex フォルダインデックス
     * @return 該当銘柄リスト
     */
    protected List<OldStock> selectByFolderIndex(String folderIndex) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT stock.exchange_code , stock.product_code ");
        sbSql.append("FROM stocks stock ");
        sbSql.append("WHERE stock.folder_index = ? ");
        sbSql.append("ORDER BY stock.stock_no");

        // folderIndex is bound as a parameter instead of being concatenated into the SQL.
        Cursor cursor = this.db.rawQuery(sbSql.toString(), new String[] {
            folderIndex
        });

        List<OldStock> result = new ArrayList<OldStock>();
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Each row costs one more keyed query, and a stock with no stored row comes back as a
            // new instance holding only the two codes.
            result.add(OldStock.findOne(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();

        return result;
    }

    /**
     * 主キーに指定の銘柄を検索する。
     *
     * @param productCode 銘柄コード
     * @param exchangeCode 市場コード
     * @return 該当銘柄
     */
    public OldStock selectByCodes(String productCode, String exchangeCode) {
        return (OldStock) findOne(new String[] { productCode, exchangeCode });
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        OldStock ret = new OldStock();
        // Positions 0 to 2 follow the COLUMNS order.
        ret.setExchange_code(cursor.getString(0));
        ret.setProduct_code(cursor.getString(1));
        ret.setFolder_index(cursor.getString(2));
        return ret;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected String getWhereClause() {
        return "exchange_code=? AND product_code=?";
    }

    @Override
    protected ContentValues toContentValues(Object model) {
        OldStock stock = (OldStock) model;
        ContentValues values = new ContentValues();
        values.put("exchange_code", stock.getExchange_code());
        values.put("product_code", stock.getProduct_code());
        values.put("folder_index", stock.getFolder_index());
        return values;
    }

    @Override
    protected String[] getKeyArgs(Object model) {
        OldStock stock = (OldStock) model;
        // The order matches the two placeholders of getWhereClause: exchange code first, then
        // product code.
        String[] ret = { stock.getExchange_code(), stock.getProduct_code() };
        return ret;
    }

}
