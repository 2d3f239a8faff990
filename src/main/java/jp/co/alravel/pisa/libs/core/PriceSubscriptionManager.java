/*
 * Keeps per-symbol listener registries for live prices, best quotes and quote boards, turns
 * subscribe and unsubscribe calls into server delivery requests, and decodes incoming packets into
 * model objects for those listeners. Each subscribe or unsubscribe first updates a
 * SubscriptionRegistry, which reports only the symbols whose listener count crossed to or from
 * zero. Price methods then drop symbols still covered by the other price registry, and the
 * remaining symbols are sent by a single-thread executor, so requests leave in call order.
 * onMessage picks a decoder by the packet's trade code, parses on the calling thread and posts
 * listener callbacks to the Handler created with this object. Emergency and session-limit notices
 * go to weakly held listeners, and session notices that arrive with no live listener are queued
 * until one is set.
 */
package jp.co.alravel.pisa.libs.core;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.SessionListener;
import jp.co.alravel.macaron.libs.utils.ListUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.QuoteType;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.hts.FuturePriceAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.FutureQuoteAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.FxPriceAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsEmergencyMessageParser;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsSimpleClient;
import jp.co.alravel.pisa.libs.dataaccess.hts.QuoteRequestBuilder;
import jp.co.alravel.pisa.libs.dataaccess.hts.SessionRequests;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockIndexRequestBuilder;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockRequestBuilder;
import jp.co.alravel.pisa.models.BusinessNotification;
import jp.co.alravel.pisa.models.EmergencyMessage;
import jp.co.alravel.pisa.models.ExceedSessionNotice;
import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.price.FuturePrice;
import jp.co.alravel.pisa.models.price.FxPrice;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.price.StockIndexPrice;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

import static jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter.intToBigDecimal;
import static jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter.intToBigDecimalIfPresent;
import static jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter.intToPriceIfPresent;
import static jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter.longToPrice;
import static jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter.nonZeroIntToBigDecimal;
import static jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter.toDateTimeFromCodes;
import static jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter.toNotificationType;
import static jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter.toPriceStatus;
import static jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter.toQuoteType;

/** 銘柄の配信監視を管理するクラスです。 */
public final class PriceSubscriptionManager implements SessionListener {
  /**
   * These clients are read from the application singleton when the class is first initialized, so
   * PisaApplication.getInstance() must already return an instance with these fields set. Later
   * reassignments of those application fields are not seen here.
   */
  private static HtsSimpleClient symbolRequests = PisaApplication.getInstance().htsSimpleClient;
  private static SessionRequests sessionRequests = PisaApplication.getInstance().sessionRequests;
  /**
   * Static and package-visible so SymbolRefreshTask can send its request through this parser's
   * connector without holding its own client.
   */
  static HtsEmergencyMessageParser emergencyMessageRequests =
      PisaApplication.getInstance().emergencyMessageParser;
  /**
   * Shared by the stock best-quote and quote-board request methods; futureQuoteRequests below
   * plays the same role for futures.
   */
  static QuoteRequestBuilder stockQuoteRequests = PisaApplication.getInstance().quoteRequestBuilder;
  static FutureQuoteAccess futureQuoteRequests = PisaApplication.getInstance().futureQuoteAccess;

  /** 受信データの通知先 */
  public interface ReceiveListener<T> {
    /**
     * Called on the Handler's thread with the decoded object. The same instance can be passed to
     * several listeners in turn, so a listener that changes it affects the listeners called after
     * it.
     */
    void onReceived(T data);
  }

  /**
   * Maps each symbol to its listeners and reports when a symbol gains its first or loses its last
   * listener, which is when a server request is needed. Listener lists are CopyOnWriteArrayList,
   * so the dispatch loops in onMessage iterate a snapshot even while listeners are added or
   * removed. Entries whose list becomes empty stay in the map.
   */
  public final static class SubscriptionRegistry<T extends Symbol, V> {

    /**
     * Lookups use the symbols' equals and hashCode, so two instances share an entry only if those
     * methods treat them as equal. Compound updates lock on this map object.
     */
    private Map<T, List<ReceiveListener<V>>> listenersBySymbol = new ConcurrentHashMap<>();

    /**
     * Private, so only PriceSubscriptionManager creates registries; each one is exposed as a
     * public field of the manager.
     */
    private SubscriptionRegistry() {
    }

    /**
     * 指定した銘柄に登録されたリスナーのリストを返す。
     *
     * @param symbol 銘柄
     * @return 指定した銘柄に登録したリスナーのリスト
     */
    public List<ReceiveListener<V>> getListeners(T symbol) {
      // Returns the stored list itself, not a copy, so callers see later registrations. The fresh
      // ArrayList returned for an unknown symbol is never stored, so adding to it registers
      // nothing.
      List<ReceiveListener<V>> result = listenersBySymbol.get(symbol);
      return result == null ? new ArrayList<ReceiveListener<V>>() : result;
    }

    /**
     * 該当銘柄リストに該当リスナーを登録する。
     *
     * @param symbols 購読する銘柄
     * @param listener 更新があったら通知するリスナー
     * @return 実際に購読要求が必要な銘柄リスト
     */
    public List<T> subscribe(List<T> symbols, ReceiveListener<V> listener) {
      // Collects only the symbols that go from zero to one listener in this call. Example:
      // listener A is already on S1 and S2 has none; subscribe([S1, S2], B) adds B to both and
      // returns [S2]. A null list returns an empty list, and a symbol repeated in the list is
      // returned once because its second pass finds one listener already.
      List<T> symbolsToSubscribe = new ArrayList<>();
      if (symbols != null) {
        for (T symbol : symbols) {
          // The lock makes the lookup, the insert of a new list and the size test one step against
          // other subscribe and unsubscribe calls, so two threads cannot both see zero listeners
          // for the same symbol and both report it.
          synchronized (listenersBySymbol) {
            List<ReceiveListener<V>> listeners = listenersBySymbol.get(symbol);
            if (listeners == null) {
              listeners = new CopyOnWriteArrayList<>();
              listenersBySymbol.put(symbol, listeners);
            }
            //購読中の登録の数
            if (listeners.size() == 0) {
              //その銘柄に一つも購読登録がなければ購読要求のために返します
              if (!symbol.isDelisting()) {
                // Delisting symbols still get the listener added below but are never returned for
                // a delivery request.
                symbolsToSubscribe.add(symbol);
              }
            }
            // The contains check makes a repeated subscribe with the same listener a no-op for
            // that symbol, so each listener is called once per update.
            if (!listeners.contains(listener)) {
              listeners.add(listener);
            }
          }
        }
      }
      return symbolsToSubscribe;
    }

    /** 該当銘柄リストと該当リスナーの配信を解除、実際に配信要求を解除必要な銘柄リストを返す */
    public List<T> unsubscribe(List<T> symbols, ReceiveListener<V> listener) {
      // Returns the symbols left with no listeners after removal. Example: A and B are on S;
      // unsubscribe([S], A) leaves B and returns nothing, then unsubscribe([S], B) returns [S]. A
      // symbol that was never subscribed gets an empty list stored and is returned too, unless it
      // is delisting.
      List<T> symbolsToUnsubscribe = new ArrayList<>();
      if (symbols != null) {
        for (T symbol : symbols) {
          synchronized (listenersBySymbol) {
            List<ReceiveListener<V>> listeners = listenersBySymbol.get(symbol);
            if (listeners == null) {
              listeners = new CopyOnWriteArrayList<>();
              listenersBySymbol.put(symbol, listeners);
            }
            // Removing a listener that is not present leaves the list unchanged, and the size test
            // below still runs.
            listeners.remove(listener);


            //購読中の登録の数
            if (listeners.size() == 0) {
              //その銘柄に一つも購読登録がなければ購読停止要求のために返します
              if (!symbol.isDelisting()) {
                // As in subscribe, delisting symbols are never reported, so no unsubscribe request
                // is built for them.
                symbolsToUnsubscribe.add(symbol);
              }
            }
          }
        }
      }
      return symbolsToUnsubscribe;
    }

    /** 登録されている銘柄を返すが、リスナーが空なら含まない */
    public List<T> getList() {
      // Iterates ConcurrentHashMap's weakly consistent key view, so symbols added or removed
      // concurrently may or may not appear, and the loop never throws
      // ConcurrentModificationException.
      List<T> result = new ArrayList<>();
      for (T s : listenersBySymbol.keySet()) {
        List<ReceiveListener<V>> listeners = listenersBySymbol.get(s);
        if (listeners != null && listeners.size() > 0) {
          if (!s.isDelisting()) {
            result.add(s);
          }
        }
      }
      return result;
    }

