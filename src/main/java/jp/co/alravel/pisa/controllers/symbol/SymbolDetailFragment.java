/*
 * Shows the price detail screen for one stock, stock index or future, and keeps it current with
 * pushed updates. onResume reads the serialized "symbol" argument. For those three types it wraps
 * the symbol in a one-element list, starts loadData and registers a connection-state listener.
 * loadData's task fetches a Price and Quotes snapshot and calls symbol.fetch(); its onResult
 * subscribes realtime price and quote-board listeners and calls initSetting. The listeners reuse
 * updatePrice and updateQuotes for each push. onPause cancels the tasks, removes both
 * subscriptions and the state listener, and a connection state change cancels and restarts the
 * load.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.market.MarketFragment_;
import jp.co.alravel.pisa.dto.NewsSearchCondition;
import jp.co.alravel.pisa.enums.PriceStatus;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager.ReceiveListener;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.News;
import jp.co.alravel.pisa.models.NewsCategory;
import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.price.FuturePrice;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.price.StockPrice.BalanceData;
import jp.co.alravel.pisa.models.price.StockPrice.FundamentalAnalysis;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 銘柄詳細（価格）画面のコントローラ.
 * 
 */
public class SymbolDetailFragment extends BaseTabFragment {

  /** 最新値 */
  protected PriceView lastPriceView;

  /** 前日比率値表示 */
  protected ChangeRatioColorTextView colorChangeRatioView;

  /** 最新値ステータス */
  protected TextView statusTextView;

  /** 時間 */
  protected DateTextView lastTimeView;

  /** 気配ステータス */
  protected TextView sellQuoteTypeView;

  /** 気配情報 */
  protected PriceView askPriceView;

  /** 気配時間 */
  protected DateTextView askTimeView;

  /** 気配数量 */
  protected NumberTextView askAmountView;

  /** 気配ステータス */
  protected TextView buyQuoteTypeView;

  /** 気配情報 */
  protected PriceView bidPriceView;

  /** 気配時間 */
  protected DateTextView bidTimeView;

  /** 気配数量 */
  protected NumberTextView bidAmountView;

  /** 前日比 */
  protected PriceChangeView changeView;

  /** 前日比率値 */
  protected PriceChangeRatioView changeRatioView;

  /** 前日終値 */
  protected PriceView lastCloseView;

  /** 前日終値日付 */
  protected DateTextView lastCloseDateView;

  /** 始値 */
  protected PriceView openView;

  /** 始値時間 */
  protected DateTextView openTimeView;

  /** 高値 */
  protected PriceView highView;

  /** 高値時間 */
  protected DateTextView highTimeView;

  /** 安値 */
  protected PriceView lowView;

  /** 安値時間 */
  protected DateTextView lowTimeView;

  /** 時価 */
  protected NumberTextView balanceValueView;

  /** 気配有効ラベル */
  protected TextView closingLabel;

  /** 出来高 */
  protected PriceView volumeView;

  /** 平均値 */
  protected NumberTextView vwapView;

  /** 年初来高値 */
  protected PriceView yearlyHighView;

  /** 年初来安値 */
  protected PriceView yearlyLowView;

  /** 年初来高値日 */
  protected DateTextView yearlyHighDateView;

  /** 年初来安値日 */
  protected DateTextView yearlyLowDateView;

  protected Button newsButton;

  /**
   * Shown only when the symbol's type is SymbolType.STOCK and hidden for every other type, by
   * updateStockLayoutEnable on each initSetting.
   */
  protected View stockLayout;

  /**
   * Receives fundamental.fiscalYear in setFundamentalAnalysisValue.
   */
  protected DateTextView fundamentalDateView;

  /** 連結・単体表示 */
  protected TextView consolidateTypeView;

  /** 最新決算発表日 */
  protected DateTextView consolidateDateView;

  /** 予想連結・単体表示 */
  protected TextView predictTypeView;

  /**
   * Receives fundamental.dividend; the other consolidate and predict views below also get the
   * FundamentalAnalysis fields assigned in setFundamentalAnalysisValue.
   */
  protected NumberTextView consolidateRevenueView;

  protected NumberTextView consolidateProfitView;

  protected NumberTextView consolidatePerView;

  protected NumberTextView consolidateDividendView;
  
  protected NumberTextView predictRevenueView;

  protected NumberTextView predictProfitView;

