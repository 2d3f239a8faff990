/*
 * Represents a news category keyed by source ID and category ID, with lookups and persistence
 * delegated to a NewsCategoryDao taken from the application instance when the class loads.
 * findSearchableItemCategories returns every category sorted by sortOrder; News uses it when a
 * search names no categories. findOne resolves the source and category pair read from news
 * replies, and toString renders that pair as "source/category".
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.dao.NewsCategoryDao;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * ニュースカテゴリ
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class NewsCategory implements IModel {

	/** Serialize ID */
	private static final long serialVersionUID = -5122115370330536542L;

	/** ニュースカテゴリマスタDAO */
	private static NewsCategoryDao newsCategoryDao
		= PisaApplication.getInstance().newsCategoryDao;
	
	/** ニュース公開元ID */
	private String newsSourceId;
	
	/** ニュースカテゴリID */
	private String newsCategoryId;
	
	/** ニュース公開元名 */
	private String newsSourceName;
	
	/** ニュースカテゴリ名 */
	private String newsCategoryName;
	
	/** 表示順 */
	private int sortOrder;
	
	/**
	 * ニュースカテゴリのリストを取得する。
	 * 
	 * @return ニュースカテゴリのリスト
	 */
	public static List<NewsCategory> findAll() {
		return newsCategoryDao.findAll();
	}
	
	/**
	 * 指定されたニュースカテゴリID、ニュース公開元IDのニュースカテゴリを取得します。 
	 * 
	 * @param newsSourceId ニュース公開元ID
	 * @param newsCategoryId ニュースカテゴリID
	 * @return ニュースカテゴリ
	 */
	public static NewsCategory findOne(String newsSourceId, String newsCategoryId) {
		return newsCategoryDao.findBySourceAndCategory(newsSourceId, newsCategoryId);
	}

	/**
	 * 検索可能なニュースカテゴリのリストを表示順で取得する。
	 *  
	 * @return ニュースカテゴリの一覧
	 */
	public static List<NewsCategory> findSearchableItemCategories() {
		// The list from the DAO is sorted in place, so it must be mutable; Collections.sort is
		// stable, so equal sort orders keep their DAO order.
		List<NewsCategory> categories = newsCategoryDao.findAll();
		// 表示順に並べ替え、リストを返す
		Collections.sort(
			categories,
			new Comparator<NewsCategory>() {
				public int compare(NewsCategory o1, NewsCategory o2) {
					// Comparing widened BigDecimal values gives ascending order, for example 1
					// before 3, with no subtraction overflow.
					return BigDecimal.valueOf((long)o1.getSortOrder())
						.compareTo(BigDecimal.valueOf((long)o2.getSortOrder()));
				};
			});

		return categories;
	}

	/**
	 * このオブジェクトを削除します。
	 */
	@Override
	public void destroy() {
		newsCategoryDao.delete(this);
	}

	/**
	 * 本ニュースカテゴリに一致するニュースカテゴリの情報を取得します。
	 */
	@Override
	public void fetch() {
		// newsSourceId and newsCategoryId must be set; the matching stored record is copied onto
		// this instance.
		NewsCategory fetched = newsCategoryDao.findBySourceAndCategory(newsSourceId, newsCategoryId);
		ModelUtils.copyProperties(this, fetched);
	}

	/**
	 * このオブジェクトのデータを保存します。
	 * 
	 */
	@Override
	public void save() {
		newsCategoryDao.save(this);
	}

	/**
	 * ニュースカテゴリを「公開元ID/カテゴリID」の形式で文字列化します。
	 */
	@Override
	public String toString() {
		// This replaces the Lombok-generated toString; source "01" and category "02" give "01/02",
		// and a null ID is printed as "null".
		final String separator = "/";
		return getNewsSourceId() + separator + getNewsCategoryId();
	}

}
