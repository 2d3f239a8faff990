/*
 * Shows a list of news items as swipeable pages, opening at the item that was tapped. initViews
 * reads the list and the current item from the arguments. The adapter builds one NewsDetailPage
 * view per position and tags it with that position. As the page-change listener, the adapter also
 * tracks the current position and resets the neighbouring pages once scrolling settles. Loading is
 * cancelled on every attached page in onPause and started again in onResume. A symbol tapped
 * inside a page opens the symbol screen, unless the symbol is delisted.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.News;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * ニュース詳細
 *
 */
public class NewsDetailPagerFragment extends BaseTabFragment implements NewsDetailPage.OnSelectSymbolListener {

    ViewPager viewPager;

    TextView titleView;

    NewsDetailPagerAdapter pagerAdapter;

    ArrayList<News> newsList = new ArrayList<News>();

    @Override
    public int getTaskId() {
        return R.id.tab_market;
    }

    protected void gotoNewsListClicked() {
        backFragment(MarketFragment_.class);
    }

    public void initViews() {
        titleView.setText(R.string.news_detail);
        newsList = (ArrayList<News>) getArguments().getSerializable("news_array");
        News current = (News) getArguments().getSerializable("news_current");
        // The lookup depends on News.equals, and the index found becomes the starting page and the
        // adapter's first currentPosition.
        int currentPosition = newsList.indexOf(current);
        pagerAdapter = new NewsDetailPagerAdapter(currentPosition);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages attached on each side, so up to seven page views are live, and
        // those are what onPause and onResume walk through.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(pagerAdapter);
    }

    @Override
    public void onPause() {
        // getChildCount only counts attached page views, and instantiateItem adds NewsDetailPage
        // views only, which is why each cast holds.
        int nCount = viewPager.getChildCount();
        for (int i = 0; i < nCount; i++) {
            NewsDetailPage page = (NewsDetailPage) viewPager.getChildAt(i);
            page.cancelLoading();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Analytics.sendScreenView("ニュース詳細（本文）");
        super.onResume();
        int nCount = viewPager.getChildCount();
        for (int i = 0; i < nCount; i++) {
            NewsDetailPage page = (NewsDetailPage) viewPager.getChildAt(i);
            page.loadNews();
        }
    }

    @Override
    public void onSelectSymbol(Symbol symbol) {
        // A delisted symbol shows message M0035 instead of opening the symbol screen.
        if (symbol.isDelisting()) {
            DialogFinder.getOrCreate(this, MessageDialog.class)
                    .showMessageRes(R.string.M0035);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("show", "priceBoard"); //銘柄詳細画面の時価ボードを表示する
            bundle.putSerializable("symbol", symbol);
            pushFragment(SymbolFragment_.class, bundle);
        }
    }

    private final class NewsDetailPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * 選択された新聞のpostion
         */
        private Integer currentPosition;

        public NewsDetailPagerAdapter(int currentPos) {
            this.currentPosition = currentPos;
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so a view matches only
            // itself.
            return view.equals(obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewsDetailPage page = NewsDetailPage_.build(getActivity());
            page.createViews(newsList.get(position));
            page.setOnSelectSymbolListener(NewsDetailPagerFragment.this);
            // The boxed Integer tag lets resetPage find the view again with
            // findViewWithTag(position), which compares tags with equals.
            page.setTag(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object pageItem) {
            NewsDetailPage page = (NewsDetailPage) pageItem;
            // Loading is cancelled before the view is removed, so a discarded page does not keep
            // loading.
            page.cancelLoading();
            ((ViewPager) container).removeView((View) pageItem);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // スクロールが止まったら前後のページをリセットする
            if (state == 0 && currentPosition != null) {
                // State 0 means the scroll has settled; for example, settling on page 5 resets
                // pages 4 and 6, and a neighbour outside 0..count-1 has no view, so resetPage
                // skips it.
                resetPage(currentPosition - 1);
                resetPage(currentPosition + 1);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Each swipe to a new page counts as another screen view.
            Analytics.sendScreenView("ニュース詳細（本文）");
            currentPosition = position;
        }

        private void resetPage(int position) {
            NewsDetailPage page = (NewsDetailPage) viewPager.findViewWithTag(position);
            if (page != null) {
                page.resetView();
            }
        }
    }
}