    /**
     * 該当銘柄リストで、購読登録されていないもののリストを返す
     */
    public <E> List<E> filterUnsubscribed(List<E> symbols) {
      // Generic in E so callers can pass Stock, Future or other symbol lists to a registry keyed
      // by a different type, since map.get accepts any object. Returns, in input order and with
      // duplicates kept, the entries that have no listener in this registry. A null list throws
      // NullPointerException from the loop.
      List<E> foriegnSymbols = new ArrayList<>();
      for (E symbol : symbols) {
        List<ReceiveListener<V>> listeners = listenersBySymbol.get(symbol);
        if (listeners == null || listeners.size() == 0) {
          foriegnSymbols.add(symbol);
        }
      }
      return foriegnSymbols;
    }
  }

  /**
   * Registry for callers that want every price type through one listener. onMessage notifies it
   * after the type-specific registry for each stock, index, future and FX price, and server
   * requests for a symbol are shared between this registry and the matching type-specific one.
   */
  public SubscriptionRegistry<Symbol, Price<? extends Symbol>> priceSubscriptions =
      new SubscriptionRegistry<Symbol, Price<? extends Symbol>>();

  /**
   * Type-specific price registries; each pairs with priceSubscriptions, so a delivery request is
   * sent only when a symbol has no listener in either of the two.
   */
  public SubscriptionRegistry<Stock, StockPrice> stockPriceListeners =
      new SubscriptionRegistry<Stock, StockPrice>();

  public SubscriptionRegistry<StockIndex, StockIndexPrice> stockIndexPriceListeners =
      new SubscriptionRegistry<StockIndex, StockIndexPrice>();

  public SubscriptionRegistry<Future, FuturePrice> futurePriceListeners =
      new SubscriptionRegistry<Future, FuturePrice>();

  public SubscriptionRegistry<CurrencyPair, FxPrice> fxPriceListeners =
      new SubscriptionRegistry<CurrencyPair, FxPrice>();

  /**
   * The best-quote and quote-board registries are keyed by Symbol and hold both stocks and
   * futures. Unlike prices, their requests are not checked against any other registry.
   */
  public SubscriptionRegistry<Symbol, Quotes> bestQuoteListeners =
      new SubscriptionRegistry<Symbol, Quotes>();

  public SubscriptionRegistry<Symbol, Quotes> quoteBoardListeners =
      new SubscriptionRegistry<Symbol, Quotes>();

  /** 緊急告知受信ラナ */
  public WeakReference<ReceiveListener<EmergencyMessage>> emergencyMessageListener;

  /**
   * Request builders are taken from the application singleton when the manager is constructed;
   * their connector fields carry the outgoing packets.
   */
  private StockRequestBuilder stockRequests = PisaApplication.getInstance().stockRequestBuilder;

  private StockIndexRequestBuilder stockIndexRequests =
      PisaApplication.getInstance().stockIndexRequestBuilder;

  private FuturePriceAccess futureRequests = PisaApplication.getInstance().futurePriceAccess;

  /**
   * Held weakly, so the caller must keep its own strong reference to the listener. Once the
   * listener is collected, new session notices are queued in pendingExceedSessionNotices instead
   * of being delivered.
   */
  public WeakReference<ReceiveListener<ExceedSessionNotice>> exceedSessionListener;
  private FxPriceAccess fxRequests = PisaApplication.getInstance().fxPriceAccess;
  /**
   * CopyOnWriteArrayList lets the 46200001 dispatch loop iterate a snapshot while observers are
   * added or removed on another thread.
   */
  private List<ReceiveListener<BusinessNotification>> businessNotificationListeners =
      new CopyOnWriteArrayList<>();

  /**
   * Built with the no-argument constructor, so it binds to the Looper of the thread that
   * constructs the manager, and every listener callback runs on that thread. Constructing on a
   * thread without a Looper throws.
   */
  private Handler handler = new Handler();

  /** リスナー未登録時に受信したExceedSessionNoticeデータ */
  public List<ExceedSessionNotice> pendingExceedSessionNotices =
      new ArrayList<ExceedSessionNotice>();


  /** 配信要求を実行するexecutor */
  public ExecutorService executor = Executors.newSingleThreadExecutor();


  /**
   * 配信要求を実行する。
   *
   * @param symbols 監視する銘柄リスト
   * @param listener 配信があったときに呼び出されるリスナー
   */
  public void subscribePrices(
      List<Symbol> symbols, ReceiveListener<Price<? extends Symbol>> listener
  ) {
    // Records the listener in the generic registry; only symbols that had no generic listener come
    // back and go through the checks below.
    List<Symbol> priceSubscribeRequestSymbols =
        priceSubscriptions.subscribe(symbols, listener);
    // The four lists split those symbols by getType(). Symbols of any other SymbolType stay
    // registered above but are not requested here.
    List<Stock> stocks =
        filterBySymbolType(priceSubscribeRequestSymbols, SymbolType.STOCK);

    List<StockIndex> stockIndexes =
        filterBySymbolType(priceSubscribeRequestSymbols, SymbolType.STOCK_INDEX);

    List<Future> futures =
        filterBySymbolType(priceSubscribeRequestSymbols, SymbolType.FUTURE);

    List<CurrencyPair> currencyPairs =
        filterBySymbolType(priceSubscribeRequestSymbols, SymbolType.FX);



    //該当銘柄の配信をすでに購読しているのかどうかを把握し、購読していなければ購読リクエストを発信。
    List<Stock> foriegnSymbols = stockPriceListeners.filterUnsubscribed(stocks);
    // Symbols already delivered for a type-specific listener need no new request. Example: stock S
    // has a listener in stockPriceListeners; subscribePrices([S], G) adds G to priceSubscriptions
    // and gets [S] back, but filterUnsubscribed drops S, so nothing is sent.
    List<StockIndex> foriegnIndexes =
        stockIndexPriceListeners.filterUnsubscribed(stockIndexes);
    List<Future> futurePriceSubscribeRequestSymbols =
        futurePriceListeners.filterUnsubscribed(futures);
    List<CurrencyPair> foriegnCurrencyPairs =
        fxPriceListeners.filterUnsubscribed(currencyPairs);


    new StringBuilder("株式プライス購読要求数:").append(foriegnSymbols.size());
    new StringBuilder("指数プライス購読要求数:").append(foriegnIndexes.size());
    new StringBuilder("先物プライス購読要求数:").append(futurePriceSubscribeRequestSymbols.size());
    new StringBuilder("FXプライス購読要求数:").append(foriegnCurrencyPairs.size());

    // Each call only queues work on the executor, so this method returns before any packet is
    // sent, and an empty list sends nothing.
    subscribeStocks(foriegnSymbols);
    subscribeStockIndexes(foriegnIndexes);
    subscribeFutures(futurePriceSubscribeRequestSymbols);
    subscribeFxPairs(foriegnCurrencyPairs);
  }



  /**
   * Keeps the symbols whose getType() equals the requested type, in input order, and casts each to
   * the caller's element type without a check. The caller must choose a target type that matches
   * the SymbolType, because a mismatch only surfaces where an element is later used. A null list
   * throws NullPointerException.
   */
  public static <T> List<T> filterBySymbolType(List<Symbol> symbols, SymbolType type) {
    List<T> filteredSymbols = new ArrayList<>();
    for (Symbol symbol : symbols) {
      if (symbol.getType() == type) {
        filteredSymbols.add((T) symbol);
      }
    }
    return filteredSymbols;
  }



