/*
 * Renders a report article's body in a WebView. Before loading, it adds a 100% width to image tags
 * when the body is not a full HTML document.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

import jp.co.alravel.pisa.models.Report;

public class ReportDetailContentView extends LinearLayout {

    WebView contentWebView;

    public ReportDetailContentView(Context context) {
        super(context);
    }

    public ReportDetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 本文を格納しているHTMLに画像の幅100%を埋め込む
     */
    private String addImgWidth(String htmlString) {
        // 本文がすでにHTMLの場合はそのまま表示する
        if (!isHtml(htmlString)) {
            // For example, <p><img src="a.png"></p> becomes <p><img width="100%" src="a.png"></p>.
            // The match is literal and case-sensitive, so "<IMG " and tags with no space after img
            // are left as they are.
            return htmlString.replaceAll("<img ", "<img width=\"100%\" ");
        }
        return htmlString;
    }

    /**
     * 本文テキストがすでにHTMLの場合
     */
    private boolean isHtml(String htmlString) {
        boolean ishtml = false;
        // DOCTYPE宣言があるかどうか検索する。
        if (htmlString.contains("<!DOCTYPE")) {
            ishtml = true;
        }
        return ishtml;
    }

    /**
     * 本文を表示する.
     */
    public void createView(Report.Article report) {

        String content = report.getContent();
        // A null body skips loading and leaves the WebView's previous content in place.
        if (content != null) {
            content = addImgWidth(content);
            contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }
}
