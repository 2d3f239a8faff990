package jp.co.alravel.macaron.libs.dataaccess.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * DAO of the one-row SchemaVersion table, which holds the number of the last schema script applied.
 */
public final class SchemaVersionDao extends AbstractDao {

    /** Column names. */
    public static final String[] COLUMNS = {"version"};

    /**
     * The schema version row.
     */
    public static final class SchemaVersion {
        /** Number of the last schema script applied; 0 before any. */
        public int version;
    }

    /**
     * @param db database
     */
    public SchemaVersionDao(SQLiteDatabase db) {
        super(db, "SchemaVersion");
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        SchemaVersion model = new SchemaVersion();
        model.version = cursor.getInt(0);
        return model;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    /**
     * The table holds one row, so no clause: updates apply to that row.
     */
    @Override
    protected String getWhereClause() {
        return null;
    }

    @Override
    protected ContentValues toContentValues(Object model) {
        ContentValues values = new ContentValues();
        values.put("version", ((SchemaVersion) model).version);
        return values;
    }

    @Override
    protected String[] getKeyArgs(Object model) {
        return null;
    }
}
