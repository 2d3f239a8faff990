/*
 * Stores price-unit rows in the PriceUnit table through AbstractDao, each identified by exchange
 * code, unit type and threshold. findByExchangeAndType lists every threshold row for one exchange
 * and unit type. The unit is kept as a decimal string, so the BigDecimal value is written and
 * parsed back as text rather than as a floating-point number.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.PriceUnit;

/**
 * 呼値情報（{@link PriceUnit}）のリポジトリクラスです。
 *
 *
 */
public final class PriceUnitDao extends AbstractDao {

    /** データベースカラム名 */
    public static final String[] columns = {
        "exchangeCode",
        "unitType",
        "threshold",
        "unit"
    };

    /**
     * コンストラクタです。
     * @param database データベースオブジェクト
     */
    public PriceUnitDao(SQLiteDatabase database) {
        super(database, "PriceUnit");
    }

    /**
     * 取引所、呼値種別での呼値情報一覧を取得します。
     * @param exchangeCode 取引所コード
     * @param unitType 呼値種別
     * @return 呼値情報一覧
     */
    public List<PriceUnit> findByExchangeAndType(String exchangeCode, String unitType) {

        // Filters on the first two key parts only, so every threshold of that exchange and type is
        // returned. No ORDER BY is given.
        Cursor c = db.query(
            tableName,
            columns,
            "exchangeCode= ? AND unitType = ?",
            new String[] {exchangeCode, unitType},
            null,
            null,
            null
        );
        List<PriceUnit> priceUnitList = readAll(c);
        c.close();

        return priceUnitList;
    }

    @Override
    protected Object fromCursor(Cursor c) {
        PriceUnit priceUnit = new PriceUnit();
        priceUnit.setExchangeCode(c.getString(0));
        priceUnit.setUnitType(c.getString(1));
        priceUnit.setThreshold(c.getInt(2));
        // The unit is read as a string and parsed into a BigDecimal. A null column value makes the
        // constructor throw.
        priceUnit.setUnit(new BigDecimal(c.getString(3)));
        return priceUnit;
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected String getWhereClause() {
        // Threshold is the third key part, so one exchange and type can have several rows.
        return "exchangeCode= ? AND unitType = ? AND threshold = ?";
    }

    @Override
    protected ContentValues toContentValues(Object entity) {
        PriceUnit priceUnit = (PriceUnit) entity;

        ContentValues values = new ContentValues();
        values.put("exchangeCode", priceUnit.getExchangeCode());
        values.put("unitType", priceUnit.getUnitType());
        values.put("threshold", priceUnit.getThreshold());
        // toPlainString writes digits without an exponent. For example, a value whose toString is
        // 1E+1 is stored as 10.
        values.put("unit", priceUnit.getUnit().toPlainString());

        return values;
    }

    @Override
    protected String[] getKeyArgs(Object entity) {
        PriceUnit priceUnit = (PriceUnit) entity;
        // The threshold is converted to a string so all three key values are text, in the same
        // order as the placeholders of getWhereClause.
        return new String[]{
            priceUnit.getExchangeCode(),
            priceUnit.getUnitType(),
            String.valueOf(priceUnit.getThreshold()),
        };
    }

}
