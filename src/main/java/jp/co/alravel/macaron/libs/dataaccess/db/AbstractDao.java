package jp.co.alravel.macaron.libs.dataaccess.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base DAO for one table: reads, inserts, updates and deletes rows through the columns, key
 * clause and values its subclass gives.
 */
public abstract class AbstractDao {

    /** The database. */
    protected final SQLiteDatabase db;

    /** The table name. */
    protected final String tableName;

    /**
     * @param db database
     * @param tableName table name
     */
    public AbstractDao(SQLiteDatabase db, String tableName) {
        this.db = db;
        this.tableName = tableName;
    }

    /**
     * Builds a model from the cursor's current row, read in the order of {@link #getColumns()}.
     */
    protected abstract Object fromCursor(Cursor cursor);

    /**
     * @return the columns read by the queries here
     */
    protected abstract String[] getColumns();

    /**
     * @return the where clause picking one row by its key, with ? for each key value
     */
    protected abstract String getWhereClause();

    /**
     * @return the values of the model to write
     */
    protected abstract ContentValues toContentValues(Object model);

    /**
     * @return the key values of the model, in the order of the placeholders of
     *         {@link #getWhereClause()}
     */
    protected abstract String[] getKeyArgs(Object model);

    /**
     * @return every row of the table
     */
    @SuppressWarnings("rawtypes")
    public List findAll() {
        Cursor cursor = db.query(tableName, getColumns(), null, null, null, null, null);
        List list = readAll(cursor);
        cursor.close();
        return list;
    }

    /**
     * @param keyArgs key values in the order of {@link #getWhereClause()}
     * @return the row with this key, or null if none
     */
    @SuppressWarnings("unchecked")
    public <T> T findOne(String... keyArgs) {
        Cursor cursor = db.query(tableName, getColumns(), getWhereClause(), keyArgs, null, null, null);
        try {
            return cursor.moveToFirst() ? (T) fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads every row of the cursor from the first; the caller closes the cursor.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected List readAll(Cursor cursor) {
        List list = new ArrayList();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }
        return list;
    }

    /**
     * @return the row id of the new row, -1 on failure
     */
    public long insert(Object model) {
        return db.insert(tableName, null, toContentValues(model));
    }

    /**
     * @return the number of rows updated
     */
    public int update(Object model) {
        return db.update(tableName, toContentValues(model), getWhereClause(), getKeyArgs(model));
    }

    /**
     * Updates the model's row, or inserts it when no row has its key.
     */
    public void save(Object model) {
        if (update(model) == 0) {
            insert(model);
        }
    }

    /**
     * @return the number of rows deleted
     */
    public int delete(Object model) {
        return db.delete(tableName, getWhereClause(), getKeyArgs(model));
    }

    /**
     * Deletes every row of the table.
     */
    public void clearTable() {
        db.delete(tableName, null, null);
    }
}
