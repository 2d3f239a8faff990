/*
 * Shows one report article as category, publish date, title and body. The views are filled only on
 * the first createViews call; later calls record the new article but leave the displayed one
 * unchanged.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.models.Report;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;

public class ReportDetailPage extends LinearLayout {

    TextView categoryView;

    DateTextView dateView;

    TextView titleView;

    ReportDetailContentView contentView;

    private Report.Article article;
    /** ロード済みか */
    private boolean loaded;

    public ReportDetailPage(Context context) {
        super(context);
    }

    /**
     * 記事の詳細を表示する.
     */
    private void createReportDetail(Report.Article report) {

        categoryView.setText(report.getCategoryName());
        dateView.setDate(report.getPublishDatetime());
        titleView.setText(report.getTitle());

        contentView.createView(report);

    }

    /**
     * 記事を読み込む.
     */
    private void loadReportDetail(Report.Article report) {
        this.article = report;
        // For example, createViews(A) followed by createViews(B) keeps A on screen while article
        // refers to B, because loaded is already true.
        if (!loaded) {
            createReportDetail(report);
            loaded = true;
        }
    }

    /**
     * 記事の情報を表示する.
     */
    public void createViews(Report.Article report) {
        loadReportDetail(report);
    }

    /**
     * 本文を表示状態に戻す.
     */
    public void resetView() {
        // Only makes the body visible again; the loaded article and its text stay as they are.
        contentView.setVisibility(View.VISIBLE);
    }
}
