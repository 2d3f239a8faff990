/*
 * One row of the news category settings list. It shows a check box and a title, plus the
 * category's source name for ordinary categories and a fixed title for the all-news row. A
 * subclass binds the three views before createView is used.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.models.NewsCategory;

/**
 * ニュース設定フラグメントで使用する、ニュースカテゴリリストのセルViewです.
 *
 */
public class NewsSettingListCellView extends FrameLayout {

    TextView titleView;

    TextView sourceView;

    CheckBox checkBox;

    /**
     * コンストラクタです.
     *
     * @param context Context
     */
    public NewsSettingListCellView(Context context) {
        super(context);
    }

    /**
     * セルを作成します.
     *
     * @param newsCategory ニュースカテゴリ
     * @param checked 選択チェック
     * @param all 「すべてのニュース」であるか否か
     */
    public void createView(NewsCategory newsCategory, boolean checked, boolean all) {
        // The check state is set for every row, including the all-news row.
        checkBox.setChecked(checked);

        // When all is true, newsCategory is never read, so it may be null for that row. The title
        // comes from a string resource, and the source view is hidden.
        if (all) {
            titleView.setText(PisaApplication.getInstance().getText(R.string.news_category_all));
            sourceView.setVisibility(View.GONE);
        } else {
            titleView.setText(newsCategory.getNewsCategoryName());
            sourceView.setText(newsCategory.getNewsSourceName());
            // Made visible again, so a reused cell that last showed the all-news row displays the
            // source.
            sourceView.setVisibility(View.VISIBLE);
        }
    }
}
