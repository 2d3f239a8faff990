/*
 * Shows live prices for the enabled currency pairs while its page is selected. onPageSelected
 * refills the pair list, starts a ProgressTask that fetches each pair's current FxPrice, and
 * registers for connection-state changes. When the task delivers, the fragment subscribes to
 * streamed prices and replays each fetched price through onReceived, the same path streamed
 * updates take into the adapter. A connection-state change cancels any running load and starts
 * another, and onPageUnselected removes the listener, unsubscribes and cancels the task.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.share.PriceListAdapter;
import jp.co.alravel.pisa.dto.blink.PriceBlinkInfo;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.price.FxPrice;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;

public class CurrencyPairListFragment
        extends BaseTabFragment2
        implements PriceSubscriptionManager.ReceiveListener<FxPrice>
{
    private CurrencyPairListAdapter adapter;
    private List<CurrencyPair> currencyPairs = new ArrayList<CurrencyPair>();
    /**
     * Holds the most recent load so that a reload or a page change can cancel it. It stays set
     * after the task ends.
     */
    private ProgressTask<Void, List<FxPrice>> loadTask;
    /**
     * Taken from the application's session handler once, when the fragment object is constructed.
     */
    private PriceSubscriptionManager priceStreamManager =
            PisaApplication.getInstance().sessionHandler;


    /**
     * After a connection-state change, cancels any load still in flight before fetching prices
     * again.
     */
    private ConnectionMonitor.StateCallback refreshListener = new ConnectionMonitor.StateCallback()
    {
        public final void onStateChanged()
        {
            if (CurrencyPairListFragment.this.loadTask != null)
                CurrencyPairListFragment.this.loadTask.cancelTask();
            CurrencyPairListFragment.this.loadData();
        }
    };

    ListView listView;

    private void loadData()
    {
        // doWork fetches prices for the pairs as they stand when it runs. onResult subscribes to
        // streaming first, then feeds the fetched snapshot through onReceived, so rows get a price
        // without waiting for a stream update.
        this.loadTask = new ProgressTask(getActivity())
        {
            public final Object doWork(Object[] params)
            {
                return FxPrice.findByCurrencyPairs(CurrencyPairListFragment.this.currencyPairs);
            }

            public final void onResult(Object result)
            {
                List localList = (List) result;
                CurrencyPairListFragment.this.priceStreamManager.subscribeFxPrices(CurrencyPairListFragment.this.currencyPairs,
                        CurrencyPairListFragment.this);
                Iterator localIterator = localList.iterator();
                while (localIterator.hasNext())
                    CurrencyPairListFragment.this.onReceived((FxPrice) localIterator.next());
            }
        };
        this.loadTask.execute(new Void[0]);
    }

    @Override
    public int getTaskId()
    {
        return R.id.tab_market;
    }

    public void gotoSetting()
    {
        pushFragment(CurrencyPairListEditorFragment_.class);
    }

    /**
     * Hands the list view and the cell class to the adapter, whose base class uses them to build
     * rows. The adapter must already exist from onCreate.
     */
    void initViews()
    {
        this.adapter.listView = this.listView;
        this.adapter.viewClass = CurrencyPairListCellView_.class;
        this.listView.setAdapter(this.adapter);
    }

    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        this.adapter = new CurrencyPairListAdapter(getActivity());
    }

    /**
     * The pair list is cleared and refilled in place rather than replaced, so the adapter keeps
     * reading the same object. loadData then fetches prices for the refreshed pairs.
     */
    public void onPageSelected()
    {
        Analytics.sendScreenView("為替一覧");
        ((MarketFragment) getParentFragment()).updateTitle(R.string.market_currency_pair_list);
        ((MarketFragment) getParentFragment()).showSettingButton(R.string.edit);
        this.currencyPairs.clear();
        this.currencyPairs.addAll(CurrencyPair.findEnables());
        this.adapter.notifyDataSetChanged();
        loadData();
        PisaApplication.getInstance().connectionMonitor.addListener(this.refreshListener);
    }

    /**
     * Unsubscribes the pairs currently held in currencyPairs, which onPageSelected filled and
     * onResult subscribed.
     */
    public void onPageUnselected()
    {
        PisaApplication.getInstance().connectionMonitor.removeListener(this.refreshListener);
        this.priceStreamManager.unsubscribeFxPrices(this.currencyPairs, this);
        if (this.loadTask != null)
            this.loadTask.cancelTask();
    }

    /**
     * Single entry point for both the fetched snapshot and streamed updates. Each price is stored
     * in the adapter under its own symbol.
     */
    public void onReceived(FxPrice paramFxPrice)
    {
        this.adapter.updatePrice(paramFxPrice.getSymbol(), paramFxPrice);
    }

    /**
     * Rows map by position to the fragment's currencyPairs list. blinkInfoBetween returns a new,
     * unconfigured PriceBlinkInfo whatever the two prices are.
     */
    private final class CurrencyPairListAdapter
            extends PriceListAdapter
    {
        public CurrencyPairListAdapter(Context paramContext)
        {
            super(paramContext);
        }

        public final PriceBlinkInfo blinkInfoBetween(Price oldPrice,
                                                       Price newPrice)
        {
            return new PriceBlinkInfo();
        }

        public final Symbol getSymbol(int position)
        {
            return CurrencyPairListFragment.this.currencyPairs.get(position);
        }

        public final int getCount()
        {
            return CurrencyPairListFragment.this.currencyPairs.size();
        }

        public final Object getItem(int position)
        {
            return CurrencyPairListFragment.this.currencyPairs.get(position);
        }

        public final long getItemId(int position)
        {
            return position;
        }

        /**
         * The base adapter builds or reuses the cell from viewClass. Rows then alternate
         * backgrounds: positions 0, 2, 4 get the even drawable. Each cell is filled with its pair
         * and that pair's latest stored price, cast to FxPrice.
         */
        public final View getView(int position, View paramView, ViewGroup paramViewGroup)
        {
            CurrencyPairListCellView localCurrencyPairListCellView =
                    (CurrencyPairListCellView) super.getView(position,
                            paramView, paramViewGroup);
            if (position % 2 == 0)
                localCurrencyPairListCellView.setBackgroundResource(R.drawable.bg_list_row_even);
            else
                localCurrencyPairListCellView.setBackgroundResource(R.drawable.bg_list_row_odd);
            CurrencyPair localCurrencyPair =
                    (CurrencyPair) CurrencyPairListFragment.this.currencyPairs.get(position);


            Price<CurrencyPair> localPrice = getPrice(localCurrencyPair);
            localCurrencyPairListCellView.update(localCurrencyPair, (FxPrice) localPrice);
            return localCurrencyPairListCellView;

        }

        /**
         * Every row reports itself disabled, so tapping a row has no effect.
         */
        public final boolean isEnabled(int paramInt)
        {
            return false;
        }
    }
}
