/*
 * Maps key/value rows of the ApplicationProperty table to ApplicationProperty objects for the
 * AbstractDao base class. It supplies the column list, a key-only where clause, both row and
 * object conversions, and the key value that fills that where clause.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.ApplicationProperty;

/**
 * アプリケーション／利用者情報（{@link ApplicationProperty}）のリポジトリクラスです。
 *
 */
public final class ApplicationPropertyDao extends AbstractDao {

    /** データベースカラム名 */
    public static final String[] columns = {"applicationPropertyKey", "applicationPropertyValue"};

    /**
     * コンストラクタです。
     * @param database データベースオブジェクト
     */
    public ApplicationPropertyDao(SQLiteDatabase database) {
        super(database, "ApplicationProperty");
    }

    @Override
    protected Object fromCursor(Cursor c) {
        ApplicationProperty property = new ApplicationProperty();
        // Index 0 is read as the key and index 1 as the value, in the same order as columns.
        property.setKey(c.getString(0));
        property.setValue(c.getString(1));
        return property;
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected String getWhereClause() {
        return "applicationPropertyKey=?";
    }

    @Override
    protected ContentValues toContentValues(Object entity) {
        ApplicationProperty property = (ApplicationProperty) entity;

        ContentValues values = new ContentValues();
        values.put("applicationPropertyKey", property.getKey());
        values.put("applicationPropertyValue", property.getValue());

        return values;
    }

    @Override
    protected String[] getKeyArgs(Object entity) {
        ApplicationProperty property = (ApplicationProperty) entity;
        // The single element fills the single placeholder in getWhereClause.
        return new String[]{property.getKey()};
    }

}