  /**
   * 指定した銘柄リストのプライス購読を停止する。
   *
   * @param symbols 購読停止する銘柄リスト
   * @param listener リスナー
   */
  public void unsubscribePrices(
      List<Symbol> symbols, ReceiveListener<Price<? extends Symbol>> listener
  ) {
    // Mirrors subscribePrices. Only symbols left with no generic listener are considered, and of
    // those only the ones with no type-specific listener reach an unsubscribe request.
    List<Symbol> symbolsToUnsubscribe = priceSubscriptions.unsubscribe(symbols, listener);

    List<Stock> stocks = filterBySymbolType(symbolsToUnsubscribe, SymbolType.STOCK);

    List<StockIndex> stockIndexes = filterBySymbolType(symbolsToUnsubscribe,
        SymbolType.STOCK_INDEX);

    List<Future> futures = filterBySymbolType(symbolsToUnsubscribe, SymbolType.FUTURE);

    List<CurrencyPair> currencyPairs = filterBySymbolType(symbolsToUnsubscribe,
        SymbolType.FX);

    //該当銘柄の配信を購読停止する必要があるのかどうかを把握し、必要があれば購読停止リクエストを発信。
    List<Stock> unsubscribeRequestSymbols = stockPriceListeners.filterUnsubscribed(stocks);
    // Example: S has generic listener G and listener L in stockPriceListeners.
    // unsubscribePrices([S], G) returns [S] from the generic registry, but L keeps S out of the
    // request, so delivery continues for L.
    List<StockIndex> unsubscribeRequestIndexes = stockIndexPriceListeners.filterUnsubscribed(
        stockIndexes);

    List<Future> futurePriceUnsubscribeRequestSymbols =
        futurePriceListeners.filterUnsubscribed(futures);

    List<CurrencyPair> foriegnCurrencyPairs =
        fxPriceListeners.filterUnsubscribed(currencyPairs);

    new StringBuilder("株式プライス購読停止要求数:").append(unsubscribeRequestSymbols.size());
    new StringBuilder("指数プライス購読停止要求数:").append(unsubscribeRequestIndexes.size());
    new StringBuilder("先物プライス購読停止要求数:")
        .append(futurePriceUnsubscribeRequestSymbols.size());
    new StringBuilder("FXプライス購読停止要求数:").append(foriegnCurrencyPairs.size());

    // These helpers enqueue on the same executor as the subscribe helpers, so a subscribe followed
    // by an unsubscribe for the same symbol reaches the connector in that order.
    unsubscribeStocks(unsubscribeRequestSymbols);
    unsubscribeStockIndexes(unsubscribeRequestIndexes);
    unsubscribeFutures(futurePriceUnsubscribeRequestSymbols);
    unsubscribeFxPairs(foriegnCurrencyPairs);
  }



  /**
   * 購読しておいた株式リストをすべて配信停止して、ライスナー登録も解除する。
   *
   * @param stocks 購読停止する銘柄リスト
   * @param listener アンサブスクライブするリスナー
   */
  public void unsubscribeStockPrices(List<Stock> stocks, ReceiveListener<StockPrice> listener) {
    // Type-specific counterpart of unsubscribePrices. The request is sent only when a stock has no
    // listener left here and none in priceSubscriptions.
    List<Stock> symbolsToUnsubscribe = stockPriceListeners.unsubscribe(stocks, listener);
    List<Stock> unsubscribeRequestSymbols = 
        priceSubscriptions.filterUnsubscribed(symbolsToUnsubscribe);
    new StringBuilder("株価プライス購読停止要求数:").append(unsubscribeRequestSymbols.size());
    unsubscribeStocks(unsubscribeRequestSymbols);
  }

  /**
   * 購読しておいた指数リストをすべて配信停止して、ライスナー登録も解除する。
   *
   * @param indexes 購読停止する指数リスト
   * @param listener アンサブスクライブするリスナー
   */
  public void unsubscribeStockIndexPrices(
      List<StockIndex> indexes, ReceiveListener<StockIndexPrice> listener
  ) {
    // Same rule for indexes: removal from stockIndexPriceListeners leads to a request only if
    // priceSubscriptions holds no listener for the index either.
    List<StockIndex> symbolsToUnsubscribe =
        stockIndexPriceListeners.unsubscribe(indexes, listener);
    List<StockIndex> unsubscribeRequestSymbols =
        priceSubscriptions.filterUnsubscribed(symbolsToUnsubscribe);

    new StringBuilder("指数プライス購読停止要求数:").append(unsubscribeRequestSymbols.size());
    unsubscribeStockIndexes(unsubscribeRequestSymbols);
  }

  /**
   * 購読しておいた先物リストをすべて配信停止して、ライスナー登録も解除する。
   *
   * @param futures 購読停止する先物リスト
   * @param listener アンサブスクライブするリスナー
   */
  public void unsubscribeFuturePrices(
      List<Future> futures, ReceiveListener<FuturePrice> listener
  ) {
    // Same rule for futures, checked against priceSubscriptions before the request is queued.
    List<Future> symbolsToUnsubscribe =
        futurePriceListeners.unsubscribe(futures, listener);
    List<Future> unsubscribeRequestSymbols =
        priceSubscriptions.filterUnsubscribed(symbolsToUnsubscribe);

    new StringBuilder("先物プライス購読停止要求数:").append(unsubscribeRequestSymbols.size());
    unsubscribeFutures(unsubscribeRequestSymbols);
  }

