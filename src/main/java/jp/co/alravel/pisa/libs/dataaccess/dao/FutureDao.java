/*
 * Accesses futures in the Future table. Standard lookups go through AbstractDao, keyed by future
 * code plus exchange code. findByDisplayCode runs its own raw query on displayFutureCode and, when
 * no row matches, returns a placeholder marked as delisted rather than nothing. readFuture is the
 * row-to-object mapping used by both paths, so its indexes must stay in the order of columns.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.symbol.Future;

/**
 * 先物銘柄（{@link Future}）のリポジトリクラスです。
 *
 */
public final class FutureDao extends AbstractDao {

    /** データベースカラム名 */
    public static final String[] columns = {
        "futureCode",
        "exchangeCode",
        "securityCode",
        "displayDigit",
        "futureName",
        "futureNameShort",
        "contractMonth",
        "displayFutureCode"
    };

    /**
     * コンストラクタです。
     * @param database データベースオブジェクト
     */
    public FutureDao(SQLiteDatabase database) {
        super(database, "Future");
    }

    /**
     * カーソルから{@link Future}データを読み込みます。
     * @param c カーソルオブジェクト
     * @return 先物銘柄
     */
    private static Future readFuture(Cursor c) {
        // Index i reads columns[i]. For example, index 3 is displayDigit, read as an int, and
        // index 7 is displayFutureCode.
        Future future = new Future();
        future.setCode(c.getString(0));
        future.setExchangeCode(c.getString(1));
        future.setSecurityCode(c.getString(2));
        future.setDisplayDigit(c.getInt(3));
        future.setName(c.getString(4));
        future.setNameShort(c.getString(5));
        future.setContractMonth(c.getString(6));
        future.setDisplayCode(c.getString(7));
        return future;
    }

    /**
     * 表示上の先物銘柄コードをキーとするクエリ結果を取得します。<br/>
     * クエリ結果が存在しなかった場合は、上場廃止とみなして上場廃止フラグが
     * <tt>true</tt>の銘柄を返します。
     * @param futureCode 先物コード
     * @return 先物銘柄
     */
    public Future findByDisplayCode(String futureCode) {

        StringBuilder sb = new StringBuilder();
        // The select list is built from columns, so each row's layout matches the indexes
        // readFuture reads.
        sb.append("SELECT " + TextUtils.join(",", columns) + " ");
        sb.append("FROM Future WHERE displayFutureCode = ? ");

        // The display code is bound as a parameter rather than concatenated into the SQL text.
        Cursor cursor = db.rawQuery(sb.toString(), new String[] {futureCode});

        Future future;
        // moveToFirst returns false on an empty result. If several rows share a display code, only
        // the first is read.
        if (!cursor.moveToFirst()) {
            // クエリ結果が存在しない場合:上場廃止とみなす
            cursor.close();
            // Both the code and the display code are set to the given display code, because no
            // stored future code exists.
            future = new Future();
            future.setCode(futureCode);
            future.setDisplayCode(futureCode);
            // The delisting flag is the caller's signal that no matching row was found.
            future.setDelisting(true);
        } else {
            // The cursor is closed only after reading, because readFuture needs its current row.
            future = readFuture(cursor);
            cursor.close();
        }

        return future;
    }

    /**
     * 先物銘柄を取得します。
     * @param futureCode 先物コード
     * @param exchangeCode 取引所コード
     * @return 先物銘柄
     */
    public Future findByCodeAndExchange(String futureCode, String exchangeCode) {
        // Future code comes first, then exchange code, matching the two placeholders of
        // getWhereClause.
        return (Future) findOne(new String[] {futureCode, exchangeCode});
    }

    @Override
    protected Object fromCursor(Cursor c) {
        return readFuture(c);
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected String getWhereClause() {
        return "futureCode=? AND exchangeCode=?";
    }

    @Override
    protected ContentValues toContentValues(Object entity) {
        Future future = (Future) entity;

        ContentValues values = new ContentValues();
        values.put("futureCode", future.getCode());
        values.put("exchangeCode", future.getExchangeCode());
        values.put("securityCode", future.getSecurityCode());
        values.put("displayDigit", future.getDisplayDigit());
        values.put("futureName", future.getName());
        values.put("futureNameShort", future.getNameShort());
        values.put("contractMonth", future.getContractMonth());
        values.put("displayFutureCode", future.getDisplayCode());
        return values;
    }

    @Override
    protected String[] getKeyArgs(Object entity) {
        Future future = (Future) entity;
        // Uses the same two-part key order as the where clause: future code, then exchange code.
        return new String[]{future.getCode(), future.getExchangeCode()};
    }

}