  /**
   * Text is built in setJSFCBalanceValue from balance.secondDate and preConfType, or from "-/-"
   * when secondDate is null.
   */
  protected TextView jsfcBalanceTitleView;

  protected NumberTextView jsfcValueView1;

  /**
   * Set to VISIBLE in initSetting for stocks that are margin tradable; nothing here sets it back,
   * so it keeps the layout's own default otherwise.
   */
  protected TextView marginTradableLabel;

  protected NumberTextView jsfcValueView5;

  protected NumberTextView jsfcValueView6;

  protected NumberTextView jsfcValueView7;

  protected NumberTextView jsfcValueView8;

  protected NumberTextView jsfcValueView9;

  /**
   * Set to GONE when the balance has no secondDate; no line here makes it visible again.
   */
  protected LinearLayout jsfcLayout;

  protected PriceChangeView jsfcChangeView1;

  protected PriceChangeView jsfcChangeView2;

  protected PriceChangeView jsfcChangeView3;

  protected PriceChangeView jsfcChangeView4;

  protected PriceChangeView jsfcChangeView5;

  protected PriceChangeView jsfcChangeView6;

  /**
   * Made visible only when the Stock or Future reports hasPriceLimit(); the upper and lower limit
   * views inside it are filled at the same time.
   */
  protected View priceLimitLayout;

  protected PriceView upperLimitView;

  protected PriceView lowerLimitView;

  protected NumberTextView tradingUnitView;

  /**
   * Text is built in setMarginBalanceValue from balance.date, or from "-/-" when the date is null.
   */
  protected TextView marginBalanceTitleView;

  protected NumberTextView marginValueView1;

  protected NumberTextView marginValueView3;

  protected PriceChangeView marginChangeView1;

  protected PriceChangeView marginChangeView2;

  protected NumberTextView jsfcValueView2;

  /**
   * A PriceChangeView, unlike its neighbours, and it receives balance.newSubtract.
   */
  protected PriceChangeView jsfcValueView3;

  protected NumberTextView jsfcValueView4;

  /**
   * Set to VISIBLE for stocks whose loan tradable type is non-null and not UNTRADABLE; it is never
   * hidden again here.
   */
  protected TextView loanTradableLabel;

  protected NumberTextView marginValueView2;

  /** 銘柄. */
  private Symbol symbol;
  
  /** リアルタイム情報取得サービス. */
  private PriceSubscriptionManager realtimeService =
      PisaApplication.getInstance().sessionHandler;

  /** 銘柄リスト. */
  private List<Symbol> symbols = new ArrayList<Symbol>();

  /** ロード. */
  private ProgressTask<Void, DetailData> loadTask;

  /** リフレッシュ. */
  private ProgressTask<Void, Boolean> refreshTask;

  /** 価格更新 用の受信リスナー */
  ReceiveListener<Price<? extends Symbol>> priceListener = new ReceiveListener<Price<? extends Symbol>>() {
    @Override
    public void onReceived(final Price<? extends Symbol> price) {
      // Pushed prices go through the same rendering as the initial snapshot; a null push is
      // ignored by updatePrice.
      updatePrice(price);
    }
  };

  /** 板情報更新 用の受信リスナー */
  ReceiveListener<Quotes> quotesListener = new ReceiveListener<Quotes>() {
    @Override
    public void onReceived(final Quotes quotes) {
      // Pushed boards use the same path as the snapshot; updateQuotes ignores a null value.
      updateQuotes(quotes);
    }
  };

  /** H.TSの状態遷移のリスナー */
  private ConnectionMonitor.StateCallback htsListener = new ConnectionMonitor.StateCallback() {

    @Override
    public void onStateChanged() {

      // The load still in flight is cancelled before loadTask is replaced. Only the newest task
      // stays referenced, and that is the one onPause cancels.
      if (loadTask != null) {
        loadTask.cancelTask();
      }
      loadData();
    }
  };

  /**
   * データを取得する小数点を示す文字列すを返却.
   * 
   * @param b 値
   * @return フォーマット
   */
  private String getStripTrailingFormat(BigDecimal b) {
    // Builds a String.format pattern whose decimal count matches the value's own scale, so each
    // number shows exactly its significant decimals. A null value gives a null format.
    String format = null;
    if (b == null) {
      return format;
    }

    // Trailing zeros are stripped first. Example: 12.50 becomes 12.5 with scale 1, giving
    // "%1$,.1f" and the output "12.5". 1200 becomes 1.2E+3 with scale -2, which is not above 0, so
    // "%1$,.0f" prints "1,200". The comma flag adds thousands grouping.
    if (b.stripTrailingZeros().scale() > 0) {
      format = "%1$,." + b.stripTrailingZeros().scale() + "f";
    }
    else {
      format = "%1$,.0f";
    }

    return format;
  }

