package jp.co.alravel.macaron.libs.dataaccess.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the application database; a new file gets only the SchemaVersion table at version 0, the
 * numbered schema scripts then being applied by the version initializer.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /** Version of the file format itself; the schema has its own version in SchemaVersion. */
    private static final int VERSION = 1;

    /**
     * @param context context
     * @param name database file name
     */
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SchemaVersion (version INTEGER NOT NULL)");
        db.execSQL("INSERT INTO SchemaVersion (version) VALUES (0)");
    }

    /**
     * Schema changes go through the numbered scripts and SchemaVersion, so VERSION stays 1 and
     * this runs only if it is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
