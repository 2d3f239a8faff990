/*
 * Persists market report categories through AbstractDao in the table named in the constructor. It
 * converts the ID, name, report URL and sort order between rows and ReportCategory objects, with
 * categoryId alone identifying a row.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.ReportCategory;

/**
 * 市場レポートのカテゴリ情報を永続化するリポジトリクラスです。
 *
 */
public final class ReportCategoryDao extends AbstractDao {

	/** データベースカラム名 */
	public static final String[] columns = {
		"categoryId",
		"categoryName", 
		"reportUrl", 
		"sortOrder" 
	};

	/**
	 * コンストラクタです。
	 *
	 * @param database
	 *            データベースオブジェクト
	 */
	public ReportCategoryDao(SQLiteDatabase database) {
		super(database, "MonexReportCategory");
	}

	@Override
	protected Object fromCursor(Cursor c) {
		ReportCategory reportCategory = new ReportCategory();
		// idx advances after each read, so the setter order must match columns: categoryId,
		// categoryName, reportUrl, sortOrder.
		int idx = 0;
		reportCategory.setCategoryId(c.getString(idx++));
		reportCategory.setCategoryName(c.getString(idx++));
		reportCategory.setReportUrl(c.getString(idx++));
		// The last read uses index 3; its final increment has no effect.
		reportCategory.setSortOrder(c.getInt(idx++));

		return reportCategory;
	}

	@Override
	protected String[] getColumns() {
		return columns;
	}

	@Override
	protected String getWhereClause() {
		// Only categoryId is matched, so the key array holds exactly one value.
		return "categoryId = ?";
	}

	@Override
	protected ContentValues toContentValues(Object entity) {
		ReportCategory reportCategory = (ReportCategory) entity;
		ContentValues values = new ContentValues();
		values.put("categoryId", reportCategory.getCategoryId());
		values.put("categoryName", reportCategory.getCategoryName());
		values.put("reportUrl", reportCategory.getReportUrl());
		values.put("sortOrder", reportCategory.getSortOrder());

		return values;
	}

	@Override
	protected String[] getKeyArgs(Object entity) {
		ReportCategory reportCategory = (ReportCategory) entity;
		// One key value for the single placeholder of getWhereClause.
		return new String[] { reportCategory.getCategoryId() };
	}
}
