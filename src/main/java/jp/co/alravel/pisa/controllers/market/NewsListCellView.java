/*
 * One row of the news list, showing a news item's date and title. A subclass fills the views
 * before createView is used.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.models.News;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;

/**
 * ニュース一覧フラグメントで使用する、ニュースのセルViewです。
 *
 */
public class NewsListCellView extends RelativeLayout {

    DateTextView dateView;

    TextView titleView;

    LinearLayout leftLayout;

    LinearLayout rightLayout;

    /**
     * Contextを指定するコンストラクタ。
     *
     * @param context Context
     */
    public NewsListCellView(Context context) {
        super(context);
    }

    /**
     * セルを作成します。
     *
     * @param news ニュース
     */
    public void createView(News news) {
        // dateView and titleView must already be bound, otherwise this throws
        // NullPointerException.
        dateView.setDate(news.getDate());
        titleView.setText(news.getTitle());
    }
}
