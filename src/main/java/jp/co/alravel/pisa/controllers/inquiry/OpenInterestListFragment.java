/*
 * Shows the logged-in account's margin open interests in a swipe-refreshable list whose cells
 * follow live stock prices. Selecting the page registers a business-notification listener and a
 * connection-state listener, then starts a load. Those listeners, pull-to-refresh and doLoad all
 * cancel any running load before starting a new one. A load's doWork reads the interests, the
 * stocks before and after, initial prices and trading-power message data; onResult then swaps
 * price subscriptions, replaces the shared openInterests list the adapter reads, seeds prices and
 * may show a power-info dialog. Unselecting the page removes both listeners, unsubscribes prices
 * and cancels the load.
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
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.OrderPattern;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.PowerInfoHelper;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.BusinessNotification;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;

public class OpenInterestListFragment extends BaseTabFragment2
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  protected ListView listView;

  protected SwipeRefreshLayout swipeRefresh;

  /**
   * The adapter reads this list directly by index, so after it is replaced in onResult or cleared
   * in onRefresh the adapter must be notified.
   */
  protected ArrayList<OpenInterest> openInterests = new ArrayList<OpenInterest>();
  /**
   * Created in onCreate, so initViews must run after onCreate; it also stores the prices that the
   * cells and the detail screen use.
   */
  OpenInterestAdapter adapter;

  /**
   * Every subscribe and unsubscribe here uses the same priceListener, so each release must pass
   * that listener.
   */
  private PriceSubscriptionManager priceFeed = PisaApplication.getInstance().sessionHandler;

  /**
   * Sets OpenInterestListCellView_ as the cell class, which getView relies on when it casts each
   * row to OpenInterestListCellView.
   */
  void initViews() {
    adapter.listView = listView;
    adapter.viewClass = OpenInterestListCellView_.class;
    listView.setAdapter(adapter);
    swipeRefresh.setOnRefreshListener(this);
  }

  @Override
  public int getTaskId() {
    return R.id.tab_inquiry;
  }

  @Override
  public void onPageSelected() {
    Analytics.sendScreenView("信用建玉一覧");
    ((InquiryFragment) getParentFragment()).updateTitle(R.string.inquiry_open_interest_list);
    ((InquiryFragment) getParentFragment()).hideSymbolListButton();
    // The listeners registered here are removed in onPageUnselected, so each page selection adds
    // them once and each unselection removes them.
    priceFeed.addBusinessNotificationListener(notificationListener);
    loadTask = createLoadingTask();
    loadTask.execute();
    PisaApplication.getInstance().connectionMonitor.addListener(sessionListener);
  }

  @Override
  public void onPageUnselected() {
    // Uses the current list, which holds the stocks subscribed by the last completed load.
    priceFeed.unsubscribeStockPrices(getStocks(openInterests), priceListener);
    priceFeed.removeBusinessNotificationListener(notificationListener);
    if (loadTask != null) {
      loadTask.cancelTask();
    }
    PisaApplication.getInstance().connectionMonitor.removeListener(sessionListener);
  }

  /**
   * Delisting stocks show message A0034 instead of navigating. Otherwise the symbol screen opens
   * on its price board with the closing pattern opposite the position: a BUY interest gets
   * MARGIN_CLOSE_SELL and any other type gets MARGIN_CLOSE_BUY, with the interest passed as
   * closeTarget.
   */
  protected void onListClicked(OpenInterest interest) {
    if (interest.getStock().isDelisting()) {
      DialogFinder.getOrCreate(this, MessageDialog.class).showMessageRes(R.string.A0034);
    }
    else {
      Bundle args = new Bundle();
      args.putString("show", "priceBoard");
      args.putSerializable("symbol", interest.getStock());
      if (interest.getBuySellType() == BuySellType.BUY) {
        args.putSerializable("orderPattern", OrderPattern.MARGIN_CLOSE_SELL);
      }
      else {
        args.putSerializable("orderPattern", OrderPattern.MARGIN_CLOSE_BUY);
      }
      args.putSerializable("closeTarget", interest);
      pushFragment(SymbolFragment_.class, args);
    }
  }


  /**
   * Null before the first load, which is why every cancel checks it first.
   */
  private ProgressTask<Void, LoadResult> loadTask;

  private PriceSubscriptionManager.ReceiveListener<StockPrice> priceListener =
      new PriceSubscriptionManager.ReceiveListener<StockPrice>() {
        @Override
        public void onReceived(StockPrice value) {
          adapter.updatePrice(value.getSymbol(), value);
        }
      };

  private PriceSubscriptionManager.ReceiveListener<BusinessNotification> notificationListener =
      new PriceSubscriptionManager.ReceiveListener<BusinessNotification>() {
        @Override
        public void onReceived(BusinessNotification list) {
          // Any business notification reloads the whole list, using the same cancel-then-restart
          // sequence as doLoad.
          if (loadTask != null) {
            loadTask.cancelTask();
          }
          loadTask = createLoadingTask();
          loadTask.execute();
        }
      };

  /**
   * Keeps list order and duplicates, so a stock held in two positions appears twice.
   */
  private List<Stock> getStocks(List<OpenInterest> list) {
    List<Stock> ret = new ArrayList<Stock>();
    for (OpenInterest i : list) {
      ret.add(i.getStock());
    }
    return ret;
  }

  private ProgressTask<Void, LoadResult> createLoadingTask() {
    return new ProgressTask<Void, LoadResult>(getActivity()) {
      @Override
      public final LoadResult doWork(Void... params) {
        List<OpenInterest> data =
            Session.getCurrentSession().getLoginAccount().getOpenInterests();


        // "before" comes from the list still on screen, so onResult can release exactly those
        // subscriptions; "after" holds the stocks to subscribe. After onRefresh has cleared the
        // list, "before" is empty and nothing is released twice.
        List<Stock> before = getStocks(openInterests);
        List<Stock> after = getStocks(data);

        // Initial prices let cells show values before the first pushed price arrives.
        List<StockPrice> prices = StockPrice.findByStocks(after);
        PowerInfoMessageData powerInfo =
            new PowerInfoMessageData(Session.getCurrentSession().getLoginAccount().getAssets()
                .getTradingPower().powerInfoMessageData);
        return new LoadResult(data, before, after, prices, powerInfo);
      };

      @Override
      public final void onResult(LoadResult data) {
        // Old stocks are released first, then the new set is subscribed.
        priceFeed.unsubscribeStockPrices(data.stocks, priceListener);
        priceFeed.subscribeStockPrices(data.interestStocks, priceListener);
        // The list returned by getOpenInterests must be an ArrayList, or this cast throws
        // ClassCastException.
        openInterests = (ArrayList<OpenInterest>) data.openInterests;
        for (StockPrice price : data.stockPrices) {
          adapter.storePrice(price.getSymbol(), price);
        }
        adapter.notifyDataSetChanged();

        final PowerInfoMessageData powerInfoData = data.powerInfo;
        final boolean needsDisp = PowerInfoHelper.needsDisplay(powerInfoData);
        // The update date is saved with a flag that is true when no dialog is needed; the dialog
        // appears only when needsDisplay is true.
        PowerInfoHelper.saveShownDate(powerInfoData.getUpdateDate(), !needsDisp);
        if (needsDisp) {
          PowerInfoHelper.showPowerInfoDialog(OpenInterestListFragment.this,
              "TradingPowerMessage", powerInfoData);
        }
      };

    };
  }

  @Override
  public void onClick(View v) {
    // getView tags each detail button with its row's interest before registering this listener.
    OpenInterest openInterest = (OpenInterest) v.getTag();
    if (openInterest.getStock().isDelisting()) {
      DialogFinder.getOrCreate(this, MessageDialog.class).showMessageRes(R.string.A0034);
    }
    else {
      Bundle args = new Bundle();
      args.putSerializable("openInterest", openInterest);
      args.putSerializable("stockPrice", adapter.getPrice(openInterest.getStock()));
      pushFragment(OpenInterestDetailFragment_.class, args);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = new OpenInterestAdapter(getActivity());
  }

  /**
   * Carries doWork output to onResult: stocks are the pre-load stocks to unsubscribe and
   * interestStocks are the new ones to subscribe.
   */
  private final class LoadResult {
    final List<OpenInterest> openInterests;
    final List<Stock> stocks;
    final List<Stock> interestStocks;
    final List<StockPrice> stockPrices;
    final PowerInfoMessageData powerInfo;

    public LoadResult(List<OpenInterest> openInterests, List<Stock> stocks,
        List<Stock> interestStocks, List<StockPrice> stockPrices, PowerInfoMessageData powerInfo) {
      this.openInterests = openInterests;
      this.stocks = stocks;
      this.interestStocks = interestStocks;
      this.stockPrices = stockPrices;
      this.powerInfo = powerInfo;
    }

  }

  /**
   * Count, items and symbols all come from the fragment's current openInterests; item id is simply
   * the position.
   */
  private final class OpenInterestAdapter extends PriceListAdapter {

    public OpenInterestAdapter(Context context) {
      super(context);
    }

    @Override
    public final int getCount() {
      return openInterests.size();
    }

    @Override
    public final Object getItem(int position) {
      return openInterests.get(position);
    }

    @Override
    public final long getItemId(int position) {
      return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
      OpenInterestListCellView view =
          (OpenInterestListCellView) super.getView(position, convertView, parent);
      // Even positions 0, 2, 4 get the even drawable and 1, 3, 5 get the odd one.
      if (position % 2 == 0) {
        view.setBackgroundResource(R.drawable.bg_list_row_even);
      }
      else {
        view.setBackgroundResource(R.drawable.bg_list_row_odd);
      }

      OpenInterest openInterest = openInterests.get(position);
      Stock stock = openInterest.getStock();
      StockPrice price = (StockPrice) getPrice(stock);
      // Unrealized P/L is recomputed on the interest from the latest stored price every time the
      // row is bound.
      openInterest.updateUnrealizedPLData(price);
      view.updateView(openInterest, price, getBlinkInfo(stock));

      // Set on every bind because a recycled convertView would otherwise keep the tag of the row
      // it showed before.
      view.openInterestDetailButton.setTag(openInterest);
      view.openInterestDetailButton.setOnClickListener(OpenInterestListFragment.this);

      return view;
    }

    @Override
    public final Symbol getSymbol(int position) {
      return openInterests.get(position).getStock();
    }

  }

  private ConnectionMonitor.StateCallback sessionListener = new ConnectionMonitor.StateCallback() {

    @Override
    public void onStateChanged() {
      // A connection state change triggers the same full reload as a business notification.
      if (loadTask != null) {
        loadTask.cancelTask();
      }
      loadTask = createLoadingTask();
      loadTask.execute();
    }
  };

  /**
   * Empties the list on screen at once, then reloads. The swipe indicator is switched off right
   * after the load starts, not when it finishes.
   */
  @Override
  public void onRefresh() {
    priceFeed.unsubscribeStockPrices(getStocks(openInterests), priceListener);
    openInterests.clear();
    adapter.notifyDataSetChanged();
    doLoad();
    swipeRefresh.setRefreshing(false);
  }

  private void doLoad() {
    if (loadTask != null) {
      loadTask.cancelTask();
    }
    loadTask = createLoadingTask();
    loadTask.execute();
  }

}
