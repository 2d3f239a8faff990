/*
 * Shows live prices for a fixed set of stock indexes and futures, and opens a symbol screen when a
 * row is tapped. The symbol list is built once in onCreate. Each time the page is selected, a
 * ProgressTask fetches current prices, then the fragment subscribes to streamed prices and pushes
 * the fetched snapshot through onReceived into the adapter. A connection-state change cancels any
 * running load and starts another. onPageUnselected removes the listener, unsubscribes and
 * cancels. Rows share the list's height evenly, up to a maximum row height.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.share.PriceListAdapter;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.dto.blink.PriceBlinkInfo;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;

public class IndexListFragment extends BaseTabFragment2
        implements PriceSubscriptionManager.ReceiveListener<Price<? extends Symbol>>
{
    private IndexListAdapter adapter;
    /**
     * Latest load, kept so that a reload or leaving the page can cancel it.
     */
    private ProgressTask<Void, List<Price<? extends Symbol>>> loadTask;
    private PriceSubscriptionManager priceStreamManager = PisaApplication.getInstance().sessionHandler;
    /**
     * Filled once in onCreate. The adapter, the load task and the subscribe and unsubscribe calls
     * all read it.
     */
    private List<Symbol> symbols = new ArrayList<Symbol>();
    /**
     * Restarts loading after a connection-state change, cancelling any load still running first.
     */
    private ConnectionMonitor.StateCallback refreshListener = new ConnectionMonitor.StateCallback()
    {
        public final void onStateChanged()
        {
            if (IndexListFragment.this.loadTask != null)
                IndexListFragment.this.loadTask.cancelTask();
            IndexListFragment.this.loadData();
        }
    };

    ListView listView;

    private void loadData()
    {
        // onResult subscribes to streaming before replaying the fetched prices through onReceived,
        // so each row gets a first value without waiting for a stream update.
        this.loadTask = new ProgressTask(getActivity())
        {
            public final Object doWork(Object[] params)
            {
                return Price.findBySymbols(IndexListFragment.this.symbols);
            }

            public final void onResult(Object result)
            {
                List localList = (List)result;
                IndexListFragment.this.priceStreamManager.subscribePrices(IndexListFragment.this.symbols, IndexListFragment.this);
                Iterator localIterator = localList.iterator();
                while (localIterator.hasNext())
                    IndexListFragment.this.onReceived((Price)localIterator.next());
            }
        };
        this.loadTask.execute(new Void[0]);
    }

    public int getTaskId()
    {
        return R.id.tab_market;
    }

    void initViews()
    {
        this.adapter.listView = this.listView;
        this.adapter.viewClass = IndexListCellView_.class;
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Six StockIndex entries and then two Future entries are added, and this order is the row
     * order. The adapter is created only after the list is filled.
     */
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        this.symbols.add(StockIndex.findOne("A101"));
        this.symbols.add(StockIndex.findOne("A001"));
        this.symbols.add(StockIndex.findOne("A145"));
        this.symbols.add(StockIndex.findOne("A002"));
        this.symbols.add(StockIndex.findOne("A192"));
        this.symbols.add(StockIndex.findOne("A008"));
        this.symbols.add(Future.findOne("100010018", "002"));
        this.symbols.add(Future.findOne("100010022", "002"));
        this.adapter = new IndexListAdapter(getActivity());
    }

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        return super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    }

    /**
     * A Future opens the symbol screen on its price board, and any other symbol opens it on its
     * chart. The symbol itself travels in the Bundle as a Serializable.
     */
    protected void onListClicked(Symbol paramSymbol)
    {
        Bundle localBundle = new Bundle();
        String str;
        if ((paramSymbol instanceof Future))
            str = "priceBoard";
        else
            str = "chart";
        localBundle.putString("show", str);
        localBundle.putSerializable("symbol", paramSymbol);
        pushFragment(SymbolFragment_.class, localBundle);
    }

    /**
     * Unlike the currency list, the symbol set is not rebuilt here. Only prices are fetched, and
     * the parent's settings button is hidden.
     */
    public void onPageSelected()
    {
        Analytics.sendScreenView("主要指標");
        ((MarketFragment)getParentFragment()).updateTitle(R.string.market_index_list);
        ((MarketFragment)getParentFragment()).hideSettingButton();
        loadData();
        PisaApplication.getInstance().connectionMonitor.addListener(this.refreshListener);
    }

    public void onPageUnselected()
    {
        PisaApplication.getInstance().connectionMonitor.removeListener(this.refreshListener);
        this.priceStreamManager.unsubscribePrices(this.symbols, this);
        if (this.loadTask != null)
            this.loadTask.cancelTask();
    }

    /**
     * Both the fetched snapshot and streamed updates arrive here. Each price is stored in the
     * adapter under its own symbol.
     */
    public void onReceived(Price<? extends Symbol> paramPrice)
    {
        this.adapter.updatePrice((Symbol)paramPrice.getSymbol(), paramPrice);
    }

    /**
     * Rows map by position to the fragment's symbols list, and prices and blink info are looked up
     * per symbol through the base adapter.
     */
    private final class IndexListAdapter
            extends PriceListAdapter<Symbol, Price<? extends Symbol>>
    {
        public IndexListAdapter(Context paramContext)
        {
            super(paramContext);
        }

        public final Symbol getSymbol(int position)
        {
            return (Symbol)IndexListFragment.this.symbols.get(position);
        }

        public final int getCount()
        {
            return IndexListFragment.this.symbols.size();
        }

        public final Object getItem(int position)
        {
            return IndexListFragment.this.symbols.get(position);
        }

        public final long getItemId(int position)
        {
            return position;
        }

        /**
         * The base adapter builds or reuses the cell. Even positions get the even background and
         * odd positions the odd one.
         */
        public final View getView(int position, View convertView, ViewGroup paramViewGroup)
        {
            IndexListCellView localIndexListCellView = (IndexListCellView)super.getView(position, convertView, paramViewGroup);
            if (position % 2 == 0)
                localIndexListCellView.setBackgroundResource(R.drawable.bg_list_row_even);
            else
                localIndexListCellView.setBackgroundResource(R.drawable.bg_list_row_odd);
            Symbol localSymbol = (Symbol)IndexListFragment.this.symbols.get(position);
            Price localPrice1 = getPrice(localSymbol);
            // The blink info is passed along with the current price so the cell can blink changes.
            PriceBlinkInfo localPrice2 = getBlinkInfo(localSymbol);
            localIndexListCellView.createView(localSymbol, localPrice1, localPrice2);
            // Share the list height evenly among the rows, capped at the maximum row height
            int height = Math.min(BigDecimal.valueOf(IndexListFragment.this.listView.getHeight()).divide(BigDecimal.valueOf(IndexListFragment.this.adapter.getCount()), RoundingMode.HALF_DOWN).intValue(),
                            getResources().getDimensionPixelSize(R.dimen.index_list_row_max_height));
            // Worked example: a 900 px list with eight rows gives 900 / 8 = 112.5, which HALF_DOWN
            // at scale 0 rounds to 112. The smaller of 112 and the maximum row height becomes the
            // row height, and the width follows the list's current width.
            localIndexListCellView.setLayoutParams(
                    new AbsListView.LayoutParams(IndexListFragment.this.listView.getWidth(), height));


            return localIndexListCellView;
        }
    }
}
