/*
 * Lists the login account's stock holdings with live prices in an inquiry tab page. A ProgressTask
 * fetches the balances, records the stocks of the list being replaced, loads prices for the new
 * stocks and reads the trading power message. Its result handler moves the price subscription from
 * the old stocks to the new ones, swaps the balances field, seeds the adapter's prices and may
 * show the power info dialog. Streamed prices then flow from stockPriceListener into the adapter,
 * and each getView folds the stored price into its row's balance. onPageUnselected drops the
 * subscription for whatever is listed.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.share.PriceListAdapter;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.dto.PowerInfoMessageData;
import jp.co.alravel.pisa.dto.blink.PriceBlinkInfo;
import jp.co.alravel.pisa.enums.OrderPattern;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.PowerInfoHelper;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.BusinessNotification;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.StockBalance;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;

public class StockBalanceListFragment extends BaseTabFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows, symbols and counts all come from the outer balances field, read on every call, so
     * swapping that field is enough for the adapter to see new data. Prices and blink state are
     * kept by the parent adapter.
     */
    private final class StockBalanceListAdapter extends PriceListAdapter {

        public StockBalanceListAdapter(final Context context) {
            super(context);
        }

        /**
         * Maps a row to its stock, which the parent uses as the key for that row's price and blink
         * state.
         */
        @Override
        public final Symbol getSymbol(final int position) {
            StockBalance balance = balances.get(position);
            return balance.getStock();
        }

        @Override
        public final int getCount() {
            return balances.size();
        }

        @Override
        public final Object getItem(final int position) {
            return balances.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, final View v, final ViewGroup parent) {
            // The parent builds or recycles the cell using viewClass, so that field must be
            // set before the first getView.
            StockBalanceListCellView view = (StockBalanceListCellView) super.getView(position, v, parent);

            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.bg_list_row_even);
            } else {
                view.setBackgroundResource(R.drawable.bg_list_row_odd);
            }

            StockBalance balance = balances.get(position);

            Stock stock = balance.getStock();
            // The stored price is cast to StockPrice, so only stock prices may be stored for these
            // symbols.
            StockPrice price = (StockPrice) getPrice(stock);
            PriceBlinkInfo blinkInfo = getBlinkInfo(stock);

            // The balance object is updated in place from the stored price each time its row is
            // drawn, so the figures in the cell follow the latest streamed price.
            balance.updateStockBalance(price);

            view.updateView(balance, price, blinkInfo);

            return view;
        }
    }

    /**
     * Carries everything doWork gathers to onResult in one object. previousStocks are the stocks
     * of the balances shown when doWork ran, kept so their subscription can be undone.
     * currentStocks belong to the newly loaded balances.
     */
    private final class StockBalanceLoadResult {

        final List<StockBalance> balances;

        final List<Stock> previousStocks;
        final List<Stock> currentStocks;

        final List<StockPrice> prices;
        final PowerInfoMessageData powerInfo;

        public StockBalanceLoadResult(List<StockBalance> balances, List<Stock> previousStocks,
                List<Stock> currentStocks, List<StockPrice> prices, PowerInfoMessageData powerInfo) {

            this.balances = balances;
            this.previousStocks = previousStocks;
            this.currentStocks = currentStocks;
            this.prices = prices;
            this.powerInfo = powerInfo;
        }
    }
    protected SwipeRefreshLayout swipeRefresh;
    protected ListView listView;

    StockBalanceListAdapter adapter;

    private ProgressTask<Void, StockBalanceLoadResult> loadTask;

    private PriceSubscriptionManager notifier = PisaApplication.getInstance().sessionHandler;
    protected ArrayList<StockBalance> balances = new ArrayList<StockBalance>();

    /**
     * Each streamed price is handed to the adapter keyed by its own symbol.
     */
    private PriceSubscriptionManager.ReceiveListener<StockPrice> stockPriceListener =
            new PriceSubscriptionManager.ReceiveListener<StockPrice>() {
        public void onReceived(StockPrice data) {
            adapter.updatePrice(data.getSymbol(), data);
        };
    };

    /**
     * Business notifications, and connection state changes below, each reload the holdings,
     * cancelling any load still running.
     */
    private PriceSubscriptionManager.ReceiveListener<BusinessNotification> businessNotificationListener = new
            PriceSubscriptionManager.ReceiveListener<BusinessNotification>() {
                public void onReceived(BusinessNotification data) {
                    if (loadTask != null) {
                        loadTask.cancelTask();
                    }
                    loadTask = createLoadingTask();
                    loadTask.execute();
                };
            };

    /* StateListener */
    private ConnectionMonitor.StateCallback htsListener = new ConnectionMonitor.StateCallback() {

        @Override
        public void onStateChanged() {
            if (loadTask != null) {
                loadTask.cancelTask();
            }
            loadTask = createLoadingTask();
            loadTask.execute();
        }
    };

    /**
     * 銘柄リスト読込用タスクを生成します。
     */
    private ProgressTask<Void, StockBalanceLoadResult> createLoadingTask() {

        return new ProgressTask<Void, StockBalanceLoadResult>(getActivity()) {

            @Override
            public StockBalanceLoadResult doWork(final Void... params) {

                final Session currentSession = Session.getCurrentSession();
                final Account loginAccount = currentSession.getLoginAccount();

                // getStockBalances must return an ArrayList, because any other List type makes
                // this cast throw ClassCastException.
                ArrayList<StockBalance> loadedBalances = (ArrayList<StockBalance>) loginAccount.getStockBalances();

                // This records the listed stocks before balances is replaced, so onResult
                // unsubscribes exactly the stocks that were on screen.
                List<Stock> previousStocks = getStocks(balances);
                List<Stock> currentStocks = getStocks(loadedBalances);
                // Prices are fetched for the new stocks, so rows have a value before the first
                // streamed update.
                List<StockPrice> prices = StockPrice.findByStocks(currentStocks);

                // Wraps the trading power message from the account's assets for onResult to judge.
                PowerInfoMessageData powerInfo = new PowerInfoMessageData(
                        loginAccount.getAssets().getTradingPower().powerInfoMessageData);

                return new StockBalanceLoadResult(loadedBalances, previousStocks, currentStocks, prices, powerInfo);
            }

            @Override
            public void onResult(final StockBalanceLoadResult result) {

                // The old set is unsubscribed before the new one is subscribed, so for a stock in
                // both lists the last call is the subscribe.
                notifier.unsubscribeStockPrices(result.previousStocks, stockPriceListener);
                notifier.subscribeStockPrices(result.currentStocks, stockPriceListener);

                // The same ArrayList rule as in doWork applies here. The adapter reads this field
                // from now on.
                balances = (ArrayList<StockBalance>) result.balances;

                // The adapter is seeded with the fetched prices before the redraw.
                for (StockPrice price : result.prices) {
                    adapter.storePrice(price.getSymbol(), price);
                }
                adapter.notifyDataSetChanged();

                final PowerInfoMessageData powerInfo = result.powerInfo;
                // The shown date is saved whether or not the dialog appears. Its second argument
                // is true exactly when needsDisplay returns false. The dialog is shown under the
                // tag "TradingPowerMessage".
                final boolean showDialog = PowerInfoHelper.needsDisplay(powerInfo);
                PowerInfoHelper.saveShownDate(powerInfo.getUpdateDate(), showDialog == false);

                if (showDialog) {
                    PowerInfoHelper.showPowerInfoDialog(StockBalanceListFragment.this, "TradingPowerMessage",
                            powerInfo);
                }
            }
        };
    }

    private void doLoad() {
        if (loadTask != null) {
            loadTask.cancelTask();
        }
        loadTask = createLoadingTask();
        loadTask.execute();
    }

    /**
     * Returns one stock per balance in list order, with duplicates kept; an empty list gives an
     * empty list. balances2 is the argument, not the balances field.
     */
    private List<Stock> getStocks(final List<StockBalance> balances2) {
        List<Stock> stocks = new ArrayList<Stock>();
        for (StockBalance balance : balances2) {
            stocks.add(balance.getStock());
        }
        return stocks;
    }

    @Override
    public int getTaskId() {
        return R.id.tab_inquiry;
    }

    /**
     * バインドされたChildViewをセットアップします。
     */
    public void initListView() {
        // Needs the adapter that onCreate builds. viewClass must be set before setAdapter, so the
        // parent's getView can create StockBalanceListCellView_ cells.
        adapter.listView = listView;
        adapter.viewClass = StockBalanceListCellView_.class;
        listView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, so it exists before initListView wires it up and before any price reaches
        // stockPriceListener.
        adapter = new StockBalanceListAdapter(getActivity());
    }

    /**
     * 銘柄Cellタップ時の処理です。
     */
    protected void onListClicked(final StockBalance balance) {
        // A delisted stock shows message A0001 and stays on this page. Otherwise the price board
        // opens preset to EQUITY_SELL, with the balance's stock and account type.
        if (balance.getStock().isDelisting()) {
            DialogFinder.getOrCreate(this, MessageDialog.class).showMessageRes(R.string.A0001);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString("show", "priceBoard");
            bundle.putSerializable("symbol", balance.getStock());
            bundle.putSerializable("orderPattern", OrderPattern.EQUITY_SELL);
            bundle.putSerializable("accountType", balance.getAccountType());
            this.pushFragment(SymbolFragment_.class, bundle);
        }
    }

    @Override
    public void onPageSelected() {
        Analytics.sendScreenView("保有銘柄一覧");

        ((InquiryFragment) getParentFragment()).updateTitle(R.string.inquiry_stock_balance_list);
        ((InquiryFragment) getParentFragment()).hideSymbolListButton();

        // 参照系更新通知
        notifier.addBusinessNotificationListener(businessNotificationListener);

        // Every selection starts a fresh load, and its onResult subscribes prices for the loaded
        // stocks again.
        loadTask = createLoadingTask();
        loadTask.execute();

        PisaApplication.getInstance().connectionMonitor.addListener(htsListener);
    }

    @Override
    public void onPageUnselected() {
        // Unsubscribes the stocks of the balances now shown, the set onResult subscribed when it
        // stored them.
        notifier.unsubscribeStockPrices(getStocks(balances), stockPriceListener);
        notifier.removeBusinessNotificationListener(businessNotificationListener);
        if (loadTask != null) {
            loadTask.cancelTask();
        }

        PisaApplication.getInstance().connectionMonitor.removeListener(htsListener);
    }

    @Override
    public void onRefresh() {
        // Clearing empties the list before doWork snapshots it, so the listed stocks are
        // unsubscribed first.
        notifier.unsubscribeStockPrices(getStocks(balances), stockPriceListener);
        // After the list is cleared and redrawn, the spinner is released at once while the load
        // runs on its own.
        balances.clear();
        adapter.notifyDataSetChanged();
        this.doLoad();
        swipeRefresh.setRefreshing(false);
    }
}
