/*
 * Symbol search screen opened from the news list. It adds a back button to the search header.
 * Choosing a symbol goes back with a new news search condition that holds that symbol together
 * with the caller's date and category settings. The back button goes back without a bundle, so the
 * list keeps its condition.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.share.SearchSymbolBaseFragment;
import jp.co.alravel.pisa.dto.NewsSearchCondition;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.symbol.Symbol;

public class NewsSearchStockFragment extends SearchSymbolBaseFragment {

    private Button backButton;

    /**
     * Reads the caller's condition from the "search_condition" argument. Only date, symbol,
     * categories and the all-categories flag are copied, so the caller's paging key is not carried
     * over.
     */
    private Bundle createArguments(Symbol symbol) {
        Bundle bundle = new Bundle();

        NewsSearchCondition condition = (NewsSearchCondition) getArguments()
                .getSerializable("search_condition");
        NewsSearchCondition newCondition = new NewsSearchCondition();
        newCondition.setDate(condition.getDate());
        newCondition.setSymbol(symbol);
        newCondition.setNewsCategories(condition.getNewsCategories());
        newCondition.setTmpAllNewsCategories(condition.isTmpAllNewsCategories());

        bundle.putSerializable("search_condition", newCondition);

        return bundle;
    }

    @Override
    public int getTaskId() {
        return R.id.tab_market;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Inserted at index 0 so it comes before the header's other views; super.initViews runs
        // first to set up the header.
        backButton = new Button(getActivity(), null, R.attr.header_back_button);
        backButton.setText(R.string.market_news);

        searchKeywordHeader.addView(backButton, 0);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backFragment();
            }
        });
    }

    @Override
    protected void onClickedListItem(Symbol symbol) {
        super.onClickedListItem(symbol);

        // The bundle goes back under "search_condition", the key that
        // NewsListFragment.onBackFragment reads.
        backFragment(createArguments(symbol));
    }

    @Override
    public void onResume() {
        Analytics.sendScreenView("銘柄検索");
        super.onResume();
    }
}
