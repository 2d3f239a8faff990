/*
 * Persists news categories in the NewsCategory table through AbstractDao, mapping the source and
 * category IDs, their display names and a sort order. A row is identified by the pair of source ID
 * and category ID. findBySourceAndCategory, getWhereClause and getKeyArgs all list those two
 * values in the same order.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.models.NewsCategory;

/**
 * ニュースのカテゴリ情報を永続化するリポジトリクラスです。
 * 
 */
public final class NewsCategoryDao extends AbstractDao {

	/** データベースカラム名 */
	public static final String[] columns = { "newsSourceId", "newsCategoryId",
			"newsSourceName", "newsCategoryName", "sortOrder" };

	/**
	 * コンストラクタです。
	 * 
	 * @param database
	 *            データベースオブジェクト
	 */
	public NewsCategoryDao(SQLiteDatabase database) {
		super(database, "NewsCategory");
	}

	/**
	 * ニュース配信元とニュースカテゴリコードでニュースカテゴリを一件取得します。
	 * 
	 * @param newsSourceId
	 *            ニュース配信元
	 * @param newsCategoryId
	 *            ニュースカテゴリ
	 * @return ニュースカテゴリ
	 */
	public NewsCategory findBySourceAndCategory(String newsSourceId,
			String newsCategoryId) {
		// The source ID fills the first placeholder and the category ID the second. Swapping them
		// would look up a different pair.
		return (NewsCategory) findOne(new String[] { newsSourceId,
				newsCategoryId });
	}

	@Override
	protected Object fromCursor(Cursor c) {
		NewsCategory newsCategory = new NewsCategory();
		newsCategory.setNewsSourceId(c.getString(0));
		newsCategory.setNewsCategoryId(c.getString(1));
		newsCategory.setNewsSourceName(c.getString(2));
		newsCategory.setNewsCategoryName(c.getString(3));
		// sortOrder is read as an int from index 4, the last entry in columns.
		newsCategory.setSortOrder(c.getInt(4));
		return newsCategory;
	}

	@Override
	protected String[] getColumns() {
		return columns;
	}

	@Override
	protected String getWhereClause() {
		// Two placeholders, filled in order by the key arrays from findBySourceAndCategory and
		// getKeyArgs.
		return "newsSourceId = ? AND newsCategoryId = ?";
	}

	@Override
	protected ContentValues toContentValues(Object entity) {
		NewsCategory newsCategory = (NewsCategory) entity;
		ContentValues values = new ContentValues();
		values.put("newsSourceId", newsCategory.getNewsSourceId());
		values.put("newsCategoryId", newsCategory.getNewsCategoryId());
		values.put("newsSourceName", newsCategory.getNewsSourceName());
		values.put("newsCategoryName", newsCategory.getNewsCategoryName());
		values.put("sortOrder", newsCategory.getSortOrder());
		return values;
	}

	@Override
	protected String[] getKeyArgs(Object entity) {
		NewsCategory newsCategory = (NewsCategory) entity;
		// Returns the same two IDs in the same order as findBySourceAndCategory.
		return new String[] { newsCategory.getNewsSourceId(),
				newsCategory.getNewsCategoryId() };
	}
}
