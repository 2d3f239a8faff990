/*
 * Maps the SymbolGroup table to SymbolGroup models for the base DAO, keyed by groupId. findById
 * passes one identifier to findOne, matching the single placeholder of getWhereClause. fromCursor
 * reads columns by their position in COLUMNS, so that array must stay in the order groupId,
 * groupName, sortOrder, systemGroupFlag.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.SymbolGroup;

/**
 * SymbolGroupテーブル用DAO.
 *
 */
public final class SymbolGroupDao extends AbstractDao {

    /**
     * コンストラクタ.
     *
     * @param db DB接続
     */
    public SymbolGroupDao(SQLiteDatabase db) {
        super(db, "SymbolGroup");
    }

    /**
     * 指定したIDをもつSymbolGroupを取得する.
     *
     * @param identifier ID
     * @return リスト行情報
     */
    public SymbolGroup findById(String identifier) {
        return (SymbolGroup) findOne(new String[] { identifier });
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        SymbolGroup model = new SymbolGroup();

        model.setIdentifier(cursor.getString(0));
        model.setName(cursor.getString(1));
        model.setSortOrder(cursor.getInt(2));
        // Only a stored 1 counts as a system group; 0 or any other number, such as 2, reads as
        // false.
        model.setSystemGroup(cursor.getInt(3) == 1);

        return model;
    }

    /**
     * カラム名リストを定義する.
     */
    public static final String[] COLUMNS = { "groupId", "groupName", "sortOrder",
            "systemGroupFlag" };

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected String getWhereClause() {
        return "groupId=?";
    }

    @Override
    protected ContentValues toContentValues(Object mdel) {
        SymbolGroup model = (SymbolGroup) mdel;
        ContentValues values = new ContentValues();
        values.put("groupId", model.getIdentifier());
        values.put("groupName", model.getName());
        values.put("sortOrder", model.getSortOrder());
        // The boolean is written as 1 or 0, the values fromCursor tests for.
        values.put("systemGroupFlag", model.isSystemGroup() ? 1 : 0);

        return values;
    }

    @Override
    protected String[] getKeyArgs(Object model) {
        return new String[] { ((SymbolGroup) model).getIdentifier() };
    }
}
