/*
 * Lets the user swipe through report articles passed in the arguments, opening at the article that
 * was tapped. initViews reads "report_list" and "report_current", finds the start index with
 * indexOf, and installs ReportPagerAdapter as both the pager's adapter and its page listener. Each
 * page is tagged with its position so the listener can find it with findViewWithTag. When a swipe
 * settles, the pages on either side of the last selected index are reset.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.Report;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 参考レポート詳細画面のフラグメント
 *
 */
public class ReportDetailPagerFragment extends BaseTabFragment {

    /**
     * ViewPager
     */
    ViewPager pager;

    /**
     * Replaced in initViews by the list from the arguments; the adapter and onResume read it by
     * page position.
     */
    private List<Report.Article> reportArticles = new ArrayList<Report.Article>();

    @Override
    public int getTaskId() {
        return R.id.tab_market;
    }

    protected void back() {
        backFragment(MarketFragment_.class);
    }


    public void initViews() {
        // 参考レポート一覧を取得
        Bundle args = getArguments();
        @SuppressWarnings("unchecked")
        ArrayList<Report.Article> originalList = (ArrayList<Report.Article>) args.getSerializable("report_list");
        // The list from the arguments is used as is; indexOf below finds the tapped article in it
        // by equality.
        reportArticles = originalList;

        // 参考レポート詳細
        Object currentArticle = args.getSerializable("report_current");

        // 1.参考レポート一覧からカレント（クリックしたもの）をindex検索
        int currentIndex = reportArticles.indexOf(currentArticle);

        // 2.ViewPagerをセット
        ReportPagerAdapter adapter = new ReportPagerAdapter(currentIndex);
        // The adapter is set before setCurrentItem and the listener is added after it, so the jump
        // to the tapped page does not reach onPageSelected; off already holds that index from the
        // constructor.
        pager.setAdapter(adapter);

        // 2.1 オフスクリーンページ制限数設定
        pager.setOffscreenPageLimit(3);

        // 3.現在ページ位置の設定
        pager.setCurrentItem(currentIndex);

        // 4.ページ変更時のリスナーをセット
        pager.addOnPageChangeListener(adapter);

    }

    /**
     * ページAdapter
     */
    private final class ReportPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * コンストラクタ
         *
         * @param currentPosition 開いた時点でのカレントポジション
         */
        public ReportPagerAdapter(int currentPosition) {
            // off tracks the index most recently passed to onPageSelected. onPageScrollStateChanged releases pages on either
            // side of that index.
            off = currentPosition;
        }

        /**
         * Field initializers run before the constructor body, so the constructor's value replaces
         * this null.
         */
        private Integer off = null;

        /**
         * 指定されたポジションのページをリセットする
         *
         * @param position ページのindex
         */
        private void resetPage(int position) {
            // Tags are boxed Integers set in instantiateItem, so findViewWithTag matches the boxed
            // position by equality.
            ReportDetailPage page = (ReportDetailPage) pager
                    .findViewWithTag(position);
            // Null when that position has no live page, such as -1 at the first page or one past
            // the last.
            if (page != null) {
                page.resetView();
            }
        }

        @Override
        public final void onPageSelected(final int state) {

            // The parameter holds the selected page position despite its name; if that page is not
            // found, no screen view is sent.
            ReportDetailPage page = (ReportDetailPage) pager.findViewWithTag(state);
            if (page != null) {
                Analytics.sendScreenView(String.format("サンプルレポート詳細（%s）", page.categoryView.getText()));
            }

            off = state;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing.
        }

        /**
         * State 0 is the idle state, so this runs once a swipe settles. Example: after settling on
         * page 4, pages 3 and 5 are reset; on page 0 only page 1 can be found.
         */
        @Override
        public final void onPageScrollStateChanged(int state) {
            // ページめくり終わったときに
            if (state == 0 && off != null) {
                // 上下１件ずつメモリ解放
                resetPage(off - 1);
                resetPage(off + 1);
            }
        }

        /**
         * Removes the view that instantiateItem returned, which is the page itself.
         */
        @Override
        public final void destroyItem(ViewGroup view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public final int getCount() {
            return reportArticles.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup view, int position) {
            // 参考レポート詳細
            ReportDetailPage detailPage = ReportDetailPage_.build(getActivity());
            detailPage.createViews(reportArticles.get(position));
            // The tag lets the listener methods find this page by position.
            detailPage.setTag(position);
            view.addView(detailPage);
            return detailPage;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // The key object is the page view itself.
            return view.equals(object);
        }
    }

    @Override
    public void onResume() {
        // Reports the page shown now, which may differ from the one first tapped.
        int position = pager.getCurrentItem();
        final Report.Article selectedArticle = reportArticles.get(position);

        if (selectedArticle != null) {
            Analytics.sendScreenView(String.format("サンプルレポート詳細（%s）", selectedArticle.getCategoryName()));
        }

        super.onResume();
    }

}
