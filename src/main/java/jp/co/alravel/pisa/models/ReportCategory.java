/*
 * Stores report categories, each with an ID, display name, report URL and sort order, through a
 * DAO taken from the application instance. findAll reads all rows and sorts them ascending by sort
 * order. save and destroy pass this object to the DAO, and fetch reloads it by categoryId and
 * copies the found values onto it.
 */
package jp.co.alravel.pisa.models;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.dao.ReportCategoryDao;
import lombok.Data;

/**
 * レポートカテゴリーモデルクラス.
 */
@Data
public class ReportCategory implements IModel {

  /** SerialVersionUID */
  private static final long serialVersionUID = -3457606471895367732L;

  /** データアクセス */
  private static ReportCategoryDao categoryDataAccess =
      PisaApplication.getInstance().reportCategoryDao;

  /** カテゴリーID */
  private String categoryId;
  /** カテゴリー名 */
  private String categoryName;
  /** URL */
  private String reportUrl;
  /** 並び順 */
  private int sortOrder;

  /**
   * テーブルから全件を検索・ソート処理.
   *
   * @return カテゴリーリスト
   */
  public static List<ReportCategory> findAll() {
    List<ReportCategory> reportCategories = categoryDataAccess.findAll();
    // Sorts the DAO's list in place. The comparator subtracts sort orders, so 1 against 3 gives -2
    // and the lower order comes first.
    Collections.sort(reportCategories, new Comparator<ReportCategory>() {

      @Override
      public int compare(ReportCategory o1, ReportCategory o2) {
        return o1.getSortOrder() - o2.getSortOrder();
      }
    });
    return reportCategories;
  }

  @Override
  public void save() {
    categoryDataAccess.save(this);
  }

  @Override
  public void fetch() {
    // categoryId must be set before fetch, since it is the only key passed to findOne.
    ReportCategory foundObject = categoryDataAccess.findOne(new String[] {this.categoryId});
    ModelUtils.copyProperties(this, foundObject);
  }

  @Override
  public void destroy() {
    categoryDataAccess.delete(this);
  }

}