  @Override
  public int getTaskId() {
    return R.id.symbol_detail;
  }

  /**
   * Carries both snapshot results from doWork to onResult; initSetting accepts null in either
   * field.
   */
  private static final class DetailData {
    Price<? extends Symbol> price;

    Quotes quotes;
  }

  /**
   * ニュースに該当日付のニュースが存在するかを返す
   * 
   * @return trueかfalseを リターン
   */
  private boolean isExistNews() {

    // 検索条件作成
    NewsSearchCondition newsSearchCond = new NewsSearchCondition();
    // Asks for at most one news item for the symbol on today's date, across the searchable
    // categories; any hit makes the result true.
    newsSearchCond.setSymbol(symbol);
    newsSearchCond.setDate(new Date());
    newsSearchCond.setRequestCount(1);
    newsSearchCond.setNewsCategories(NewsCategory.findSearchableItemCategories());
    return News.findByCondition(newsSearchCond).getList().size() != 0;
  }

  /**
   * 価格と板情報を読み込む
   */
  private void loadData() {

    // doWork collects the snapshot and onResult consumes it. Subscriptions are made only in
    // onResult, so no pushes are registered until a load has produced a result.
    this.loadTask = new ProgressTask<Void, DetailData>(getActivity()) {

      @Override
      public DetailData doWork(Void... params) {
        DetailData result = new DetailData();

        result.price = Price.findOne(symbol);
        result.quotes = Quotes.findOne(symbol);

        // fetch() runs before onResult, so initSetting reads the symbol's tradable types, price
        // limits and trading unit as they stand after this call.
        symbol.fetch();

        return result;
      }

      @Override
      public void onResult(DetailData result) {
        // リアルタイム処理用の設定
        realtimeService.subscribePrices(symbols, priceListener);
        // The quote-board subscription depends on the runtime class: Stock and Future each use
        // their own channel, while a StockIndex gets price pushes only. onPause removes the same
        // pairs.
        if (symbol instanceof Stock) {
          List<Stock> stocks = new ArrayList<Stock>();
          stocks.add((Stock) symbol);
          realtimeService.subscribeStockQuoteBoards(stocks, quotesListener);
        }
        else if (symbol instanceof Future) {
          List<Future> futures = new ArrayList<Future>();
          futures.add((Future) symbol);
          realtimeService.subscribeFutureQuoteBoards(futures, quotesListener);
        }

        initSetting(result.price, result.quotes);
      }
    };
    this.loadTask.execute();
  }

