/*
 * Maps the folders table to OldFolders objects on top of AbstractDao, which it supplies with the
 * table name, column list, key where clause and conversions in both directions. Lookups go through
 * findOne with folder_index as the single key. Writes turn a model into ContentValues for all
 * three columns.
 */
package jp.co.alravel.pisa.libs.dataaccess.olddb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;

/**
 * フォルダテーブル用DAO
 *
 */
public final class FoldersDao extends AbstractDao {

    /** カラム名 */
    public static final String[] COLUMNS = {
            "folder_index , folder_name ,folder_no"
    };

    /**
     * <pre>
     * コンストラクタ。
     * </pre>
     * @param db データベース
     */
    public FoldersDao(SQLiteDatabase db) {
        super(db, "folders");
    }

    /**
     * 主キーに指定のフォルダを検索する。
     *
     * @param folderIndex フォルダインデックス
     * @return 該当フォルダ
     */
    public OldFolders selectByFolderIndex(String folderIndex) {
        // The single key argument fills the one placeholder in getWhereClause.
        return (OldFolders) findOne(new String[] { folderIndex });
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        OldFolders ret = new OldFolders();
        // Columns are read by position: 0 is the index, 1 the name, and 2 the display order as an
        // int.
        ret.setFolder_index(cursor.getString(0));
        ret.setFolder_name(cursor.getString(1));
        ret.setFolder_no(cursor.getInt(2));
        return ret;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected String getWhereClause() {
        return "folder_index=?";
    }

    @Override
    protected ContentValues toContentValues(Object model) {
        OldFolders folder = (OldFolders) model;
        ContentValues values = new ContentValues();
        values.put("folder_index", folder.getFolder_index());
        values.put("folder_name", folder.getFolder_name());
        values.put("folder_no", folder.getFolder_no());
        return values;
    }

    @Override
    protected String[] getKeyArgs(Object model) {
        OldFolders folder = (OldFolders) model;
        // One-element key matching the single placeholder of getWhereClause.
        String[] ret = { folder.getFolder_index() };
        return ret;
    }

}
