/*
 * Stores exchanges in the Exchange table through AbstractDao, converting the code, full name and
 * short name between rows and Exchange objects. findByCode passes a one-element key to the
 * inherited findOne, which pairs with the exchangeCode=? where clause.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.Exchange;

/**
 * 取引所（{@link Exchange}）のリポジトリクラスです。
 *
 */
public final class ExchangeDao extends AbstractDao {

    /** データベースカラム名 */
    public static final String[] columns = {
        "exchangeCode",
        "exchangeName",
        "exchangeNameShort"
    };

    /**
     * コンストラクタです。
     * @param database データベースオブジェクト
     */
    public ExchangeDao(SQLiteDatabase database) {
        super(database, "Exchange");
    }

    /**
     * 取引所を取得します。
     * @param exchangeCode 取引所コード
     * @return 取引所
     */
    public Exchange findByCode(String exchangeCode) {
        // The array must line up with the one placeholder of getWhereClause. The cast relies on
        // fromCursor returning Exchange.
        return (Exchange) findOne(new String[] {exchangeCode});
    }

    @Override
    protected Object fromCursor(Cursor c) {
        Exchange exchange = new Exchange();
        exchange.setCode(c.getString(0));
        exchange.setName(c.getString(1));
        // The short name comes from index 2, the third entry in columns.
        exchange.setNameShort(c.getString(2));
        return exchange;
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected String getWhereClause() {
        return "exchangeCode=?";
    }

    @Override
    protected ContentValues toContentValues(Object entity) {
        Exchange exchange = (Exchange) entity;

        ContentValues values = new ContentValues();
        values.put("exchangeCode", exchange.getCode());
        values.put("exchangeName", exchange.getName());
        values.put("exchangeNameShort", exchange.getNameShort());

        return values;
    }

    @Override
    protected String[] getKeyArgs(Object entity) {
        Exchange exchange = (Exchange) entity;
        // Produces the same single-code key that findByCode passes to findOne.
        return new String[]{exchange.getCode()};
    }

}