  /**
   * Renders the fields that change only per load, such as last close, yearly range, balances,
   * limits and trading unit. It then hands the live fields to updatePrice and updateQuotes.
   */
  public void initSetting(final Price<? extends Symbol> price, final Quotes quotes) {

    // Visibility of the stock-only block is settled before any values are written into it.
    this.updateStockLayoutEnable();

    // With a null price, all price-derived fields keep whatever they showed before.
    if (price != null) {
      // 前日終値
      this.lastCloseView.setPriceFormatFromSymbol(this.symbol);
      this.lastCloseView.setValue(price.getLastClose());
      this.lastCloseDateView.setDate(price.getLastCloseDate());

      // 年始来高値を表示する
      this.yearlyHighView.setPriceFormatFromSymbol(this.symbol);
      this.yearlyHighView.setValue(price.getYearlyHigh());
      this.yearlyLowView.setPriceFormatFromSymbol(this.symbol);
      this.yearlyLowView.setValue(price.getYearlyLow());
      this.yearlyHighDateView.setDate(price.getYearlyHighDate());
      this.yearlyLowDateView.setDate(price.getYearlyLowDate());

      // Market cap, fundamentals and both balance sections exist only on StockPrice, so futures
      // and indexes skip them.
      if (price instanceof StockPrice) {

        StockPrice stockPrice = (StockPrice) price;
        // 時価
        BalanceData balance = stockPrice.getBalanceData();
        this.balanceValueView.setValue(balance.marketCapitalization);

        // 現物株の場合はファンダメンタル情報を表示する。
        setFundamentalAnalysisValue(stockPrice.getFundamentalAnalysis());

        setJSFCBalanceValue(stockPrice.getBalanceData());

        setMarginBalanceValue(stockPrice.getBalanceData());

      }
    }

    // 銘柄別情報の格納
    if (this.symbol.getType() == SymbolType.STOCK) {
      Stock sym = (Stock) this.symbol;

      // Both a null type and UNTRADABLE leave the label as it was.
      if (sym.getMarginTradableType() != null
          && sym.getMarginTradableType() != TradeStatus.UNTRADABLE) {
        this.marginTradableLabel.setVisibility(View.VISIBLE);
      }

      if (sym.getLoanTradableType() != null
          && sym.getLoanTradableType() != TradeStatus.UNTRADABLE) {
        this.loanTradableLabel.setVisibility(View.VISIBLE);
      }

      if (sym.hasPriceLimit()) {
        this.priceLimitLayout.setVisibility(View.VISIBLE);
        this.upperLimitView.setPriceFormatFromSymbol(this.symbol);
        this.upperLimitView.setValue(sym.getPriceUpperLimit());
        this.lowerLimitView.setPriceFormatFromSymbol(this.symbol);
        this.lowerLimitView.setValue(sym.getPriceLowerLimit());
      }

      this.tradingUnitView.setValue(sym.getTradingUnit());

    }
    else if (this.symbol.getType() == SymbolType.FUTURE) {
      Future sym = (Future) this.symbol;

      if (sym.hasPriceLimit()) {
        this.priceLimitLayout.setVisibility(View.VISIBLE);
        this.upperLimitView.setPriceFormatFromSymbol(this.symbol);
        this.upperLimitView.setValue(sym.getPriceUpperLimit());
        this.lowerLimitView.setPriceFormatFromSymbol(this.symbol);
        this.lowerLimitView.setValue(sym.getPriceLowerLimit());
      }

      this.tradingUnitView.setValue(sym.getTradingUnit());
    }

    // The live fields are rendered last, through the same methods the push listeners call.
    this.updatePrice(price);
    this.updateQuotes(quotes);
  }

