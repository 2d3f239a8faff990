/*
 * Lists news for a search condition made of an optional symbol, a date, categories and a paging
 * key. The screen has pull-to-refresh, a header toggle for the category filter and a footer button
 * that loads the next page. loadList replaces the rows starting from the first page, and
 * loadNextList appends the page named by the next key. Both cancel any running task first, so only
 * one load runs at a time. The condition's loaded flag decides whether selecting the page reloads
 * it. Settings and stock search receive the condition and send a new one back through
 * onBackFragment, and the rows and condition are kept in the saved instance state.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.dto.NewsSearchCondition;
import jp.co.alravel.pisa.dto.NextKeyPaginate;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.News;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;

/**
 * ニュース
 *
 */
public class NewsListFragment extends BaseTabFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the single current load, so that starting a new load or leaving the page can cancel
     * it.
     */
    private ProgressTask<Void, NextKeyPaginate<News>> loadTask = null;

    private NewsSearchCondition searchCondition;

    protected ListView listView;

    protected SwipeRefreshLayout swipeRefresh;

    private NewsListAdapter adapter = new NewsListAdapter();

    protected TextView stockNameText;

    private ViewGroup headerView = null;

    private View footerView = null;

    protected Button stockDetailButton;

    protected View stockDetailView;

    private View makeFooterView() {
        // The footer stays hidden until renderNextButton finds a next key.
        footerView = getActivity().getLayoutInflater().inflate(
                R.layout.news_list_footer, null);
        View nextButton = footerView.findViewById(R.id.news_list_footer_button);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadNextList();
            }

        });

        footerView.setVisibility(View.GONE);

        return footerView;
    }

    private View makeHeaderView() {
        headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(
                R.layout.news_list_header, null);
        View categoryFilterButton = headerView.findViewById(R.id.toggle_category_filter);
        categoryFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The toggle only acts when saved categories exist. It flips the temporary
                // all-categories flag and clears the next key, so the reload starts from the first
                // page.
                if (searchCondition.getNewsCategories() != null) {
                    searchCondition.setTmpAllNewsCategories(!searchCondition.isTmpAllNewsCategories());
                    searchCondition.setNextKey(null);
                    searchCondition.setLoaded(false);
                    loadList();
                }
            }

        });
        headerView.setVisibility(View.GONE);
        return headerView;
    }

    /**
     * Builds a new list in reverse order, for example [a, b, c] becomes [c, b, a], and an empty
     * input gives an empty list.
     */
    private ArrayList<News> reverse(List<News> preloadingNextPageNewsList) {
        ArrayList<News> arrayList = new ArrayList<News>(preloadingNextPageNewsList.size());
        for (int i = 0; i < preloadingNextPageNewsList.size(); i ++) {
            arrayList.add(preloadingNextPageNewsList.get(preloadingNextPageNewsList.size() - 1 - i));
        }
        return arrayList;
    }

    private void renderHeaderView() {
        headerView.setVisibility(View.VISIBLE);
        ToggleButton button = (ToggleButton) headerView.findViewById(R.id.toggle_category_filter);
        button.setEnabled(true);
        // A checked toggle means the list is filtered by the saved categories, and unchecked means
        // all categories. Without saved categories the toggle is shown unchecked and disabled.
        if (searchCondition.getNewsCategories() != null) {
            if (!searchCondition.isTmpAllNewsCategories()) {
                button.setChecked(true);
            } else {
                // すべて
                button.setChecked(false);
            }
        } else {
            button.setChecked(false);

            if (searchCondition.getNewsCategories() == null) {
                button.setEnabled(false);
            }
        }
    }

    private void renderNextButton() {
        // The footer shows only for a non-empty key; null or "" hides it.
        if (!TextUtils.isEmpty(searchCondition.getNextKey())) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    private void renderSearchStockText() {
        // With a symbol the label reads "displayCode nameShort", for example "7203 name", and the
        // detail button is enabled; without one, the label prompts a stock search and the detail
        // area is hidden.
        if (searchCondition != null && searchCondition.getSymbol() != null) {
            stockNameText
                    .setText(searchCondition.getSymbol().getDisplayCode()
                            + " "
                            + searchCondition.getSymbol()
                            .getNameShort());
            stockDetailButton.setEnabled(true);
            stockDetailView.setVisibility(View.VISIBLE);
        } else {
            stockNameText.setText(PisaApplication.getInstance().getText(
                    R.string.goto_search_stock));
            stockDetailButton.setEnabled(false);
            stockDetailView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getTaskId() {
        return R.id.tab_market;
    }

    protected void gotoSetting() {
        // The settings screen gets the current condition and sends its result back through
        // onBackFragment.
        Bundle bundle = new Bundle();
        bundle.putSerializable("search_condition", this.searchCondition);
        pushFragment(NewsSettingFragment_.class, bundle);
    }

    public void initViews() {
        // Header and footer are added before setAdapter, which older Android versions require.
        listView.addHeaderView(makeHeaderView());
        listView.addFooterView(makeFooterView());
        listView.setAdapter(adapter);

        listView.setCacheColorHint(0);
        swipeRefresh.setOnRefreshListener(this);
    }

    @SuppressWarnings("unchecked")
    protected void loadList() {
        if (loadTask != null) {
            loadTask.cancelTask();
        }

        loadTask = new ProgressTask(getActivity()) {

            @Override
            public Object doWork(Object[] params) {
                Symbol symbol = searchCondition.getSymbol();
                // For stock index and future symbols no query is made; the null result leads to an
                // empty list and message M0001.
                if (symbol != null && (symbol instanceof StockIndex || symbol instanceof Future)) {
                    return null;
                } else {
                    return News.findByCondition(searchCondition);
                }
            }

            @Override
            public void onResult(Object result) {
                NextKeyPaginate paginate = (NextKeyPaginate) result;
                searchCondition.setLoaded(true);
                List<News> list = new ArrayList<News>();

                if (paginate != null) {
                    list = paginate.getList();
                    // The next key is only updated when a result arrives, so with a null result it
                    // keeps its previous value.
                    searchCondition.setNextKey(paginate.getNextKey());
                }
                adapter.items = list;
                adapter.notifyDataSetChanged();
                renderHeaderView();
                renderNextButton();
                // After a replacement the list scrolls back to the top.
                listView.setSelection(0);
                if (list.isEmpty()) {
                    showMessage(R.string.M0001);
                }
            }

        };
        loadTask.execute();
    }

    @SuppressWarnings("unchecked")
    protected void loadNextList() {
        if (loadTask != null) {
            loadTask.cancelTask();
        }
        // The condition is marked not loaded while this runs, so if the task is cancelled on
        // leaving the page before its result arrives, returning triggers a full reload from
        // onPageSelected.
        searchCondition.setLoaded(false);
        loadTask = new ProgressTask(getActivity()) {

            @Override
            public Object doWork(Object[] params) {
                return News.findByCondition(searchCondition);
            }

            @Override
            public void onResult(Object result) {
                NextKeyPaginate paginate = (NextKeyPaginate) result;
                searchCondition.setLoaded(true);
                searchCondition.setNextKey(paginate.getNextKey());
                List<News> list = paginate.getList();
                // The new page is appended to the rows already shown rather than replacing them.
                adapter.items.addAll(list);
                adapter.notifyDataSetChanged();
                renderNextButton();
            }

        };
        loadTask.execute();
    }

    @Override
    public void onBackFragment(Bundle bundle) {
        if (bundle != null) {
            // Only a bundle carrying "search_condition" changes anything; MarketFragment delivers
            // it before onPageSelected, which then renders the new condition.
            if (bundle.containsKey("search_condition")) {
                searchCondition = (NewsSearchCondition) bundle.getSerializable(
                        "search_condition");
                // The categories of the returned condition are saved at once.
                searchCondition.saveNewsCategories();
            }
        }
    }

    protected void onClickClearSymbol() {
        // Clears the symbol and the paging, redraws the header and footer, and reloads from the
        // first page.
        this.searchCondition.setSymbol(null);
        this.searchCondition.setNextKey(null);
        this.searchCondition.setLoaded(false);
        renderSearchStockText();
        renderHeaderView();
        renderNextButton();
        loadList();
    }

    protected void onClickStockDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("show", "symbolDetail");
        bundle.putSerializable("symbol", searchCondition.getSymbol());
        pushFragment(SymbolFragment_.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the rows and condition come from the saved state; otherwise a new
        // condition starts with the restored categories and the current date.
        if (savedInstanceState != null) {
            adapter.items = (List<News>) savedInstanceState
                    .getSerializable("news.list");
            searchCondition = (NewsSearchCondition) savedInstanceState
                    .getSerializable("news.search.condition");
        } else {
            searchCondition = new NewsSearchCondition();
            searchCondition.restoreCategories();
            searchCondition.setDate(new Date());
        }
        // A "symbol" argument from MarketPagerAdapter overrides both cases, and clearing the key
        // and loaded flag makes the first selection load that symbol's news.
        if (getArguments() != null && getArguments().getSerializable("symbol") != null){
            searchCondition.setSymbol((Symbol) getArguments().getSerializable("symbol"));
            searchCondition.setNextKey(null);
            searchCondition.setLoaded(false);
        }
    }

    protected void onListClicked(News news) {
        Bundle bundle = new Bundle();
        // The detail screen gets the rows in reverse order, for example [n1, n2, n3] becomes [n3,
        // n2, n1], together with the tapped item, which is the same object and so can be found in
        // that list.
        List<News> reversedNewsList = reverse(adapter.items);
        bundle.putSerializable("news_array",(Serializable) reversedNewsList);
        bundle.putSerializable("news_current", news);
        pushFragment(NewsDetailFragment_.class, bundle);
    }

    @Override
    public void onPageSelected() {
        Analytics.sendScreenView("ニュース一覧");
        ((MarketFragment) getParentFragment()).updateTitle(R.string.market_news);
        ((MarketFragment) getParentFragment()).showSettingButton(R.string.settings);
        renderSearchStockText();
        renderHeaderView();
        renderNextButton();
        // An already loaded list is only redrawn, not fetched again.
        if (!searchCondition.isLoaded()) {
            loadList();
        }
    }

    @Override
    public void onPageTabChanged() {
        // A tab change always discards the filter and paging and reloads.
        resetCondition();
        loadList();
    }

    @Override
    public void onPageUnselected() {
        // Leaving the page stops an unfinished load.
        if (loadTask != null) {
            loadTask.cancelTask();
        }
    }

    @Override
    public void onRefresh() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        searchCondition.setNextKey(null);
        renderNextButton();
        searchCondition.setLoaded(false);
        loadList();
        // The swipe indicator is dismissed as soon as the load starts, not when it finishes.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the rows and the condition under the same keys that onCreate reads back.
        outState.putSerializable("news.list", (ArrayList) adapter.items);
        outState.putSerializable("news.search.condition", this.searchCondition);
        super.onSaveInstanceState(outState);
    }

    protected void onSearchStock() {
        Bundle bundle = new Bundle();
        // The stock search returns a new condition through onBackFragment.
        bundle.putSerializable("search_condition", searchCondition);
        pushFragment(NewsSearchStockFragment_.class, bundle);
    }

    /**
     * Resets the symbol, date, paging and the temporary all-categories flag, then redraws, but
     * does not load; callers start the load themselves.
     */
    void resetCondition() {
        this.searchCondition.setSymbol(null);
        this.searchCondition.setDate(new Date());
        this.searchCondition.setNextKey(null);
        this.searchCondition.setTmpAllNewsCategories(false);
        this.searchCondition.setLoaded(false);
        renderSearchStockText();
        renderHeaderView();
        renderNextButton();
    }

    protected void showMessage(int messageId) {
        DialogFinder.getOrCreate(this, MessageDialog.class)
                .showMessageRes(messageId);
    }

    private final class NewsListAdapter extends BaseAdapter {

        List<News> items = new ArrayList<News>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled cell when one is given, and builds a new one otherwise.
            NewsListCellView cellView = (NewsListCellView) view;
            if (cellView == null) {
                cellView = NewsListCellView_.build(getActivity());
            }
            // Rows alternate backgrounds by position, so row 0 uses the even background and row 1
            // the odd one.
            if (position % 2 == 0) {
                cellView.setBackgroundResource(R.drawable.bg_list_row_even);
            } else {
                cellView.setBackgroundResource(R.drawable.bg_list_row_odd);
            }
            cellView.createView(items.get(position));
            return cellView;
        }

    }

}
