/*
 * Maps industries between the Industry table and Industry objects through AbstractDao, keyed by
 * industryCode alone. findByCode wraps the inherited findOne with a one-element key that fills the
 * industryCode=? clause.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.symbol.Industry;

/**
 * 業種（{@link Industry}）のリポジトリクラスです。
 *
 */
public final class IndustryDao extends AbstractDao {

    /** データベースカラム名 */
    public static final String[] columns = {
        "industryCode",
        "industryName"
    };

    /**
     * コンストラクタです。
     * @param database データベースオブジェクト
     */
    public IndustryDao(SQLiteDatabase database) {
        super(database, "Industry");
    }

    /**
     * 業種を取得します。
     * @param industryCode 業種コード
     * @return 業種
     */
    public Industry findByCode(String industryCode) {
        // The cast relies on fromCursor returning Industry.
        return (Industry) findOne(new String[] {industryCode});
    }

    @Override
    protected Object fromCursor(Cursor c) {
        Industry industry = new Industry();
        industry.setCode(c.getString(0));
        // Indexes 0 and 1 follow the order of columns: the code first, then the name.
        industry.setName(c.getString(1));
        return industry;
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected String getWhereClause() {
        return "industryCode=?";
    }

    @Override
    protected ContentValues toContentValues(Object entity) {
        Industry industry = (Industry) entity;

        ContentValues values = new ContentValues();
        values.put("industryCode", industry.getCode());
        values.put("industryName", industry.getName());

        return values;
    }

    @Override
    protected String[] getKeyArgs(Object entity) {
        Industry industry = (Industry) entity;
        // One key value for the single placeholder in getWhereClause.
        return new String[]{industry.getCode()};
    }

}