  /**
   * Switches the text color of the status indicator according to the status.
   * 
   * @param status ステータス
   */
  private void updateIndicatorColor(final PriceStatus status) {
    // A null status, or one other than UP, DOWN or SAME, leaves the current text color unchanged.
    if (status != null) {
      Context context = this.getContext();

      switch (status) {
        case UP:
          this.statusTextView.setTextColor(ContextCompat.getColor(context,
              R.color.indicate_up));
          break;
        case DOWN:
          this.statusTextView.setTextColor(ContextCompat.getColor(context,
              R.color.indicate_down));
          break;
        case SAME:
          this.statusTextView.setTextColor(ContextCompat.getColor(context,
              R.color.indicate_same));
          break;
        default:
          break;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragment = super.onCreateView(inflater, container, savedInstanceState);

    return fragment;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Tasks are cancelled before unsubscribing, because loadTask's onResult is where subscriptions
    // are made. A result delivered after the removal below would subscribe again.
    if (this.loadTask != null) {
      this.loadTask.cancelTask();
    }
    if (this.refreshTask != null) {
      this.refreshTask.cancelTask();
    }

    // リアルタイムの購読を解除
    realtimeService.unsubscribePrices(symbols, priceListener);

    // 板情報リアルタイムの購読を解除
    if (symbol instanceof Stock) {
      // A fresh one-element list of the same symbol is passed, mirroring the lists built at
      // subscription time in onResult.
      List<Stock> stocks = new ArrayList<Stock>();
      stocks.add((Stock) symbol);
      realtimeService.unsubscribeStockQuoteBoards(stocks, quotesListener);
    }
    else if (symbol instanceof Future) {
      List<Future> futures = new ArrayList<Future>();
      futures.add((Future) symbol);
      realtimeService.unsubscribeFutureQuoteBoards(futures, quotesListener);
    }

    // Removing the state listener stops connection changes from triggering loadData while the
    // screen is paused.
    PisaApplication.getInstance().connectionMonitor.removeListener(this.htsListener);
  }

  @Override
  public void onResume() {
    // The screen view is reported on every resume, before the superclass runs.
    Analytics.sendScreenView("銘柄詳細（価格）");
    super.onResume();

    // 選択銘柄をセットする
    this.symbol = (Symbol) this.getArguments().getSerializable("symbol");

    // The symbol is re-read from the arguments on each resume. Other symbol types get no load, no
    // subscriptions and no state listener, so the views keep their layout defaults.
    if (this.symbol instanceof StockIndex
        || this.symbol instanceof Stock
        || this.symbol instanceof Future) {
      // symbols is replaced each time with a fixed-size list holding only the current symbol. It
      // is the list used for price subscribe and unsubscribe.
      this.symbols = Arrays.asList(new Symbol[] {
          this.symbol
      });

      // データロード
      this.loadData();

      // H.TS用の設定プロパティ設定
      PisaApplication.getInstance().connectionMonitor.addListener(this.htsListener);
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  /**
   * ニュースへ遷移する.
   */
  public void pushNewsButton() {
    // The symbol goes under the "symbol" key, the same key onResume reads. The next-page
    // preference is set before the push so MarketFragment_ can open the news list.
    Bundle args = new Bundle();
    args.putSerializable("symbol", symbol);
    AppPrefs.getInstance().setMarketNextPageId(R.id.news_list);
    pushFragment(MarketFragment_.class, args);
  }

  /**
   * 価格を更新する.
   * 
   * @param price 価格
   */
  public void updatePrice(final Price<? extends Symbol> price) {
    PisaApplication app = PisaApplication.getInstance();

    // Null pushes are dropped, so the last rendered values stay on screen.
    if (price != null) {
      this.colorChangeRatioView.setChangeRatio(price.getChangeRatio());

      // 最新値
      this.lastPriceView.setPriceFormatFromSymbol(this.symbol);
      this.lastPriceView.setValue(price.getLast());

      // ステータス
      String strStatus = app.getEnumText(price.getStatus(), "mark");
      this.statusTextView.setText(strStatus);

      // 時間
      DateTextView time = this.lastTimeView;
      time.setDate(price.getLastTime());

      // 前日比
      this.changeView.setPriceFormatFromSymbol(this.symbol);
      this.changeView.setValue(price.getChange());

      // 前日比率
      this.changeRatioView.setValue(price.getChangeRatio());

      // 始値
      this.openView.setPriceFormatFromSymbol(this.symbol);
      this.openView.setValue(price.getOpen());
      this.openTimeView.setDate(price.getOpenTime());

      // 高値
      this.highView.setPriceFormatFromSymbol(this.symbol);
      this.highView.setValue(price.getHigh());
      this.highTimeView.setDate(price.getHighTime());

      // 安値
      this.lowView.setPriceFormatFromSymbol(this.symbol);
      this.lowView.setValue(price.getLow());
      this.lowTimeView.setDate(price.getLowTime());

      // 平均値
      this.vwapView.setValue(price.getVwap());

      // Volume comes from StockPrice or FuturePrice only; any other price type leaves volumeView
      // and closingLabel unchanged.
      if (price instanceof StockPrice) {
        StockPrice stockPrice = (StockPrice) price;

        // 気配有効
        if (stockPrice.isClose()) {
          // The closing mark is shown when the stock price is a close; otherwise the label is
          // cleared, so a stale mark never survives a later push.
          this.closingLabel.setText(R.string.mark_closing_price);
        }
        else {
          this.closingLabel.setText("");
        }

        // 出来高
        this.volumeView.setValue(stockPrice.getVolume());
      }
      else if (price instanceof FuturePrice) {
        FuturePrice futurePrice = (FuturePrice) price;

        // 出来高
        this.volumeView.setValue(futurePrice.getVolume());
      }

      // Status text was set above; its color follows the same status.
      this.updateIndicatorColor(price.getStatus());

      // 最新値の文字色を前日比の既定色に合わせる
      int defaultColor = this.changeView.getTextColors().getDefaultColor();
      // The color is read after changeView.setValue, so lastPriceView takes changeView's default
      // color as it stands after that update.
      lastPriceView.setTextColor(defaultColor);
    }
  }
  /**
   * 板情報を更新する.
   * 
   * @param quotes 板情報
   */
  public void updateQuotes(final Quotes quotes) {
    // Each side of the board is updated on its own; a missing best ask or best bid leaves that
    // side's previous values showing.
    if (quotes != null) {
      PisaApplication app = PisaApplication.getInstance();

      Quote bestAskQuote = quotes.getBestAskQuote();
      if (bestAskQuote != null) {
        // ステータス
        this.sellQuoteTypeView.setText(app.getEnumText(bestAskQuote.getSellQuoteType(), "mark"));

        // 気配情報
        this.askPriceView.setPriceFormatFromSymbol(this.symbol);
        this.askPriceView.setValue(bestAskQuote.getPrice());

        // 気配時間
        this.askTimeView.setDate(bestAskQuote.getSellTime());

        // 気配数量
        this.askAmountView.setValue(bestAskQuote.getSellAmount());
      }

      Quote bestBidQuote = quotes.getBestBidQuote();
      if (bestBidQuote != null) {
        // ステータス
        this.buyQuoteTypeView.setText(app.getEnumText(bestBidQuote.getBuyQuoteType(), "mark"));

        // 気配情報
        this.bidPriceView.setPriceFormatFromSymbol(this.symbol);
        this.bidPriceView.setValue(bestBidQuote.getPrice());

        // 気配時間
        this.bidTimeView.setDate(bestBidQuote.getBuyTime());

        // 気配数量
        this.bidAmountView.setValue(bestBidQuote.getBuyAmount());
      }
    }
  }

  /**
   * Runs at the start of each initSetting, so a reload under a different symbol type shows or
   * hides the block again.
   */
  private void updateStockLayoutEnable() {
    SymbolType symbolType = this.symbol.getType();
    switch (symbolType) {
      case STOCK:
        this.stockLayout.setVisibility(View.VISIBLE);
        break;
      default:
        this.stockLayout.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * ファンダメンタルデータ項目設定.
   * 
   * @param fundamental ファンダメンタルデータ
   */
  private void setFundamentalAnalysisValue(FundamentalAnalysis fundamental) {
    PisaApplication.getInstance();
    // fundamental is dereferenced without a check, so the caller must pass a non-null value.
    this.fundamentalDateView.setDate(fundamental.fiscalYear);

    // 最新決算連結・単体表示
    String consolidateType =
        FundamentalAnalysis.formatConsolidateType(fundamental.fiscalYear,
            fundamental.consolidateType);
    this.consolidateTypeView.setText(this.getString(R.string.symbol_detail_consolidate_type,
        consolidateType));

    // 最新決算発表日
    this.consolidateDateView.setDate(fundamental.getFiscalYearPredict());

    // 予想連結・単体表示
    String consolidateTypePred =
        FundamentalAnalysis.formatConsolidateType(fundamental.fiscalYearPredict,
            fundamental.consolidateTypePredict);
    this.predictTypeView.setText(this.getString(R.string.symbol_detail_consolidate_type_predict,
        consolidateTypePred));

    // Each view is filled with exactly the field named here, with no format set, so the views' own
    // default formatting applies.
    this.consolidateRevenueView.setValue(fundamental.dividend);
    this.consolidateProfitView.setValue(fundamental.getDividendPredict());
    this.consolidatePerView.setValue(fundamental.per);
    this.consolidateDividendView.setValue(fundamental.getPerPredict());
    this.predictRevenueView.setValue(fundamental.pbr);
    this.predictProfitView.setValue(fundamental.roe);
  }

  /**
   * JSFC残高項目設定.
   * 
   * @param balance 残高情報
   */
  private void setJSFCBalanceValue(BalanceData balance) {
    // When secondDate is null the title uses "-/-" and an empty suffix. Otherwise it uses the
    // formatted date plus a space and the preConfType text.
    PisaApplication app = PisaApplication.getInstance();
    this.jsfcBalanceTitleView.setText(balance.secondDate == null
        ? app.getString(R.string.symbol_detail_jsfc_balance_title, "-/-", "")
        : app.getString(R.string.symbol_detail_jsfc_balance_title,
                BalanceData.dateFormat.get().format(balance.secondDate), " "
                    + app.getEnumText(balance.preConfType, "")));

    if (balance.secondDate == null) {
      this.jsfcLayout.setVisibility(View.GONE);
    }
    else {
      // 新規貸：(値) 当日
      this.jsfcValueView1.setFormat(getStripTrailingFormat(balance.newLoan));
      this.jsfcValueView1.setValue(balance.newLoan);
      // 新規借：(値) 当日
      this.jsfcValueView2.setFormat(getStripTrailingFormat(balance.newRent));
      this.jsfcValueView2.setValue(balance.newRent);
      // 新規純 : (値) PT 当日
      this.jsfcValueView3.setFormat(getStripTrailingFormat(balance.newSubtract));
      this.jsfcValueView3.setValue(balance.newSubtract);

      // 返済貸 : (値) 当日
      this.jsfcValueView4.setFormat(getStripTrailingFormat(balance.payLoan));
      this.jsfcValueView4.setValue(balance.payLoan);
      // 返済借 : (値) 当日
      this.jsfcValueView5.setFormat(getStripTrailingFormat(balance.payRent));
      this.jsfcValueView5.setValue(balance.payRent);
      // 返済純 : (値) PT 当日
      this.jsfcChangeView1.setFormat(getStripTrailingFormat(balance.paySubtract));
      this.jsfcChangeView1.setValue(balance.paySubtract);

      // 残高貸 : (値) 2日前
      this.jsfcValueView6.setFormat(getStripTrailingFormat(balance.balLoan));
      this.jsfcValueView6.setValue(balance.balLoan);
      // 残高借 : (値) 2日前
      this.jsfcValueView7.setFormat(getStripTrailingFormat(balance.balRent));
      this.jsfcValueView7.setValue(balance.balRent);
      // 残高純 : (値) PT 2日前
      this.jsfcChangeView2.setFormat(getStripTrailingFormat(balance.balSubtract));
      this.jsfcChangeView2.setValue(balance.balSubtract);

      // 前回比較 貸 : 増減値 当日 2日前
      this.jsfcChangeView3.setFormat(getStripTrailingFormat(balance.contLoan));
      this.jsfcChangeView3.setValue(balance.contLoan);
      // 前回比較 借 : 増減値 当日 2日前
      this.jsfcChangeView4.setFormat(getStripTrailingFormat(balance.contRent));
      this.jsfcChangeView4.setValue(balance.contRent);
      // 前回比較 純:増減値 PT 当日 2日前
      this.jsfcChangeView5.setFormat(getStripTrailingFormat(balance.contSubtract));
      this.jsfcChangeView5.setValue(balance.contSubtract);

      // 信用取引残高 : (値) 当日
      this.jsfcValueView8.setValue(balance.marginRevolutionDay);
      // 貸株料　逆日歩 : (値) 当日
      this.jsfcValueView9.setValue(balance.reverseFee);

      // 逆日歩倍率 : (値)
      this.jsfcChangeView6.setValue(balance.backwardationRatio);
    }
  }

  /**
   * 信用残高項目設定.
   * 
   * @param balance 残高情報
   */
  private void setMarginBalanceValue(BalanceData balance) {
    // The title falls back to "-/-" when the balance has no date.
    PisaApplication app = PisaApplication.getInstance();
    this.marginBalanceTitleView.setText(balance.date == null
        ? app.getString(R.string.symbol_detail_margin_balance_title, "-/-")
        : app.getString(R.string.symbol_detail_margin_balance_title,
                BalanceData.dateFormat.get().format(balance.date)));
    // Without a date none of the margin values are written, so the views keep their previous or
    // layout values.
    if (balance.date != null) {

      // 信用買残 : (値) 当日
      this.marginValueView1.setFormat(getStripTrailingFormat(balance.marginBuyBalance));
      this.marginValueView1.setValue(balance.marginBuyBalance);

      // 信用売残 : (値) 当日
      this.marginValueView2.setFormat(getStripTrailingFormat(balance.marginSellBalance));
      this.marginValueView2.setValue(balance.marginSellBalance);

      // 信用倍率 : (値) 当日
      this.marginValueView3.setValue(balance.marginRate);

      // 信用買残 前週比
      this.marginChangeView1.setFormat(getStripTrailingFormat(balance.lastWeekMarginBuyBalance));
      this.marginChangeView1.setValue(balance.lastWeekMarginBuyBalance);

      // 信用売残 前週比
      this.marginChangeView2.setFormat(getStripTrailingFormat(balance.lastWeekMarginSellBalance));
      this.marginChangeView2.setValue(balance.lastWeekMarginSellBalance);
    }
  }

  /***
   * The method which shows message.
   * 
   * @param resId string resource ID
   */
  private void showMessage(final int resId) {
    // DialogFinder.getOrCreate lets repeated calls reuse a MessageDialog already attached to this
    // fragment, rather than creating a new one each time.
    DialogFinder.getOrCreate(this, MessageDialog.class).showMessageRes(resId);
  }
}
