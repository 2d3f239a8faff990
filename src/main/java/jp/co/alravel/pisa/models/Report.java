package jp.co.alravel.pisa.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.remote.ReportFetcher;
import lombok.Data;

/**
 * 投資レポートのモデルクラス.
 */
@Data
public class Report implements IModel {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 2510497206536544569L;

  /** データアクセス */
  private static ReportFetcher reportDataAccess =
      PisaApplication.getInstance().reportFetcher;

  /** 最終更新日時 */
  private Date lastBuildDate;
  /** 記事リスト */
  private List<Article> articleList;

  /**
   * 記事リストを取得する。
   *
   * @return レポート
   */
  public static Report find() {

    String disclaimerText = ReportFetcher.getDisclaimer();
    List<ReportCategory> reportCategoryList = ReportCategory.findAll();

    // A null category lookup makes find return null rather than an empty report, while an empty
    // list yields a report with an empty article list.
    if (reportCategoryList == null) {
      return null;
    }

    List<Article> articleList = new ArrayList<>();
    for (ReportCategory reportCategory : reportCategoryList) {
      Article article = null;
      // Without disclaimer text no article is fetched at all, so every category falls through to
      // the placeholder below.
      if (!TextUtils.isEmpty(disclaimerText)) {
        article = reportDataAccess.fetchArticle(reportCategory);
        if (article != null) {
          String content = String.format("%s<hr>%s<br>%s",
              article.getContent(),
              disclaimerText,
              ApplicationMessage.get().getReportCopyright());
          article.setContent(content);
        }
      }

      if (article == null) {
        article = new Article();
        article.setCategoryId(reportCategory.getCategoryId());
        article.setCategoryName(reportCategory.getCategoryName());
        article.setTitle(PisaApplication.getInstance().getString(R.string.report_not_found));
      }

      articleList.add(article);
    }

    Report report = new Report();
    report.setArticleList(articleList);

    return report;
  }

  @Override
  public void fetch() {
    throw new UnsupportedOperationException("Report#fetch");
  }

  @Override
  public void save() {
    throw new UnsupportedOperationException("Report#save");
  }

  @Override
  public void destroy() {
    throw new UnsupportedOperationException("Report#destroy");
  }


  /**
   * 記事オブジェクト.
   */
  @Data
  public static class Article implements Serializable {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 8776596373942453812L;

    /** カテゴリーID */
    private String categoryId;
    /** カテゴリー名 */
    private String categoryName;
    /** 記事タイトル */
    private String title;
    /** 記事本文 */
    private String content;
    /** ニュース日付 */
    private Date publishDatetime;

  }
}