  /**
   * 株式プライス配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void subscribeStocks(final List<Stock> symbols) {
    // Runs later on the single executor thread and reads the captured list there, so the caller
    // must not change the list after this call. The registry methods in this class always pass
    // freshly built lists.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            // 200銘柄ずつに分けて要求を送信する
            for (Iterator iterator = ListUtils.partition(symbols, 200).iterator();
                iterator.hasNext(); ) {
              // Example: 450 symbols produce three packets of 200, 200 and 50 symbols, each sent
              // before the next is built.
              List chunk = (List) iterator.next();
              // The same builder is used with true here and with false in unsubscribeStocks; the
              // flag is the only difference between the two requests.
              Packet request = StockRequestBuilder.buildStockRequest(chunk, true);
              stockRequests.connector.sendRequest(request);
            }
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 株式プライス配信解除要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  private void unsubscribeStocks(final List<Stock> symbols) {
    // Same chunking as subscribeStocks, with false passed to the builder.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            // 200銘柄ずつに分けて要求を送信する
            for (Iterator iterator = ListUtils.partition(symbols, 200).iterator();
                iterator.hasNext(); ) {
              List chunk = (List) iterator.next();
              Packet request = StockRequestBuilder.buildStockRequest(chunk, false);
              stockRequests.connector.sendRequest(request);
            }
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 先物プライス配信リクエストを発信する。
   *
   * @param symbols 対象銘柄リスト
   */
  public void subscribeFutures(final List<Future> symbols) {
    // Futures, indexes and FX pairs go out as a single packet whatever the list size, unlike
    // stocks, which are split into chunks.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = FuturePriceAccess.buildFuturePriceRequest(symbols, true);
            futureRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 先物プライス配信解除リクエストを発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  private void unsubscribeFutures(final List<Future> symbols) {
    // Counterpart of subscribeFutures; only the flag passed to buildFuturePriceRequest differs.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = FuturePriceAccess.buildFuturePriceRequest(symbols, false);
            futureRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 指数プライス配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void subscribeStockIndexes(final List<StockIndex> symbols) {
    // One packet for all indexes; an empty list sends nothing.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = StockIndexRequestBuilder.buildStockIndexRequest(symbols, true);
            stockIndexRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 指数プライス配信解除要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  private void unsubscribeStockIndexes(final List<StockIndex> symbols) {
    // Counterpart of subscribeStockIndexes, passing false to the builder.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = StockIndexRequestBuilder.buildStockIndexRequest(symbols, false);
            stockIndexRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /** 為替配信要求のためのメッセージを構成し、発信します。 */
  public void subscribeFxPairs(final List<CurrencyPair> symbols) {
    // One packet for all pairs through the FX access object's connector.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = FxPriceAccess.buildFxPriceRequest(symbols, true);
            fxRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /** 為替配信解除要求のためのメッセージを構成し、発信します。 */
  private void unsubscribeFxPairs(final List<CurrencyPair> symbols) {
    // Counterpart of subscribeFxPairs, passing false to the builder.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = FxPriceAccess.buildFxPriceRequest(symbols, false);
            fxRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * onConnected and onDisconnected take no action, so the registries are neither cleared nor
   * resent by this class when the connection changes.
   */
  @Override
  public void onConnected() {

  }

  /**
   * Each branch reads fields strictly in wire order, so the count and width of every read and skip
   * must stay as they are, since one change shifts every later field. Parsing runs on the caller's
   * thread and only listener delivery is posted to the handler. A trade code that matches no
   * branch is ignored.
   */
  @Override
  public void onMessage(final Packet packet) {
    if (packet.getTrCode().equals("0301")) {
      // The cast assumes price packets arrive as BufferPacket; any other Packet subtype throws
      // ClassCastException here.
      BufferPacket bufferPacket = (BufferPacket) packet;
      String exchangeCode = bufferPacket.getString(3);
      // The symbol is found by the 12-character code and the 3-character exchange code read just
      // before it, and the same symbol is set on every price decoded from this packet.
      Stock symbol = Stock.findOne(bufferPacket.getString(12), exchangeCode);
      bufferPacket.skip(5);
      // Number of price records that follow. Zero yields an empty list, and the posted runnable
      // then has nothing to deliver.
      int priceCount = bufferPacket.readInt();

      // The time fields in this packet carry no date, so the app's current trade date is combined
      // with each time code.
      String date = PisaApplication.getInstance().appModel.tradeDate;
      List<StockPrice> prices = new ArrayList<>();
      for (int i = 0; i < priceCount; i++) {
        StockPrice price = new StockPrice();
        price.setSymbol(symbol);
        bufferPacket.skip(4);
        // 直近日時
        int time = bufferPacket.readInt();
        price.setLastTime(toDateTimeFromCodes(time, date, symbol));
        bufferPacket.skip(1);
        // 進行状態フラグ
        String status = bufferPacket.getString(1);
        price.setStatus(toPriceStatus(status));
        bufferPacket.skip(2);
        // Change and change ratio are read here to keep the read position in step, but they are
        // converted only after the last price is set, because both conversions take
        // price.getLast().
        int changeInt = bufferPacket.buffer.getInt();
        int changeRatioInt = bufferPacket.buffer.getInt();
        bufferPacket.skip(12);
        int volume = bufferPacket.buffer.getInt();
        price.setVolume(volume);
        bufferPacket.skip(4);
        // 始値時刻
        int openTime = bufferPacket.readInt();
        price.setOpenTime(toDateTimeFromCodes(openTime, date, symbol));
        // 高値時刻
        int highTime = bufferPacket.readInt();
        price.setHighTime(toDateTimeFromCodes(highTime, date, symbol));
        // 安値時刻
        int lowTime = bufferPacket.readInt();
        price.setLowTime(toDateTimeFromCodes(lowTime, date, symbol));
        // 始値
        price.setOpen(longToPrice(bufferPacket.buffer.getInt(), symbol));
        // 高値
        price.setHigh(longToPrice(bufferPacket.buffer.getInt(), symbol));
        // 安値
        price.setLow(longToPrice(bufferPacket.buffer.getInt(), symbol));
        // 直近値
        price.setLast(longToPrice(bufferPacket.buffer.getInt(), symbol));
        int tradeAmount = bufferPacket.readInt();
        price.setTradeAmount(tradeAmount);
        int vwap = bufferPacket.buffer.getInt();
        price.setVwap(nonZeroIntToBigDecimal(vwap));
        bufferPacket.skip(8);

        //changeとchangeRatioの計算を行う
        price.setChange(intToPriceIfPresent(changeInt, symbol, price.getLast()));
        price.setChangeRatio(intToBigDecimalIfPresent(changeRatioInt, price.getLast()));

        prices.add(price);
      }

      // For each price, type-specific listeners are called first and generic ones second, and
      // prices are handled in packet order.
      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          for (StockPrice price : prices) {
            for (ReceiveListener<StockPrice> listener : stockPriceListeners.getListeners(
                price.getSymbol())) {
              listener.onReceived(price);
            }
            // ここに購読+銘柄指定のリスナーを通知

            for (ReceiveListener<Price<? extends Symbol>> genericpriceListener :
                priceSubscriptions.getListeners(price.getSymbol())) {
              genericpriceListener.onReceived(price);
            }
          }
        }
      });
    } else if (packet.getTrCode().equals("0311")) {
      BufferPacket bufferPacket = (BufferPacket) packet;
      // Unlike 0301, the index is found by its code alone, and each packet holds exactly one index
      // price.
      bufferPacket.skip(3);
      String code = bufferPacket.getString(12);
      final StockIndex index = StockIndex.findOne(code);

      bufferPacket.skip(15);

      final StockIndexPrice price = new StockIndexPrice();
      price.setSymbol(index);

      // 進行状態フラグ
      price.setStatus(toPriceStatus(bufferPacket.getString(1)));
      bufferPacket.skip(5);
      // 年月日
      int ymdInt = bufferPacket.readInt();
      // The date for this packet's time fields comes from the packet itself, as the decimal string
      // of this int, not from the app's trade date.
      String ymd = String.valueOf(ymdInt);
      // 始値
      price.setOpen(longToPrice(bufferPacket.readInt(), index));
      // 始値時刻
      int openTime = bufferPacket.readInt();
      price.setOpenTime(toDateTimeFromCodes(openTime, ymd, index));
      // 高値
      price.setHigh(longToPrice(bufferPacket.readInt(), index));
      // 高値時刻
      int highTime = bufferPacket.readInt();
      price.setHighTime(toDateTimeFromCodes(highTime, ymd, index));
      // 安値
      price.setLow(longToPrice(bufferPacket.readInt(), index));
      // 安値時刻
      int lowTime = bufferPacket.readInt();
      price.setLowTime(toDateTimeFromCodes(lowTime, ymd, index));
      // 直近値
      int last = bufferPacket.readInt();
      price.setLast(longToPrice(last, index));
      // 直近時刻
      int lastTime = bufferPacket.readInt();
      price.setLastTime(toDateTimeFromCodes(lastTime, ymd, index));
      // Here the change fields follow the last price, so each is converted as soon as it is read.
      int changeValue = bufferPacket.buffer.getInt();
      price.setChange(intToPriceIfPresent(changeValue, index, price.getLast()));
      int changeRatioValue = bufferPacket.buffer.getInt();
      price.setChangeRatio(intToBigDecimalIfPresent(changeRatioValue, price.getLast()));
      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          for (ReceiveListener<StockIndexPrice> listener : stockIndexPriceListeners
              .getListeners(price.getSymbol())) {
            listener.onReceived(price);
          }
          // ここに購読+銘柄指定のリスナーを通知
          for (ReceiveListener<Price<? extends Symbol>> genericpriceListener :
              priceSubscriptions.getListeners(price.getSymbol())) {
            genericpriceListener.onReceived(price);
          }
        }
      });
    } else if (packet.getTrCode().equals("0476")) {
      // Future and FX packets are decoded by their access classes. Each may hold several prices,
      // delivered the same way as stock prices.
      final List<FuturePrice> prices = FuturePriceAccess
          .parseFuturePrices((BufferPacket) packet);
      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          for (final FuturePrice price : prices) {
            for (ReceiveListener<FuturePrice> listener : futurePriceListeners
                .getListeners(price.getSymbol())) {
              listener.onReceived(price);
            }
            // ここに購読+銘柄指定のリスナーを通知
            for (ReceiveListener<Price<? extends Symbol>> genericpriceListener :
                priceSubscriptions.getListeners(price.getSymbol())) {
              genericpriceListener.onReceived(price);
            }
          }
        }
      });
    } else if (packet.getTrCode().equals("0321")) {
      // The parsed list is captured by the posted runnable and iterated on the handler's thread.
      final List<FxPrice> prices = FxPriceAccess.parseFxPrice((BufferPacket) packet);
      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          for (final FxPrice price : prices) {
            for (ReceiveListener<FxPrice> listener : fxPriceListeners
                .getListeners(price.getSymbol())) {
              listener.onReceived(price);
            }
            // ここに購読+銘柄指定のリスナーを通知
            for (ReceiveListener<Price<? extends Symbol>> genericpriceListener :
                priceSubscriptions.getListeners(price.getSymbol())) {
              genericpriceListener.onReceived(price);
            }
          }
        }
      });
    } else if (packet.getTrCode().equals("0306")) {
      // 株式気配配信の最良気配・最良気配数受信

      BufferPacket bufferPacket = (BufferPacket) packet;
      // 0306 carries only the best sell and buy prices with their types. The amount on each quote
      // is fixed at BigDecimal.ONE, and the result goes only to bestQuoteListeners, never to price
      // listeners.
      String exchangeCode = bufferPacket.getString(3);
      final Stock stock = Stock.findOne(bufferPacket.getString(12), exchangeCode);
      bufferPacket.skip(9);

      final Quotes quotes = new Quotes();
      quotes.setSymbol(stock);

      // The sell price is read before the buy price, and the two type characters follow in the
      // same order.
      BigDecimal sellShoryoValue = longToPrice(bufferPacket.buffer.getInt(), stock);
      BigDecimal buyShoryoValue = longToPrice(bufferPacket.buffer.getInt(), stock);

      QuoteType sell1QuoteType = toQuoteType(bufferPacket.getString(1));
      QuoteType buy1QuoteType = toQuoteType(bufferPacket.getString(1));

      final Quote sellQuote =
          QuoteRequestBuilder.createSellQuote(sell1QuoteType, BigDecimal.ONE, sellShoryoValue);
      quotes.getSellQuotesBoard().add(sellQuote);

      final Quote buyQuote =
          QuoteRequestBuilder.createBuyQuote(buy1QuoteType, BigDecimal.ONE, buyShoryoValue);
      quotes.getBuyQuotesBoard().add(buyQuote);

      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          // Listeners are looked up with the Stock object decoded from this packet.
          for (ReceiveListener<Quotes> listener : bestQuoteListeners.getListeners(stock)) {
            listener.onReceived(quotes);
          }
        }
      });
    } else if (packet.getTrCode().equals("0302")) {
      // 受信した気配データを取得
      final BufferPacket bPacket = (BufferPacket) packet;

      // Quote-board decode: header and board time, market-order amounts, twenty levels, over and
      // under amounts, then the best sell and buy times.
      String exchangeCode = bPacket.getString(3);
      final Stock stock = Stock.findOne(bPacket.getString(12), exchangeCode);

      bPacket.skip(13);
      String date = PisaApplication.getInstance().appModel.tradeDate;

      final Quotes quotes = new Quotes();
      quotes.setSymbol(stock);
      // The board time combines the app's trade date with the packet's time code.
      quotes.setDatetime(toDateTimeFromCodes(bPacket.readInt(), date, stock));
      bPacket.skip(4);
      bPacket.skip(4);

      // 成行
      Quote marketOrderQuote = new Quote();
      // Market-order quote: the sell amount, a skip of 4, then the buy amount.
      marketOrderQuote.setSellAmount(intToBigDecimal(bPacket.readInt()));
      bPacket.skip(4);
      marketOrderQuote.setBuyAmount(intToBigDecimal(bPacket.readInt()));
      quotes.setMarketOrderQuote(marketOrderQuote);

      // Sell5
      QuoteType sell5QuoteType = toQuoteType(bPacket.getString(1));
      // Each level reads a one-character quote type, skips 3, then reads an amount int and a price
      // int. Levels arrive as Sell5 to Sell1, Buy1 to Buy5, Sell10 to Sell6, then Buy6 to Buy10,
      // and each variable name records its level so the boards can be assembled in display order
      // afterwards.
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell5AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell5ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell5Quote =
          QuoteRequestBuilder.createSellQuote(sell5QuoteType, sell5AmountValue,
              sell5ShoryoValue);

      // Sell4
      QuoteType sell4QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell4AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell4ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell4Quote =
          QuoteRequestBuilder.createSellQuote(sell4QuoteType, sell4AmountValue,
              sell4ShoryoValue);

      // Sell3
      QuoteType sell3QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell3AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell3ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell3Quote =
          QuoteRequestBuilder.createSellQuote(sell3QuoteType, sell3AmountValue,
              sell3ShoryoValue);

      // Sell2
      QuoteType sell2QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell2AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell2ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell2Quote =
          QuoteRequestBuilder.createSellQuote(sell2QuoteType, sell2AmountValue,
              sell2ShoryoValue);

      // Sell1
      QuoteType sell1QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell1AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell1ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell1Quote =
          QuoteRequestBuilder.createSellQuote(sell1QuoteType, sell1AmountValue,
              sell1ShoryoValue);

      // Buy1
      QuoteType buy1QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy1AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy1ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy1Quote =
          QuoteRequestBuilder.createBuyQuote(buy1QuoteType, buy1AmountValue,
              buy1ShoryoValue);

      // Buy2
      QuoteType buy2QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy2AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy2ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy2Quote =
          QuoteRequestBuilder.createBuyQuote(buy2QuoteType, buy2AmountValue,
              buy2ShoryoValue);

      // Buy3
      QuoteType buy3QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy3AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy3ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy3Quote =
          QuoteRequestBuilder.createBuyQuote(buy3QuoteType, buy3AmountValue,
              buy3ShoryoValue);

      // Buy4
      QuoteType buy4QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy4AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy4ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy4Quote =
          QuoteRequestBuilder.createBuyQuote(buy4QuoteType, buy4AmountValue,
              buy4ShoryoValue);

      // Buy5
      QuoteType buy5QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy5AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy5ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy5Quote =
          QuoteRequestBuilder.createBuyQuote(buy5QuoteType, buy5AmountValue,
              buy5ShoryoValue);

      // Sell10
      QuoteType sell10QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell10AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell10ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell10Quote =
          QuoteRequestBuilder.createSellQuote(sell10QuoteType, sell10AmountValue,
              sell10ShoryoValue);

      // Sell9
      QuoteType sell9QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell9AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell9ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell9Quote =
          QuoteRequestBuilder.createSellQuote(sell9QuoteType, sell9AmountValue,
              sell9ShoryoValue);

      // Sell8
      QuoteType sell8QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell8AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell8ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell8Quote =
          QuoteRequestBuilder.createSellQuote(sell8QuoteType, sell8AmountValue,
              sell8ShoryoValue);

      // Sell7
      QuoteType sell7QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell7AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell7ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell7Quote =
          QuoteRequestBuilder.createSellQuote(sell7QuoteType, sell7AmountValue,
              sell7ShoryoValue);

      // Sell6
      QuoteType sell6QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell6AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell6ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell6Quote =
          QuoteRequestBuilder.createSellQuote(sell6QuoteType, sell6AmountValue,
              sell6ShoryoValue);

      // Buy6
      QuoteType buy6QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy6AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy6ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy6Quote =
          QuoteRequestBuilder.createBuyQuote(buy6QuoteType, buy6AmountValue,
              buy6ShoryoValue);

      // Buy7
      QuoteType buy7QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy7AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy7ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy7Quote =
          QuoteRequestBuilder.createBuyQuote(buy7QuoteType, buy7AmountValue,
              buy7ShoryoValue);

      // Buy8
      QuoteType buy8QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy8AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy8ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy8Quote =
          QuoteRequestBuilder.createBuyQuote(buy8QuoteType, buy8AmountValue,
              buy8ShoryoValue);

      // Buy9
      QuoteType buy9QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy9AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy9ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy9Quote =
          QuoteRequestBuilder.createBuyQuote(buy9QuoteType, buy9AmountValue,
              buy9ShoryoValue);

      // Buy10
      QuoteType buy10QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy10AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy10ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy10Quote =
          QuoteRequestBuilder.createBuyQuote(buy10QuoteType, buy10AmountValue,
              buy10ShoryoValue);

      // The over and under quotes carry one amount each: over sets only the sell amount and under
      // only the buy amount.
      Quote overQuote = new Quote();
      overQuote.setRecordType(Quote.RecordType.OVER);
      {
        BigDecimal amount = intToBigDecimal(bPacket.readInt());
        overQuote.setSellAmount(amount);
      }
      quotes.setOverQuote(overQuote);

      Quote underQuote = new Quote();
      underQuote.setRecordType(Quote.RecordType.UNDER);

      BigDecimal amount = intToBigDecimal(bPacket.readInt());
      underQuote.setBuyAmount(amount);
      quotes.setUnderQuote(underQuote);

      // 最良気配の時刻
      int sellDateTime = bPacket.readInt();
      // The best-level times follow the under amount and are set only on Sell1 and Buy1, after
      // those quotes were built.
      sell1Quote.setSellTime(toDateTimeFromCodes(sellDateTime, date, stock));
      int buyDateTime = bPacket.readInt();
      buy1Quote.setBuyTime(toDateTimeFromCodes(buyDateTime, date, stock));

      // 気配一覧リストにデータセット
      quotes.getSellQuotesBoard().add(sell10Quote);
      // The sell board is filled from Sell10 down to Sell1, so its index 0 is level 10 and index 9
      // is level 1; the buy board starts at Buy1, so its index 0 is level 1. Reordering these
      // calls changes what listeners find at each index.
      quotes.getSellQuotesBoard().add(sell9Quote);
      quotes.getSellQuotesBoard().add(sell8Quote);
      quotes.getSellQuotesBoard().add(sell7Quote);
      quotes.getSellQuotesBoard().add(sell6Quote);

      quotes.getSellQuotesBoard().add(sell5Quote);
      quotes.getSellQuotesBoard().add(sell4Quote);
      quotes.getSellQuotesBoard().add(sell3Quote);
      quotes.getSellQuotesBoard().add(sell2Quote);
      quotes.getSellQuotesBoard().add(sell1Quote);

      quotes.getBuyQuotesBoard().add(buy1Quote);
      quotes.getBuyQuotesBoard().add(buy2Quote);
      quotes.getBuyQuotesBoard().add(buy3Quote);
      quotes.getBuyQuotesBoard().add(buy4Quote);
      quotes.getBuyQuotesBoard().add(buy5Quote);

      quotes.getBuyQuotesBoard().add(buy6Quote);
      quotes.getBuyQuotesBoard().add(buy7Quote);
      quotes.getBuyQuotesBoard().add(buy8Quote);
      quotes.getBuyQuotesBoard().add(buy9Quote);
      quotes.getBuyQuotesBoard().add(buy10Quote);

      // コールバック処理
      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          // Delivered only to quoteBoardListeners; best-quote listeners of the same stock are not
          // called.
          for (ReceiveListener<Quotes> listener : quoteBoardListeners
              .getListeners(quotes.getSymbol())) {
            listener.onReceived(quotes);
          }
        }
      });
    } else if (packet.getTrCode().equals("0475")) {
      // 先物最良気配・最良配数受信

      BufferPacket bufferPacket = (BufferPacket) packet;
      // The futures best quote follows the layout of 0306 but finds the symbol with Future.findOne
      // and builds quotes through FutureQuoteAccess. Delivery goes to the same bestQuoteListeners
      // registry used for stocks.
      String exchangeCode = bufferPacket.getString(3);
      final Future stock = Future.findOne(bufferPacket.getString(12), exchangeCode);
      bufferPacket.skip(9);

      final Quotes quotes = new Quotes();
      quotes.setSymbol(stock);

      BigDecimal sellShoryoValue = longToPrice(bufferPacket.buffer.getInt(), stock);
      BigDecimal buyShoryoValue = longToPrice(bufferPacket.buffer.getInt(), stock);

      QuoteType sell1QuoteType = null;
      QuoteType buy1QuoteType = null;

      final Quote sellQuote =
          FutureQuoteAccess
              .createSellQuote(sell1QuoteType, BigDecimal.ONE, sellShoryoValue);
      quotes.getSellQuotesBoard().add(sellQuote);

      final Quote buyQuote =
          FutureQuoteAccess.createBuyQuote(buy1QuoteType, BigDecimal.ONE, buyShoryoValue);
      quotes.getBuyQuotesBoard().add(buyQuote);

      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          for (ReceiveListener<Quotes> listener : bestQuoteListeners.getListeners(stock)) {
            listener.onReceived(quotes);
          }
        }
      });
    } else if (packet.getTrCode().equals("0477")) {

      // 受信した気配データを取得
      final BufferPacket bPacket = (BufferPacket) packet;

      // The futures board uses the same header and twenty-level layout as 0302 and builds quotes
      // through FutureQuoteAccess, but nothing is read after Buy10: there are no over, under or
      // best-level time fields.
      String exchangeCode = bPacket.getString(3);
      final Future stock = Future.findOne(bPacket.getString(12), exchangeCode);

      bPacket.skip(13);
      String date = PisaApplication.getInstance().appModel.tradeDate;

      final Quotes quotes = new Quotes();
      quotes.setSymbol(stock);
      quotes.setDatetime(toDateTimeFromCodes(bPacket.readInt(), date, stock));
      bPacket.skip(4);
      bPacket.skip(4);

      // 成行
      Quote shinernQuote = new Quote();
      shinernQuote.setSellAmount(intToBigDecimal(bPacket.readInt()));
      bPacket.skip(4);
      shinernQuote.setBuyAmount(intToBigDecimal(bPacket.readInt()));
      quotes.setMarketOrderQuote(shinernQuote);

      // Sell5
      QuoteType sell5QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell5AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell5ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell5Quote =
          FutureQuoteAccess.createSellQuote(sell5QuoteType, sell5AmountValue,
              sell5ShoryoValue);

      // Sell4
      QuoteType sell4QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell4AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell4ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell4Quote =
          FutureQuoteAccess
              .createSellQuote(sell4QuoteType, sell4AmountValue, sell4ShoryoValue);

      // Sell3
      QuoteType sell3QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell3AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell3ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell3Quote =
          FutureQuoteAccess.createSellQuote(sell3QuoteType, sell3AmountValue,
              sell3ShoryoValue);

      // Sell2
      QuoteType sell2QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell2AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell2ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell2Quote =
          FutureQuoteAccess.createSellQuote(sell2QuoteType, sell2AmountValue,
              sell2ShoryoValue);

      // Sell1
      QuoteType sell1QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell1AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell1ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell1Quote =
          FutureQuoteAccess.createSellQuote(sell1QuoteType, sell1AmountValue,
              sell1ShoryoValue);

      // Buy1
      QuoteType buy1QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy1AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy1ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy1Quote =
          FutureQuoteAccess.createBuyQuote(buy1QuoteType, buy1AmountValue,
              buy1ShoryoValue);

      // Buy2
      QuoteType buy2QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy2AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy2ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy2Quote =
          FutureQuoteAccess.createBuyQuote(buy2QuoteType, buy2AmountValue,
              buy2ShoryoValue);

      // Buy3
      QuoteType buy3QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy3AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy3ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy3Quote =
          FutureQuoteAccess.createBuyQuote(buy3QuoteType, buy3AmountValue,
              buy3ShoryoValue);

      // Buy4
      QuoteType buy4QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy4AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy4ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy4Quote =
          FutureQuoteAccess
              .createBuyQuote(buy4QuoteType, buy4AmountValue, buy4ShoryoValue);

      // Buy5
      QuoteType buy5QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy5AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy5ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy5Quote =
          FutureQuoteAccess.createBuyQuote(buy5QuoteType, buy5AmountValue,
              buy5ShoryoValue);

      // Sell10
      QuoteType sell10QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell10AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell10ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell10Quote =
          FutureQuoteAccess.createSellQuote(sell10QuoteType, sell10AmountValue,
              sell10ShoryoValue);

      // Sell9
      QuoteType sell9QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell9AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell9ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell9Quote =
          FutureQuoteAccess.createSellQuote(sell9QuoteType, sell9AmountValue,
              sell9ShoryoValue);

      // Sell8
      QuoteType sell8QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell8AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell8ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell8Quote =
          FutureQuoteAccess.createSellQuote(sell8QuoteType, sell8AmountValue,
              sell8ShoryoValue);

      // Sell7
      QuoteType sell7QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell7AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell7ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell7Quote =
          FutureQuoteAccess.createSellQuote(sell7QuoteType, sell7AmountValue,
              sell7ShoryoValue);

      // Sell6
      QuoteType sell6QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal sell6AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal sell6ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote sell6Quote =
          FutureQuoteAccess.createSellQuote(sell6QuoteType, sell6AmountValue,
              sell6ShoryoValue);

      // Buy6
      QuoteType buy6QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy6AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy6ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy6Quote =
          FutureQuoteAccess.createBuyQuote(buy6QuoteType, buy6AmountValue,
              buy6ShoryoValue);

      // Buy7
      QuoteType buy7QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy7AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy7ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy7Quote =
          FutureQuoteAccess.createBuyQuote(buy7QuoteType, buy7AmountValue,
              buy7ShoryoValue);

      // Buy8
      QuoteType buy8QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy8AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy8ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy8Quote =
          FutureQuoteAccess.createBuyQuote(buy8QuoteType, buy8AmountValue,
              buy8ShoryoValue);

      // Buy9
      QuoteType buy9QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy9AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy9ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy9Quote =
          FutureQuoteAccess.createBuyQuote(buy9QuoteType, buy9AmountValue,
              buy9ShoryoValue);

      // Buy10
      QuoteType buy10QuoteType = toQuoteType(bPacket.getString(1));
      Integer.valueOf(bPacket.skip(3));
      BigDecimal buy10AmountValue = intToBigDecimal(bPacket.readInt());
      BigDecimal buy10ShoryoValue = longToPrice(bPacket.readInt(), stock);
      Quote buy10Quote =
          FutureQuoteAccess.createBuyQuote(buy10QuoteType, buy10AmountValue,
              buy10ShoryoValue);

      // 気配一覧リストにデータセット
      quotes.getSellQuotesBoard().add(sell10Quote);
      // Same ordering as the stock board: the sell board runs from Sell10 to Sell1 and the buy
      // board from Buy1 to Buy10.
      quotes.getSellQuotesBoard().add(sell9Quote);
      quotes.getSellQuotesBoard().add(sell8Quote);
      quotes.getSellQuotesBoard().add(sell7Quote);
      quotes.getSellQuotesBoard().add(sell6Quote);

      quotes.getSellQuotesBoard().add(sell5Quote);
      quotes.getSellQuotesBoard().add(sell4Quote);
      quotes.getSellQuotesBoard().add(sell3Quote);
      quotes.getSellQuotesBoard().add(sell2Quote);
      quotes.getSellQuotesBoard().add(sell1Quote);


      quotes.getBuyQuotesBoard().add(buy1Quote);
      quotes.getBuyQuotesBoard().add(buy2Quote);
      quotes.getBuyQuotesBoard().add(buy3Quote);
      quotes.getBuyQuotesBoard().add(buy4Quote);
      quotes.getBuyQuotesBoard().add(buy5Quote);

      quotes.getBuyQuotesBoard().add(buy6Quote);
      quotes.getBuyQuotesBoard().add(buy7Quote);
      quotes.getBuyQuotesBoard().add(buy8Quote);
      quotes.getBuyQuotesBoard().add(buy9Quote);
      quotes.getBuyQuotesBoard().add(buy10Quote);

      // コールバック処理
      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          for (ReceiveListener<Quotes> listener : quoteBoardListeners
              .getListeners(quotes.getSymbol())) {
            listener.onReceived(quotes);
          }
        }
      });
    } else if (packet.getTrCode().equals("46200001")) {
      // Only the notification type, taken from body field 2, is set, and every registered observer
      // receives the same object.
      ResponsePacket rec = (ResponsePacket) packet;

      // 通知タイプを取得します
      final BusinessNotification notification = new BusinessNotification();
      notification.setNotificationType(toNotificationType(rec.bodyFields.get(2)));

      // 取得した通知タイプをオブザーバーに通知します
      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          for (ReceiveListener<BusinessNotification> ob : businessNotificationListeners) {
            ob.onReceived(notification);
          }
        }
      });
    } else if (packet.getTrCode().equals("0601")) {
      // 緊急告知電文
      EmergencyMessage msg = HtsEmergencyMessageParser.parseEmergencyMessage(
          (BufferPacket) packet, 24);
      // A non-delete message is posted to the listener when a listener reference is set, and saved
      // as the last message when none is set. A delete request clears the stored message whether
      // or not a listener exists.
      if (!msg.isDeleteRequest() && emergencyMessageListener != null) {
        notifyEmergencyMessage(msg);
      } else if (!msg.isDeleteRequest()) {
        EmergencyMessage.saveAsLastMessage(msg);
      } else {
        EmergencyMessage.clearMessage();
      }
    } else if (packet.getHeader().packetId == (byte) 0x81 &&
        packet.getTrCode().equals("0800") && packet.getHeader().dataLength > 8) {
      // The login id is the packet's first 15 characters; the length check above keeps shorter
      // packets out of this branch.
      String loginId = ((BufferPacket) packet).getString(15);

      final ExceedSessionNotice notice = new ExceedSessionNotice();
      notice.setLoginId(loginId);

      dispatchExceedSessionNotice(notice);
    }
  }

  /**
   * Delivers at once if the weakly held listener is alive, otherwise queues the notice. The check
   * is repeated inside the posted runnable because the listener can be collected or replaced
   * before it runs; in that case the notice is dropped rather than queued.
   */
  private void dispatchExceedSessionNotice(final ExceedSessionNotice notice) {
    if (exceedSessionListener != null && exceedSessionListener.get() != null) {
      handler.post(new SafeRunnable() {
        @Override
        public void action() {
          if (exceedSessionListener != null) {
            ReceiveListener<ExceedSessionNotice> listener = exceedSessionListener.get();
            if (listener != null) {
              listener.onReceived(notice);
            }
          }
        }
      });
    } else {
      pendingExceedSessionNotices.add(notice);
    }
  }

  @Override
  public void onDisconnected() {
  }

  /**
   * 株式プライス配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void subscribeStockPrices(List<Stock> symbols, ReceiveListener<StockPrice> listener) {
    // Sends a request only for stocks that just got their first stock listener and have no generic
    // price listener. Example: S already has generic listener G; subscribeStockPrices([S], L)
    // returns [S] from stockPriceListeners, filterUnsubscribed drops it, and no request goes out.
    List<Stock> symbolsToSubscribe = stockPriceListeners.subscribe(symbols, listener);
    symbolsToSubscribe = priceSubscriptions.filterUnsubscribed(symbolsToSubscribe);
    new StringBuilder("株式プライス購読要求数:").append(symbolsToSubscribe.size());
    subscribeStocks(symbolsToSubscribe);
  }

  /**
   * 指数プライス配信要求のためのメッセージを構成し、発信します。
   *
   * @param indexes 対象銘柄リスト
   */
  public void subscribeStockIndexPrices(
      List<StockIndex> indexes,
      ReceiveListener<StockIndexPrice> listener
  ) {
    // Same two-registry rule for indexes as subscribeStockPrices.
    List<StockIndex> indexesToSubscribe = stockIndexPriceListeners
        .subscribe(indexes, listener);
    indexesToSubscribe = priceSubscriptions.filterUnsubscribed(indexesToSubscribe);
    new StringBuilder("指数プライス購読要求数:").append(indexesToSubscribe.size());
    subscribeStockIndexes(indexesToSubscribe);
  }

  /**
   * 先物配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void subscribeFuturePrices(
      List<Future> symbols,
      ReceiveListener<FuturePrice> listener
  ) {
    // Same two-registry rule for futures.
    List<Future> symbolsToSubscribe = futurePriceListeners.subscribe(symbols, listener);
    symbolsToSubscribe = priceSubscriptions.filterUnsubscribed(symbolsToSubscribe);
    new StringBuilder("先物プライス購読要求数:").append(symbolsToSubscribe.size());
    subscribeFutures(symbolsToSubscribe);
  }

  /** FX配信要求のためのメッセージを構成し、発信します。 */
  public void subscribeFxPrices(
      List<CurrencyPair> symbols,
      ReceiveListener<FxPrice> listener
  ) {
    // Same two-registry rule for FX pairs.
    List<CurrencyPair> symbolsToSubscribe = fxPriceListeners.subscribe(symbols, listener);
    symbolsToSubscribe = priceSubscriptions.filterUnsubscribed(symbolsToSubscribe);
    new StringBuilder("FXプライス購読要求数:").append(symbolsToSubscribe.size());
    subscribeFxPairs(symbolsToSubscribe);
  }

  /**
   * 受信したメッセージ通知先を登録する
   *
   * @param observer 通知先
   */
  public void addBusinessNotificationListener(
      ReceiveListener<BusinessNotification> observer) {
    // The contains check keeps an observer from being added twice, so it receives each
    // notification once.
    if (!businessNotificationListeners.contains(observer)) {
      businessNotificationListeners.add(observer);
    }
  }

  /**
   * 受信したメッセージ通知先の登録を解除する
   *
   * @param observer 通知先
   */
  public void removeBusinessNotificationListener(
      ReceiveListener<BusinessNotification> observer) {
    // Removing an observer that was never added leaves the list unchanged.
    if (businessNotificationListeners.contains(observer)) {
      businessNotificationListeners.remove(observer);
    }
  }

  /**
   * 最良気配配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void sendStockBestQuoteRequest(final List<Stock> symbols) {
    // Unlike stock price requests, best-quote and board requests go out as a single packet,
    // without chunking.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = QuoteRequestBuilder.buildQuoteRequest(symbols, true);
            stockQuoteRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 気配配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void sendStockQuoteBoardRequest(final List<Stock> symbols) {
    // Same pattern as sendStockBestQuoteRequest, using the board builder.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = QuoteRequestBuilder.buildQuoteBoardRequest(symbols, true);
            stockQuoteRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 先物最良気配配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void sendFutureBestQuoteRequest(final List<Future> symbols) {
    // Futures best-quote request, sent through the futures quote client's connector.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = FutureQuoteAccess.buildFutureQuoteRequest(symbols, true);
            futureQuoteRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 先物気配配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void sendFutureDepthRequest(final List<Future> symbols) {
    // Futures board request, built with buildFutureDepthRequest.
    executor.submit(new Runnable() {
      public void run() {
        try {
          if (symbols.size() != 0) {
            Packet request = FutureQuoteAccess.buildFutureDepthRequest(symbols, true);
            futureQuoteRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * ExceedSessionNoticeの受信リスナーを登録してます。
   */
  public void setExceedSessionListener(ReceiveListener<ExceedSessionNotice> listener) {
    // Replaces any earlier listener and holds the new one weakly. Queued notices are then
    // re-dispatched one by one, each posted to the handler if the listener is alive, and the queue
    // is cleared.
    exceedSessionListener = new WeakReference<>(listener);

    //未通知のExceedSessionNoticeがあればリスナーに送付しておく
    if (pendingExceedSessionNotices.size() > 0) {
      for (ExceedSessionNotice notice : pendingExceedSessionNotices) {
        dispatchExceedSessionNotice(notice);
      }
      pendingExceedSessionNotices.clear();
    }
  }

  /**
   * 緊急告知を通知しするイベントハンドラーを呼び出します。
   */
  public void notifyEmergencyMessage(final EmergencyMessage message) {
    // Posts whatever the listener's state. The message is marked read and saved only if the
    // listener still exists when the runnable runs, and only after onReceived returns.
    handler.post(new SafeRunnable() {
      @Override
      public void action() {
        if (emergencyMessageListener != null) {
          ReceiveListener<EmergencyMessage> listener = emergencyMessageListener.get();
          if (listener != null) {
            listener.onReceived(message);
            message.setRead(true);
            EmergencyMessage.saveAsLastMessage(message);
          }
        }
      }
    });
  }

  /**
   * 株式最良気配配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void subscribeStockBestQuotes(List<Stock> symbols, ReceiveListener<Quotes> listener) {

    // The double cast through List<?> lets a Stock list use the Symbol-keyed registry; the
    // returned list holds the same Stock objects, so casting it back holds. Only stocks that just
    // got their first best-quote listener are requested.
    List<Symbol> symbolsToSubscribe = bestQuoteListeners.subscribe((List<Symbol>) (List<?>) symbols, listener);
    new StringBuilder("株式最良気配値購読要求数:").append(symbolsToSubscribe.size());
    this.sendStockBestQuoteRequest((List<Stock>) (List<?>) symbolsToSubscribe);
  }

  /**
   * 株式気配配信要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void subscribeStockQuoteBoards(List<Stock> symbols, ReceiveListener<Quotes> listener) {
    // Board registrations are separate from best-quote ones, so subscribing to a board sends a
    // board request even when the stock already has best-quote listeners.
    List<Symbol> symbolsToSubscribe = quoteBoardListeners.subscribe((List<Symbol>) (List<?>) symbols, listener);
    new StringBuilder("株式気配値購読要求数:").append(symbolsToSubscribe.size());
    this.sendStockQuoteBoardRequest((List<Stock>) (List<?>) symbolsToSubscribe);
  }

  /** 先物最良気配配信要求のためのメッセージを構成し、発信します。 */
  public void subscribeFutureBestQuotes(
      List<Future> symbols,
      ReceiveListener<Quotes> listener
  ) {

    // Futures share bestQuoteListeners with stocks; only futures that just got their first
    // best-quote listener are requested.
    List<Symbol> symbolsToSubscribe = bestQuoteListeners.subscribe((List<Symbol>) (List<?>) symbols, listener);
    new StringBuilder("先物最良気配値購読要求数:").append(symbolsToSubscribe.size());
    sendFutureBestQuoteRequest((List<Future>) (List<?>) symbolsToSubscribe);
  }

  /** 先物気配配信要求のためのメッセージを構成し、発信します。 */
  public void subscribeFutureQuoteBoards(
      List<Future> symbols,
      ReceiveListener<Quotes> listener
  ) {
    // Futures boards share quoteBoardListeners with stocks and are requested through
    // sendFutureDepthRequest.
    List<Symbol> symbolsToSubscribe = quoteBoardListeners.subscribe((List<Symbol>) (List<?>) symbols, listener);
    new StringBuilder("先物気配値購読要求数:").append(symbolsToSubscribe.size());
    this.sendFutureDepthRequest((List<Future>) (List<?>) symbolsToSubscribe);
  }


  /** 為替配信解除要求のためのメッセージを構成し、発信します。 */
  public void unsubscribeFxPrices(
      List<CurrencyPair> symbols,
      ReceiveListener<FxPrice> listener
  ) {
    // Sends an FX unsubscribe only when the pair has no FX listener and no generic price listener
    // left.
    List<CurrencyPair> symbolsToUnubscribe = fxPriceListeners.unsubscribe(symbols, listener);
    symbolsToUnubscribe = priceSubscriptions.filterUnsubscribed(symbolsToUnubscribe);
    new StringBuilder("FXプライス購読停止要求数:").append(symbolsToUnubscribe.size());
    unsubscribeFxPairs(symbolsToUnubscribe);
  }

  /**
   * 最良気配配信解除要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void unsubscribeStockBestQuotes(
      List<Stock> symbols,
      ReceiveListener<Quotes> listener
  ) {
    // Only stocks that lost their last best-quote listener are sent, as one packet with false
    // passed to buildQuoteRequest; the runnable is written inline here instead of going through a
    // helper.
    final List<Symbol> symbolsToUnubscribe = bestQuoteListeners.unsubscribe((List<Symbol>) (List<?>) symbols,
        listener
    );
    new StringBuilder("株式最良気配値購読停止要求数:").append(symbolsToUnubscribe.size());
    executor.submit(new Runnable() {
      public void run() {
        try {
          // The raw List lets the Symbol-typed list be handed to the builder without another cast;
          // its elements are the Stock objects that were passed in.
          List list = symbolsToUnubscribe;
          if (list.size() != 0) {
            Packet request = QuoteRequestBuilder.buildQuoteRequest(list, false);
            stockQuoteRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 気配配信解除要求のためのメッセージを構成し、発信します。
   *
   * @param symbols 対象銘柄リスト
   */
  public void unsubscribeStockQuoteBoards(
      List<Stock> symbols,
      ReceiveListener<Quotes> listener
  ) {
    // Stocks that lost their last board listener are sent as one packet with false passed to
    // buildQuoteBoardRequest.
    final List<Symbol> symbolsToUnubscribe = quoteBoardListeners.unsubscribe((List<Symbol>) (List<?>) symbols,
        listener
    );
    new StringBuilder("株式気配値購読停止要求数:").append(symbolsToUnubscribe.size());
    executor.submit(new Runnable() {
      public void run() {
        try {
          List list = symbolsToUnubscribe;
          if (list.size() != 0) {
            Packet request = QuoteRequestBuilder.buildQuoteBoardRequest(list, false);
            stockQuoteRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /** 先物最良気配配信解除要求のためのメッセージを構成し、発信します。 */
  public void unsubscribeFutureBestQuotes(
      List<Future> symbols,
      ReceiveListener<Quotes> listener
  ) {
    // Futures that lost their last best-quote listener are sent with false passed to
    // buildFutureQuoteRequest.
    final List<Symbol> symbolsToUnubscribe = bestQuoteListeners.unsubscribe((List<Symbol>) (List<?>) symbols,
        listener
    );
    new StringBuilder("先物最良気配値購読停止要求数:").append(symbolsToUnubscribe.size());
    executor.submit(new Runnable() {
      public void run() {
        try {
          List list = symbolsToUnubscribe;
          if (list.size() != 0) {
            Packet request = FutureQuoteAccess.buildFutureQuoteRequest(list, false);
            futureQuoteRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /** 先物気配配信解除要求のためのメッセージを構成し、発信します。 */
  public void unsubscribeFutureQuoteBoards(
      List<Future> symbols,
      ReceiveListener<Quotes> listener
  ) {

    // Futures that lost their last board listener are sent with false passed to
    // buildFutureDepthRequest.
    final List<Symbol> symbolsToUnubscribe = quoteBoardListeners.unsubscribe((List<Symbol>) (List<?>) symbols,
        listener
    );
    new StringBuilder("先物気配値購読停止要求数:").append(symbolsToUnubscribe.size());
    executor.submit(new Runnable() {
      public void run() {
        try {
          List list = symbolsToUnubscribe;
          if (list.size() != 0) {
            Packet request = FutureQuoteAccess.buildFutureDepthRequest(list, false);
            futureQuoteRequests.connector.sendRequest(request);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 最良気配配信購読。 先物、または株式で別々に購読することになっているので、分けて処理をします。
   *
   * @param symbols 対象銘柄リスト
   */
  public void subscribeBestQuotes(List<Symbol> symbols, ReceiveListener<Quotes> listener) {
    // Only STOCK and FUTURE symbols are subscribed; stock indexes and FX pairs in the list are
    // ignored. Stocks are handled before futures.
    List<Stock> stockSymbols = filterBySymbolType(symbols, SymbolType.STOCK);
    List<Future> futureSymbols = filterBySymbolType(symbols, SymbolType.FUTURE);
    try {
      this.subscribeStockBestQuotes(stockSymbols, listener);
      this.subscribeFutureBestQuotes(futureSymbols, listener);
    } catch (Exception e) {

    }
  }

  /**
   * 最良気配配信購読停止
   *
   * @param symbols 対象銘柄リスト
   */
  public void unsubscribeBestQuotes(List<Symbol> symbols, ReceiveListener<Quotes> listener) {
    // The same split by type as subscribeBestQuotes, for removing the listener.
    List<Stock> stockSymbols = filterBySymbolType(symbols, SymbolType.STOCK);
    List<Future> futureSymbols = filterBySymbolType(symbols, SymbolType.FUTURE);

    try {
      this.unsubscribeStockBestQuotes(stockSymbols, listener);
      this.unsubscribeFutureBestQuotes(futureSymbols, listener);
    } catch (Exception e) {
    }
  }

}
