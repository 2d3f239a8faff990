/*
 * Opens the SQLite file stockChart.db at schema version 1 for the DAOs in this package. Its create
 * and upgrade hooks do nothing, so no tables are created or migrated here.
 */
package jp.co.alravel.pisa.libs.dataaccess.olddb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 銘柄チャートのSQLite接続オープナ
 *
 */
public final class StockChartOpenHelper extends SQLiteOpenHelper {

    /** DB名 */
    private static final String DB_NAME = "stockChart.db";

    /** DBバージョン */
    private static final int VERSION = 1;

    /**
     * <pre>
     * コンストラクタ。
     * </pre>
     * @param context Android標準のコンテキスト
     */
    public StockChartOpenHelper(Context context) {
        // A null cursor factory selects the default cursors.
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 何もしない
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 何もしない
    }

}
