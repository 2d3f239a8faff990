/*
 * Runs the app's symbol, price, quote, news, order and account models against live services as an
 * Android tab fragment, and shows selected results in NumberTextView fields. Streaming data comes
 * from the shared PriceSubscriptionManager through one ReceiveListener field per feed, and each
 * listener copies values from an update into its own view fields. Most one-shot lookups write a
 * value from the first element of the returned list into another field. The symbol-group checks
 * form a chain on the group with identifier "13": each step reloads the group and asserts the
 * state the step before it left, so they only pass in the order test() calls them. Each
 * subscription that a method here can open has a matching unsubscribe call in onPause.
 */
package jp.co.alravel.pisa.controllers.sample;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.EquityOrderResult;
import jp.co.alravel.pisa.dto.MarginNewOrderResult;
import jp.co.alravel.pisa.dto.NewsSearchCondition;
import jp.co.alravel.pisa.enums.AccountType;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.SymbolSearchMode;
import jp.co.alravel.pisa.enums.TriggerExecType;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager.ReceiveListener;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.News;
import jp.co.alravel.pisa.models.NewsCategory;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.order.EquityNormalOrder;
import jp.co.alravel.pisa.models.order.EquityOcoOrder;
import jp.co.alravel.pisa.models.order.EquityStopOrder;
import jp.co.alravel.pisa.models.order.MarginNormalOrder;
import jp.co.alravel.pisa.models.order.MarginOcoOrder;
import jp.co.alravel.pisa.models.order.MarginStopOrder;
import jp.co.alravel.pisa.models.order.Order;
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
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

import junit.framework.Assert;

/**
 * 銘柄API検証用タブ.
 */
public class SymbolApiTestTab extends BaseTabFragment {

    /** 先物1本気配）Bid */
    protected NumberTextView futureOneBid;
    /** 先物1本気配）Ask */
    protected NumberTextView futureOneAsk;
    /** Best気配）Bid */
    protected NumberTextView bestQuoteBid;
    /** Best気配）Ask */
    protected NumberTextView bestQuoteAsk;
    /** 複数銘柄Best気配）Bid */
    protected NumberTextView symbolQuotesBid;
    /** 複数銘柄Best気配）Ask */
    protected NumberTextView symbolQuotesAsk;
    /** ストリーム（株式）Last */
    protected NumberTextView stockLast;
    /** ストリーム（指数）Last */
    protected NumberTextView indexLast;
    /** ストリーム（先物）Last */
    protected NumberTextView futureLast;
    /** ストリーム（銘柄複数）Last */
    protected NumberTextView symbolLast;
    /** ストリーム（為替）Bid気配値 */
    protected NumberTextView fxBid;
    /** ストリーム（為替）Ask気配値 */
    protected NumberTextView fxAsk;
    /** 株価取得(NumberTextView)  */
    protected NumberTextView stockPriceValue;
    /** 指数取得(NumberTextView)  */
    protected NumberTextView indexPriceValue;
    /** 先物取得(NumberTextView)  */
    protected NumberTextView futurePriceValue;
    /** 銘柄複数取得(NumberTextView) */
    protected NumberTextView symbolPriceValue;
    /** 為替取得(Bid )(NumberTextView)*/
    protected NumberTextView fxBidValue;
    /** 為替取得(Ask )(NumberTextView)*/
    protected NumberTextView fxAskValue;
    /** 銘柄Best気配ストリーム（Bid）(NumberTextView) */
    protected NumberTextView stockBestBidStream;
    /** 銘柄Best気配ストリーム（Ask）(NumberTextView) */
    protected NumberTextView stockBestAskStream;
    /** 銘柄Best気配ストリーム（Bid）(複数）(NumberTextView) */
    protected NumberTextView stockListBid;
    /** 銘柄Best気配ストリーム（Ask）(複数）(NumberTextView) */
    protected NumberTextView stockListAsk;
    /** 銘柄気配ストリーム（Bid先頭）(NumberTextView) */
    protected NumberTextView stockQuoteStreamBid;
    /** 銘柄気配ストリーム（Ask先頭）(NumberTextView) */
    protected NumberTextView stockQuoteStreamAsk;
    /** 銘柄（1本気配）Bid */
    protected NumberTextView stockOneBid;
    /** 銘柄（1本気配）Ask */
    protected NumberTextView stockOneAsk;
    /** 先物Best気配ストリーム（Bid）(NumberTextView) */
    protected NumberTextView futureBestBidStream;
    /** 先物Best気配ストリーム（Ask）(NumberTextView) */
    protected NumberTextView futureBestAskStream;
    /** 先物Best気配ストリーム（Bid）(複数）(NumberTextView) */
    protected NumberTextView futureListBid;
    /** 先物Best気配ストリーム（Ask）(複数）(NumberTextView) */
    protected NumberTextView futureListAsk;
    /** 先物気配ストリーム（一番上の値段）(NumberTextView) */
    protected NumberTextView futureQuoteFirst;
    /** 先物気配ストリーム（一番下の値段）(NumberTextView) */
    protected NumberTextView futureQuoteLast;
    /** PriceSubscriptionManager */
    private PriceSubscriptionManager quoteService = PisaApplication.getInstance().sessionHandler;

    /** 株式取得Listener */
    private ReceiveListener<StockPrice> stockListener = new ReceiveListener<StockPrice>() {

        // Called by quoteService for each price update on a subscribed stock. testStockSubscribe
        // and testStockSubscribe2 both register this same listener, so stockLast shows the last
        // value from whichever of the two stocks reported most recently.
        @Override
        public void onReceived(StockPrice symbolPrice) {
            // The view gets only the last price, and nothing records which stock sent it.
            stockLast.setValue(symbolPrice.getLast());
        }
    };

    /** 指数取得Listener */
    private ReceiveListener<StockIndexPrice> indexListener = new ReceiveListener<StockIndexPrice>() {

        // Receives updates for the index registered in testIndexSubscribe and shows only its last
        // value.
        @Override
        public void onReceived(StockIndexPrice symbolPrice) {
            indexLast.setValue(symbolPrice.getLast());
        }
    };

    /** 先物取得Listener */
    private ReceiveListener<FuturePrice> futureListener = new ReceiveListener<FuturePrice>() {

        // Receives updates for the single future registered in testFutureSubscribe. Each update
        // overwrites futureLast.
        @Override
        public void onReceived(FuturePrice symbolPrice) {
            futureLast.setValue(symbolPrice.getLast());
        }
    };

    /** 複数銘柄取得Listener */
    private ReceiveListener<Price<? extends Symbol>> symbolListener = new ReceiveListener<Price<? extends Symbol>>() {

        // One subscription covers two stocks, an index and a future. Any of the four can overwrite
        // symbolLast, and the wildcard Price type lets only common members such as getLast be
        // read.
        @Override
        public void onReceived(Price<? extends Symbol> symbolPrice) {
            symbolLast.setValue(symbolPrice.getLast());
        }
    };

    /** 為替取得Listener */
    private ReceiveListener<FxPrice> fxListener = new ReceiveListener<FxPrice>() {

        // Bid and ask are written from the same FxPrice, so after each update the two fields
        // describe one quote for the currency pair.
        @Override
        public void onReceived(FxPrice fxPrice) {
            fxBid.setValue(fxPrice.getBid());
            fxAsk.setValue(fxPrice.getAsk());
        }
    };

    /** 銘柄Best気配Listener */
    private ReceiveListener<Quotes> stockBestQuoteListener = new ReceiveListener<Quotes>() {
        // Takes only the top bid and top ask from each best-quote update for the stock. Any deeper
        // levels the Quotes object may hold are not read.
        public void onReceived(Quotes symbolQuotes) {
            stockBestBidStream.setValue(symbolQuotes.getBestBid());
            stockBestAskStream.setValue(symbolQuotes.getBestAsk());
        };
    };

    /** 銘柄気配Listener */
    private ReceiveListener<Quotes> stockQuoteListener = new ReceiveListener<Quotes>() {
        // Fed by the full quote-board subscription, but it reads the same two accessors,
        // getBestBid and getBestAsk, that stockBestQuoteListener reads from the best-quote feed.
        public void onReceived(Quotes symbolQuotes) {
            stockQuoteStreamBid.setValue(symbolQuotes.getBestBid());
            stockQuoteStreamAsk.setValue(symbolQuotes.getBestAsk());
        };
    };

    /** 先物Best気配Listener */
    private ReceiveListener<Quotes> futureBestQuoteListener = new ReceiveListener<Quotes>() {
        // Same handling as the stock best-quote listener, applied to the future's best-quote feed.
        public void onReceived(Quotes symbolQuotes) {
            futureBestBidStream.setValue(symbolQuotes.getBestBid());
            futureBestAskStream.setValue(symbolQuotes.getBestAsk());
        };
    };

    /** 先物気配Listener */
    private ReceiveListener<Quotes> futureQuoteListener = new ReceiveListener<Quotes>() {
        // Shows the price of the first and the last entry of the future's quote board. If
        // getQuotes() is empty, get(0) throws IndexOutOfBoundsException before either field
        // changes.
        public void onReceived(Quotes symbolQuotes) {
            futureQuoteFirst.setValue(symbolQuotes.getQuotes().get(0).getPrice());
            // size() - 1 selects the final entry. With a board of one entry this index is 0, so
            // both fields show the same price.
            futureQuoteLast.setValue(symbolQuotes.getQuotes().get(symbolQuotes.getQuotes().size() - 1).getPrice());
        };
    };

    /** 一本気配Listener */
    private ReceiveListener<Quotes> quotesListener = new ReceiveListener<Quotes>() {
        // Attached to one subscription over four symbols of three kinds. Both fields are rewritten
        // from the same update, so at any moment they hold one symbol's pair, but which symbol
        // that is changes as updates arrive.
        public void onReceived(Quotes symbolQuotes) {
            bestQuoteBid.setValue(symbolQuotes.getBestBid());
            bestQuoteAsk.setValue(symbolQuotes.getBestAsk());
        };
    };

    /**
     * First step of the symbol-group chain. It makes sure group "13" exists and is empty, stores a
     * stock, an index and a future in that order, and checks that the stored list keeps that
     * order.
     */
    private void testSymbolGroupSave() {
        SymbolGroup symbolGroup = SymbolGroup.findOne("13");
        // A null from findOne means the group is not stored yet, so it is built with name "OK" and
        // sort order 13. Otherwise it is cleared, so reruns still end with exactly three symbols.
        if (symbolGroup == null) {
            symbolGroup = new SymbolGroup();
            symbolGroup.setIdentifier("13");
            symbolGroup.setName("OK");
            symbolGroup.setSortOrder(13);
        } else {
            symbolGroup.clearSymbolGroup();
        }

        // The add order fixes the expected positions: stock at 0, index at 1, future at 2.
        symbolGroup.getSymbols().add(Stock.findOne("7203", "001"));
        symbolGroup.getSymbols().add(StockIndex.findOne("A101"));
        symbolGroup.getSymbols().add(Future.findOne("100010018", "002"));
        // The assertions below reload the group through SymbolGroup.findOne each time instead of
        // reading symbolGroup's in-memory list.
        symbolGroup.saveWithBinds();

        // junit Assert.assertEquals throws AssertionFailedError on the first mismatch, so the
        // checks after it are skipped.
        Assert.assertEquals(3, SymbolGroup.findOne("13").getSymbols().size());
        Assert.assertEquals("7203", SymbolGroup.findOne("13").getSymbols().get(0).getCode());
        Assert.assertEquals("A101", SymbolGroup.findOne("13").getSymbols().get(1).getCode());
        Assert.assertEquals("100010018", SymbolGroup.findOne("13").getSymbols().get(2).getCode());
    }

    /**
     * Depends on testSymbolGroupSave having stored three symbols. If group "13" was never saved,
     * findOne returns null and the next line throws NullPointerException.
     */
    private void testSymbolGroupSave_add() {
        SymbolGroup symbolGroup = SymbolGroup.findOne("13");

        // Appends at the end, so the list grows from three to four with "9984" at index 3 and the
        // earlier positions unchanged.
        symbolGroup.getSymbols().add(Stock.findOne("9984", "001"));
        symbolGroup.saveWithBinds();

        Assert.assertEquals(4, SymbolGroup.findOne("13").getSymbols().size());
        Assert.assertEquals("7203", SymbolGroup.findOne("13").getSymbols().get(0).getCode());
        Assert.assertEquals("A101", SymbolGroup.findOne("13").getSymbols().get(1).getCode());
        Assert.assertEquals("100010018", SymbolGroup.findOne("13").getSymbols().get(2).getCode());
        Assert.assertEquals("9984", SymbolGroup.findOne("13").getSymbols().get(3).getCode());
    }

    /**
     * Drops the first symbol. The list [7203, A101, 100010018, 9984] becomes [A101, 100010018,
     * 9984], and every remaining code moves up one index.
     */
    private void testSymbolGroupSave_remote() {
        SymbolGroup symbolGroup = SymbolGroup.findOne("13");

        // remove(0) uses List's int overload, so it removes by position, not by object.
        symbolGroup.getSymbols().remove(0);
        symbolGroup.saveWithBinds();

        Assert.assertEquals(3, SymbolGroup.findOne("13").getSymbols().size());
        Assert.assertEquals("A101", SymbolGroup.findOne("13").getSymbols().get(0).getCode());
        Assert.assertEquals("100010018", SymbolGroup.findOne("13").getSymbols().get(1).getCode());
        Assert.assertEquals("9984", SymbolGroup.findOne("13").getSymbols().get(2).getCode());
    }

    /**
     * Rebuilds the list by taking indexes 1, 0 and 2 of the stored order. Starting from [A101,
     * 100010018, 9984], this gives [100010018, A101, 9984], which the assertions expect.
     */
    private void testSymbolGroupSave_sort() {
        SymbolGroup symbolGroup = SymbolGroup.findOne("13");

        List<Symbol> symbols = new ArrayList<Symbol>();
        // Elements come from SymbolGroup.findOne results instead of from symbolGroup's own list,
        // so the new order is derived from stored data.
        symbols.add(SymbolGroup.findOne("13").getSymbols().get(1));
        symbols.add(SymbolGroup.findOne("13").getSymbols().get(0));
        symbols.add(SymbolGroup.findOne("13").getSymbols().get(2));

        // setSymbols replaces the whole list, whereas the add and remove steps edit the list in
        // place.
        symbolGroup.setSymbols(symbols);
        symbolGroup.saveWithBinds();

        Assert.assertEquals(3, SymbolGroup.findOne("13").getSymbols().size());
        Assert.assertEquals("100010018", SymbolGroup.findOne("13").getSymbols().get(0).getCode());
        Assert.assertEquals("A101", SymbolGroup.findOne("13").getSymbols().get(1).getCode());
        Assert.assertEquals("9984", SymbolGroup.findOne("13").getSymbols().get(2).getCode());
    }

    /**
     * Renames the group and checks that saving a name-only change keeps the three bound symbols.
     */
    private void testSymbolGroupSave_name() {
        SymbolGroup symbolGroup = SymbolGroup.findOne("13");

        symbolGroup.setName("test");
        symbolGroup.saveWithBinds();

        Assert.assertEquals(3, SymbolGroup.findOne("13").getSymbols().size());
        // The name is read back through findOne, so it checks the stored value rather than the
        // setter.
        Assert.assertEquals("test", SymbolGroup.findOne("13").getName());
    }

    /**
     * Removes group "13" through destroy.
     */
    private void testSymbolGroupDestroy() {
        SymbolGroup symbolGroup = SymbolGroup.findOne("13");

        symbolGroup.destroy();

        // The assertion calls getSymbols() on findOne's result. It passes only if the lookup after
        // destroy still returns a group object, and that group has no symbols. A null result
        // throws NullPointerException instead of failing the assertion.
        Assert.assertEquals(0, SymbolGroup.findOne("13").getSymbols().size());
    }

    /**
     * Runs a keyword search over all exchanges. The result is turned into text in a local
     * StringBuilder, and no view field is set.
     */
    private void testSearchByIndexName() {
        List<Symbol> list = Symbol.findByKeyword("日経", SymbolSearchMode.ALL_EXCHANGE);
        StringBuilder sb = new StringBuilder("testSearchByIndexName");
        sb.append(list);
    }

    /**
     * Same pattern as the index-name search, with a half-width katakana keyword passed exactly as
     * written.
     */
    private void testSearchByStockName() {
        List<Symbol> list = Symbol.findByKeyword("ﾄﾖﾀ", SymbolSearchMode.ALL_EXCHANGE);
        StringBuilder sb = new StringBuilder("testSearchByStockName");
        sb.append(list);
    }

    /**
     * Uses the same keyword as testSearchByStockName but with PRIMARY_EXCHANGE_ONLY, so the two
     * calls differ only in search mode.
     */
    private void testSearchByStockNameAndPrimary() {
        List<Symbol> list = Symbol.findByKeyword("ﾄﾖﾀ", SymbolSearchMode.PRIMARY_EXCHANGE_ONLY);
        StringBuilder sb = new StringBuilder("testSearchByStockName");
        sb.append(list);
    }

    /**
     * The keyword is passed in full-width digits exactly as written.
     */
    private void testSearchByStockCode() {
        List<Symbol> list = Symbol.findByKeyword("２０３", SymbolSearchMode.ALL_EXCHANGE);
        StringBuilder sb = new StringBuilder("testSearchByStockCode");
        sb.append(list);
    }

    /**
     * Requests two stocks in one call but shows only the last price of element 0. An empty result
     * makes get(0) throw IndexOutOfBoundsException.
     */
    private void testGetStockPrice() {
        List<Stock> stocks = new ArrayList<Stock>();
        stocks.add(Stock.findOne("7203", "001"));
        stocks.add(Stock.findOne("6758", "001"));
        List<StockPrice> list = StockPrice.findByStocks(stocks);
        stockPriceValue.setValue(list.get(0).getLast());
    }

    /**
     * Two indexes are requested together, and only the first returned price is displayed.
     */
    private void testGetIndexPrice() {
        List<StockIndex> indexes = new ArrayList<StockIndex>();
        indexes.add(StockIndex.findOne("A101"));
        indexes.add(StockIndex.findOne("A001"));
        List<StockIndexPrice> list = StockIndexPrice.findByStockIndexes(indexes);
        indexPriceValue.setValue(list.get(0).getLast());
    }

    /**
     * A single future is requested, so list.get(0) is the only element expected back.
     */
    private void testGetFuturePrice() {
        List<Future> futures = new ArrayList<Future>();
        futures.add(Future.findOne("100010018", "002"));
        List<FuturePrice> list = FuturePrice.findByFutures(futures);
        futurePriceValue.setValue(list.get(0).getLast());
    }

    /**
     * Price.findBySymbols accepts mixed symbol kinds and returns wildcard-typed prices, so only
     * members common to every Price, such as getLast, are used here.
     */
    private void testGetSymbolPrice() {
        List<Symbol> symbols = new ArrayList<Symbol>();
        symbols.add(Stock.findOne("7203", "001"));
        symbols.add(Future.findOne("100010018", "002"));
        symbols.add(StockIndex.findOne("A101"));
        List<Price<? extends Symbol>> list = Price.findBySymbols(symbols);
        symbolPriceValue.setValue(list.get(0).getLast());
    }

    /**
     * Looks up one currency pair by its identifier and writes both bid and ask of the first
     * returned FxPrice.
     */
    private void testGetFxPrice() {
        List<CurrencyPair> currencyPairs = new ArrayList<CurrencyPair>();
        currencyPairs.add(CurrencyPair.findOne("USDJPY"));
        List<FxPrice> list = FxPrice.findByCurrencyPairs(currencyPairs);
        fxBidValue.setValue(list.get(0).getBid());
        fxAskValue.setValue(list.get(0).getAsk());
    }

    /**
     * Subscribes and unsubscribes use the same indexListener field, so both calls pass one
     * listener instance.
     */
    private void testIndexSubscribe() {
        StockIndex index = StockIndex.findOne("A101");
        quoteService.subscribeStockIndexPrices(Arrays.asList(index), indexListener);
    }

    /**
     * Looks the index up again by code instead of keeping the object from the subscribe call.
     */
    private void testIndexUnsubscribe() {
        StockIndex index = StockIndex.findOne("A101");
        quoteService.unsubscribeStockIndexPrices(Arrays.asList(index), indexListener);
    }

    /**
     * Registers futureListener for the future found by code and exchange.
     */
    private void testFutureSubscribe() {
        Future future = Future.findOne("100010018", "002");
        quoteService.subscribeFuturePrices(Arrays.asList(future), futureListener);
    }

    /**
     * Cancels with the same futureListener instance that testFutureSubscribe registered.
     */
    private void testFutureUnsubscribe() {
        Future future = Future.findOne("100010018", "002");
        quoteService.unsubscribeFuturePrices(Arrays.asList(future), futureListener);
    }

    /**
     * First of two stock subscriptions that share stockListener.
     */
    private void testStockSubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        quoteService.subscribeStockPrices(Arrays.asList(stock), stockListener);
    }

    /**
     * Registers a second stock with the same stockListener, so stockLast can reflect either stock.
     * onPause cancels each stock with its own unsubscribe call.
     */
    private void testStockSubscribe2() {
        Stock stock = Stock.findOne("6758", "001");
        quoteService.subscribeStockPrices(Arrays.asList(stock), stockListener);
    }

    /**
     * Passes only the first stock, so this call does not name the second stock's subscription.
     */
    private void testStockUnsubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        quoteService.unsubscribeStockPrices(Arrays.asList(stock), stockListener);
    }

    /**
     * Counterpart to testStockSubscribe2, with the same stock and listener.
     */
    private void testStockUnsubscribe2() {
        Stock stock = Stock.findOne("6758", "001");
        quoteService.unsubscribeStockPrices(Arrays.asList(stock), stockListener);
    }

    /**
     * Arrays.<Symbol>asList fixes the element type as Symbol, so the list is a List<Symbol> no
     * matter which common supertype the four mixed elements would otherwise infer.
     */
    private void testSymbolSubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        Stock stock1 = Stock.findOne("6758", "001");
        StockIndex index = StockIndex.findOne("A101");
        Future future = Future.findOne("100010018", "002");
        quoteService.subscribePrices(Arrays.<Symbol>asList(stock, stock1, index, future), symbolListener);
    }

    /**
     * Rebuilds the same four-symbol list in the same order to cancel symbolListener.
     */
    private void testSymbolUnsubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        Stock stock1 = Stock.findOne("6758", "001");
        StockIndex index = StockIndex.findOne("A101");
        Future future = Future.findOne("100010018", "002");
        quoteService.unsubscribePrices(Arrays.<Symbol>asList(stock, stock1, index, future), symbolListener);
    }

    /**
     * Starts the FX stream that feeds fxBid and fxAsk through fxListener.
     */
    private void testCurrencyPairSubscribe() {
        CurrencyPair currencyPair = CurrencyPair.findOne("USDJPY");
        quoteService.subscribeFxPrices(Arrays.asList(currencyPair), fxListener);
    }

    /**
     * Passes the same fxListener, which test() leaves subscribed until onPause.
     */
    private void testCurrencyPairUnsubscribe() {
        CurrencyPair currencyPair = CurrencyPair.findOne("USDJPY");
        quoteService.unsubscribeFxPrices(Arrays.asList(currencyPair), fxListener);
    }

    /**
     * Uses the best-quote feed for the stock, which feeds stockBestQuoteListener.
     */
    private void testStockBestQuoteSubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        quoteService.subscribeStockBestQuotes(Arrays.asList(stock), stockBestQuoteListener);
    }

    private void testStockBestQuoteUnsubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        quoteService.unsubscribeStockBestQuotes(Arrays.asList(stock), stockBestQuoteListener);
    }

    /**
     * Uses the full quote-board feed for the stock, handled by stockQuoteListener.
     */
    private void testStockQuoteSubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        quoteService.subscribeStockQuoteBoards(Arrays.asList(stock), stockQuoteListener);
    }

    private void testStockQuoteUnsubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        quoteService.unsubscribeStockQuoteBoards(Arrays.asList(stock), stockQuoteListener);
    }

    /**
     * Uses the future's best-quote feed, handled by futureBestQuoteListener.
     */
    private void testFutureBestQuoteSubscribe() {
        Future future = Future.findOne("100010018", "002");
        quoteService.subscribeFutureBestQuotes(Arrays.asList(future), futureBestQuoteListener);
    }

    private void testFutureBestQuoteUnsubscribe() {
        Future future = Future.findOne("100010018", "002");
        quoteService.unsubscribeFutureBestQuotes(Arrays.asList(future), futureBestQuoteListener);
    }

    /**
     * Uses the future's quote-board feed. Its listener indexes into the board list, so an empty
     * board throws in the callback.
     */
    private void testFutureQuoteSubscribe() {
        Future future = Future.findOne("100010018", "002");
        quoteService.subscribeFutureQuoteBoards(Arrays.asList(future), futureQuoteListener);
    }

    private void testFutureQuoteUnsubscribe() {
        Future future = Future.findOne("100010018", "002");
        quoteService.unsubscribeFutureQuoteBoards(Arrays.asList(future), futureQuoteListener);
    }

    /**
     * One best-quote subscription over two stocks, an index and a future, sharing quotesListener.
     */
    private void testBestQuoteSubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        Stock stock1 = Stock.findOne("6758", "001");
        StockIndex index = StockIndex.findOne("A101");
        Future future = Future.findOne("100010018", "002");
        quoteService.subscribeBestQuotes(Arrays.<Symbol>asList(stock, stock1, index, future), quotesListener);
    }

    /**
     * Uses the same four symbols and listener as testBestQuoteSubscribe.
     */
    private void testBestQuoteUnsubscribe() {
        Stock stock = Stock.findOne("7203", "001");
        Stock stock1 = Stock.findOne("6758", "001");
        StockIndex index = StockIndex.findOne("A101");
        Future future = Future.findOne("100010018", "002");
        quoteService.unsubscribeBestQuotes(Arrays.<Symbol>asList(stock, stock1, index, future), quotesListener);
    }

    /**
     * Looks the stock up by code alone through findPrimaryExchangeOne. A null result throws
     * NullPointerException when getNameShort is called.
     */
    private void testStockfindPrimaryExchangeOne() {
        Stock.findPrimaryExchangeOne("7203").getNameShort();
    }

    /**
     * Single-symbol lookup: Quotes.findOne returns one object, so no list indexing is needed.
     */
    private void testStockQuotesOne() {
        Stock stock = Stock.findOne("7203", "001");
        Quotes quotes = Quotes.findOne(stock);
        stockOneBid.setValue(quotes.getBestBid());
        stockOneAsk.setValue(quotes.getBestAsk());
    }

    /**
     * List form of the same query with one symbol, read at index 0.
     */
    private void testStockQuotes() {
        Stock stock = Stock.findOne("7203", "001");
        List<Quotes> list = Quotes.findBySymbols(Arrays.<Symbol>asList(stock));
        stockListBid.setValue(list.get(0).getBestBid());
        stockListAsk.setValue(list.get(0).getBestAsk());
    }

    /**
     * Single-object quote lookup for the future, written to futureOneBid and futureOneAsk.
     */
    private void testFutureQuotesOne() {
        Future future = Future.findOne("100010018", "002");
        Quotes quotes = Quotes.findOne(future);
        futureOneBid.setValue(quotes.getBestBid());
        futureOneAsk.setValue(quotes.getBestAsk());
    }

    /**
     * List form for the future alone. An empty result throws at get(0).
     */
    private void testFutureQuotes() {
        Future future = Future.findOne("100010018", "002");
        List<Quotes> list = Quotes.findBySymbols(Arrays.<Symbol>asList(future));
        futureListBid.setValue(list.get(0).getBestBid());
        futureListAsk.setValue(list.get(0).getBestAsk());
    }

    /**
     * Adds the future before the stock. The fields show list.get(0), which is the future's quotes
     * if findBySymbols keeps request order.
     */
    private void testSymbolQuotes() {
        Stock stock = Stock.findOne("7203", "001");
        Future future = Future.findOne("100010018", "002");
        List<Symbol> symbols = new ArrayList<Symbol>();
        symbols.add(future);
        symbols.add(stock);
        List<Quotes> list = Quotes.findBySymbols(symbols);
        symbolQuotesBid.setValue(list.get(0).getBestBid());
        symbolQuotesAsk.setValue(list.get(0).getBestAsk());
    }

    /**
     * Only evaluates the size of the expiry-date list for the code. The resulting string is not
     * stored.
     */
    private void testGetOrderExpDates() {
        String.valueOf(Order.getOrderExpDates("7203").size());
    }

    /**
     * Alternate trigger code: the plain price types map to "1", and every change- or open-relative
     * variant maps to "2", in both the STOCK_PRICE and N225_PRICE families.
     */
    private void testTriggerTypeValue() {
        Assert.assertEquals("1", CodeConverter2.toTriggerExecAltCode(TriggerExecType.STOCK_PRICE));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecAltCode(TriggerExecType.STOCK_PRICE_CHANGE_MINUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecAltCode(TriggerExecType.STOCK_PRICE_CHANGE_PLUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecAltCode(TriggerExecType.STOCK_PRICE_OPEN_MINUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecAltCode(TriggerExecType.STOCK_PRICE_OPEN_PLUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecAltCode(TriggerExecType.N225_PRICE));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecAltCode(TriggerExecType.N225_PRICE_CHANGE_MINUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecAltCode(TriggerExecType.N225_PRICE_CHANGE_PLUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecAltCode(TriggerExecType.N225_PRICE_OPEN_MINUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecAltCode(TriggerExecType.N225_PRICE_OPEN_PLUS));
    }

    /**
     * toTriggerExecCode splits by family instead: all STOCK_PRICE variants give "1" and all
     * N225_PRICE variants give "2".
     */
    private void testWatchPriceTypeValue() {
        Assert.assertEquals("1", CodeConverter2.toTriggerExecCode(TriggerExecType.STOCK_PRICE));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecCode(TriggerExecType.STOCK_PRICE_CHANGE_MINUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecCode(TriggerExecType.STOCK_PRICE_CHANGE_PLUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecCode(TriggerExecType.STOCK_PRICE_OPEN_MINUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecCode(TriggerExecType.STOCK_PRICE_OPEN_PLUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecCode(TriggerExecType.N225_PRICE));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecCode(TriggerExecType.N225_PRICE_CHANGE_MINUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecCode(TriggerExecType.N225_PRICE_CHANGE_PLUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecCode(TriggerExecType.N225_PRICE_OPEN_MINUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecCode(TriggerExecType.N225_PRICE_OPEN_PLUS));
    }

    /**
     * For the plain price types, the side decides the code: BUY gives "2" and SELL gives "1". For
     * the other types the side is null, and the suffix alone decides: MINUS gives "2" and PLUS
     * gives "1".
     */
    private void testOperatorTypeValue() {
        Assert.assertEquals("2", CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.STOCK_PRICE, BuySellType.BUY));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.STOCK_PRICE, BuySellType.SELL));
        // The cast gives the null argument the BuySellType type, which fixes the overload chosen
        // if toTriggerExecBuySellCode has others with a reference second parameter.
        Assert.assertEquals("2",
                CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.STOCK_PRICE_CHANGE_MINUS, (BuySellType)null));
        Assert.assertEquals("1",
                CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.STOCK_PRICE_CHANGE_PLUS, (BuySellType)null));
        Assert.assertEquals("2",
                CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.STOCK_PRICE_OPEN_MINUS, (BuySellType)null));
        Assert.assertEquals("1",
                CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.STOCK_PRICE_OPEN_PLUS, (BuySellType)null));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.N225_PRICE, BuySellType.BUY));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.N225_PRICE, BuySellType.SELL));
        Assert.assertEquals("2",
                CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.N225_PRICE_CHANGE_MINUS, (BuySellType)null));
        Assert.assertEquals("1",
                CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.N225_PRICE_CHANGE_PLUS, (BuySellType)null));
        Assert.assertEquals("2",
                CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.N225_PRICE_OPEN_MINUS, (BuySellType)null));
        Assert.assertEquals("1",
                CodeConverter2.toTriggerExecBuySellCode(TriggerExecType.N225_PRICE_OPEN_PLUS, (BuySellType)null));
    }

    /**
     * Fourth code: an empty string for the plain price types, "2" for MINUS variants and "1" for
     * PLUS variants, in both families.
     */
    private void testStopPlusMinusTypeValue() {
        Assert.assertEquals("", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.STOCK_PRICE));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.STOCK_PRICE_CHANGE_MINUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.STOCK_PRICE_CHANGE_PLUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.STOCK_PRICE_OPEN_MINUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.STOCK_PRICE_OPEN_PLUS));
        Assert.assertEquals("", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.N225_PRICE));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.N225_PRICE_CHANGE_MINUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.N225_PRICE_CHANGE_PLUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.N225_PRICE_OPEN_MINUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecFourthCode(TriggerExecType.N225_PRICE_OPEN_PLUS));
    }

    /**
     * Third code: an empty string for the plain price types, "2" for CHANGE variants and "1" for
     * OPEN variants, in both families.
     */
    private void testStopHeadPriceTypeValue() {
        Assert.assertEquals("", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.STOCK_PRICE));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.STOCK_PRICE_CHANGE_MINUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.STOCK_PRICE_CHANGE_PLUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.STOCK_PRICE_OPEN_MINUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.STOCK_PRICE_OPEN_PLUS));
        Assert.assertEquals("", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.N225_PRICE));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.N225_PRICE_CHANGE_MINUS));
        Assert.assertEquals("2", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.N225_PRICE_CHANGE_PLUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.N225_PRICE_OPEN_MINUS));
        Assert.assertEquals("1", CodeConverter2.toTriggerExecThirdCode(TriggerExecType.N225_PRICE_OPEN_PLUS));
    }

    private void testExpirationDateValue() {
        // A null date must yield an empty string rather than throw.
        Assert.assertEquals("", CodeConverter2.formatTradeDate(null));
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2014);
        // Calendar.MONTH is zero-based, so the value 2 is the third month and appears as "03" in
        // the expected string. The time fields keep the current time, and the expected string
        // carries none.
        calendar.set(Calendar.MONTH, 2);
        calendar.set(Calendar.DAY_OF_MONTH, 24);
        Assert.assertEquals("20140324", CodeConverter2.formatTradeDate(calendar.getTime()));
    }

    /**
     * Execution-condition codes are not consecutive: NONE "1", OPENING "3", CLOSING "4",
     * LIMIT_OR_CLOSING_MARKET "7".
     */
    private void testOrderExecTypeValue() {
        Assert.assertEquals("1", CodeConverter2.toOrderExecCode(OrderExecType.NONE));
        Assert.assertEquals("3", CodeConverter2.toOrderExecCode(OrderExecType.OPENING));
        Assert.assertEquals("4", CodeConverter2.toOrderExecCode(OrderExecType.CLOSING));
        Assert.assertEquals("7", CodeConverter2.toOrderExecCode(OrderExecType.LIMIT_OR_CLOSING_MARKET));
    }

    /**
     * Order kinds map to consecutive codes from "0": NORMAL, STOP, OCO.
     */
    private void testOrderTypeValue() {
        Assert.assertEquals("0", CodeConverter2.toOrderTypeCode(OrderType.NORMAL));
        Assert.assertEquals("1", CodeConverter2.toOrderTypeCode(OrderType.STOP));
        Assert.assertEquals("2", CodeConverter2.toOrderTypeCode(OrderType.OCO));
    }

    private void testOrderAccountTypeValue() {
        Assert.assertEquals("0", CodeConverter2.toOrderAccountCode(OrderAccountType.GENERAL));
        Assert.assertEquals("1", CodeConverter2.toOrderAccountCode(OrderAccountType.SPECIFIC));
    }

    private void testOrderPriceTypeValue() {
        Assert.assertEquals("0", CodeConverter2.toOrderPriceCode(OrderPriceType.MARKET));
        Assert.assertEquals("1", CodeConverter2.toOrderPriceCode(OrderPriceType.LIMIT));
    }

    /**
     * The expiration codes run "1" to "5", and FIXED_DATE jumps to "9".
     */
    private void testExpirationTypeValue() {
        Assert.assertEquals("1", CodeConverter2.toExpirationCode(ExpirationType.DAY));
        Assert.assertEquals("2", CodeConverter2.toExpirationCode(ExpirationType.MORNING_SESSION));
        Assert.assertEquals("3", CodeConverter2.toExpirationCode(ExpirationType.AFTERNOON_SESSION));
        Assert.assertEquals("4", CodeConverter2.toExpirationCode(ExpirationType.WEEK));
        Assert.assertEquals("5", CodeConverter2.toExpirationCode(ExpirationType.MONTH));
        Assert.assertEquals("9", CodeConverter2.toExpirationCode(ExpirationType.FIXED_DATE));
    }

    /**
     * BUY maps to "3" and SELL to "1".
     */
    private void testBuySellTypeValue() {
        Assert.assertEquals("3", CodeConverter2.toBuySellCode(BuySellType.BUY));
        Assert.assertEquals("1", CodeConverter2.toBuySellCode(BuySellType.SELL));
    }

    /**
     * Both specific-account kinds, with and without withholding, map to "1". Only the general
     * account gives "0".
     */
    private void testAccountTypeValue() {
        Assert.assertEquals("0", CodeConverter2.toAccountTypeCode(AccountType.GENERAL_ACCOUNT));
        Assert.assertEquals("1",
                CodeConverter2.toAccountTypeCode(AccountType.SPECIFIC_ACCOUNT_WITHOUT_WITHHOLDING));
        Assert.assertEquals("1",
                CodeConverter2.toAccountTypeCode(AccountType.SPECIFIC_ACCOUNT_WITH_WITHHOLDING));
    }

    /**
     * Builds a margin limit buy of 100 at 3000, calls createOrderConfirm, then createOrder with
     * "11" and null. Every new-order method here confirms before placing.
     */
    private void testNewNormalMarginOrder() {
        MarginNormalOrder order = new MarginNormalOrder();
        order.setStockCode("7203");
        order.setExchangeCode("001");
        order.setAccountType(OrderAccountType.GENERAL);
        order.setBuySellType(BuySellType.BUY);
        order.setAmount(new BigDecimal(100));
        order.setExpirationType(ExpirationType.DAY);
        order.setMarginType(MarginTradeType.SYSTEM);
        order.setPriceType(OrderPriceType.LIMIT);
        order.setPrice(new BigDecimal(3000));
        order.setExecType(OrderExecType.NONE);

        order.createOrderConfirm();

        // The cast throws ClassCastException if createOrder returns another result type. A null
        // result throws on getOrderID.
        MarginNewOrderResult result = (MarginNewOrderResult) order.createOrder("11", null);
        result.getOrderID();
    }

    /**
     * Market order, so no price is set, unlike the limit variants.
     */
    private void testNewNormalOrder() {
        EquityNormalOrder order = new EquityNormalOrder();
        order.setStockCode("7203");
        order.setExchangeCode("001");
        order.setAccountType(OrderAccountType.GENERAL);
        order.setBuySellType(BuySellType.BUY);
        order.setAmount(new BigDecimal(100));
        order.setExpirationType(ExpirationType.DAY);
        order.setPriceType(OrderPriceType.MARKET);
        order.setExecType(OrderExecType.NONE);
        order.createOrderConfirm();
        EquityOrderResult result = (EquityOrderResult) order.createOrder("1111", null);
        result.getOrderID();
    }

    /**
     * Limit leg at 3000 plus a stop leg: a stop limit price of 4000 and a trigger at the stock's
     * upper price limit.
     */
    private void testNewOCOMarginOrder() {
        MarginOcoOrder order = new MarginOcoOrder();
        order.setStockCode("7203");
        order.setExchangeCode("001");
        order.setAccountType(OrderAccountType.GENERAL);
        order.setBuySellType(BuySellType.BUY);
        order.setAmount(new BigDecimal(100));
        order.setExpirationType(ExpirationType.DAY);
        order.setMarginType(MarginTradeType.SYSTEM);
        order.setPriceType(OrderPriceType.LIMIT);
        order.setPrice(new BigDecimal(3000));
        order.setExecType(OrderExecType.NONE);
        order.setStopPriceType(OrderPriceType.LIMIT);
        order.setStopPrice(new BigDecimal(4000));
        // getStock() is called only after the stock code and exchange have been set above, so the
        // trigger price is read from the stock those fields name.
        order.setTriggerPrice(order.getStock().getPriceUpperLimit());
        order.setTriggerExecType(TriggerExecType.STOCK_PRICE);
        order.createOrderConfirm();
        MarginNewOrderResult result = (MarginNewOrderResult) order.createOrder("1111", null);
        result.getOrderID();
    }

    /**
     * Same OCO setup as the margin version, without a margin type, with the result cast to
     * EquityOrderResult.
     */
    private void testNewOCOOrder() {
        EquityOcoOrder order = new EquityOcoOrder();
        order.setStockCode("7203");
        order.setExchangeCode("001");
        order.setAccountType(OrderAccountType.GENERAL);
        order.setBuySellType(BuySellType.BUY);
        order.setAmount(new BigDecimal(100));
        order.setExpirationType(ExpirationType.DAY);
        order.setPriceType(OrderPriceType.LIMIT);
        order.setPrice(new BigDecimal(3000));
        order.setExecType(OrderExecType.NONE);
        order.setStopPriceType(OrderPriceType.LIMIT);
        order.setStopPrice(new BigDecimal(4000));
        order.setTriggerPrice(order.getStock().getPriceUpperLimit());
        order.setTriggerExecType(TriggerExecType.STOCK_PRICE);
        order.createOrderConfirm();
        EquityOrderResult result = (EquityOrderResult) order.createOrder("1111", null);
        result.getOrderID();
    }

    /**
     * A stop-only margin order: no base price type or price is set, only stop price fields and the
     * trigger.
     */
    private void testNewStopMarginOrder() {
        MarginStopOrder order = new MarginStopOrder();
        order.setStockCode("7203");
        order.setExchangeCode("001");
        order.setAccountType(OrderAccountType.GENERAL);
        order.setBuySellType(BuySellType.BUY);
        order.setAmount(new BigDecimal(100));
        order.setExpirationType(ExpirationType.DAY);
        order.setMarginType(MarginTradeType.SYSTEM);
        order.setStopPriceType(OrderPriceType.LIMIT);
        order.setStopPrice(new BigDecimal(4000));
        order.setTriggerPrice(order.getStock().getPriceUpperLimit());
        order.setTriggerExecType(TriggerExecType.STOCK_PRICE);
        order.createOrderConfirm();
        MarginNewOrderResult result = (MarginNewOrderResult) order.createOrder("1111", null);
        result.getOrderID();
    }

    /**
     * A stop-only equity order, filled like testNewStopMarginOrder without a margin type.
     */
    private void testNewStopOrder() {
        EquityStopOrder order = new EquityStopOrder();
        order.setStockCode("7203");
        order.setExchangeCode("001");
        order.setAccountType(OrderAccountType.GENERAL);
        order.setBuySellType(BuySellType.BUY);
        order.setAmount(new BigDecimal(100));
        order.setExpirationType(ExpirationType.DAY);
        order.setStopPriceType(OrderPriceType.LIMIT);
        order.setStopPrice(new BigDecimal(4000));
        order.setTriggerPrice(order.getStock().getPriceUpperLimit());
        order.setTriggerExecType(TriggerExecType.STOCK_PRICE);
        order.createOrderConfirm();
        EquityOrderResult result = (EquityOrderResult) order.createOrder("1111", null);
        result.getOrderID();
    }

    /**
     * Reads open interests for one stock, general account, sell side, system margin type. The
     * result is not read.
     */
    private void testGetOpenInterest() {
        // 保有株式建玉一覧
        Session session = Session.getCurrentSession();
        Account account = session.getLoginAccount();
        // The Stock is built by hand, so only its code and exchange code are set when it is passed
        // to getOpenInterests.
        Stock stock = new Stock();
        stock.setCode("7974");
        stock.setExchangeCode("002");

        account.getOpenInterests(stock, OrderAccountType.GENERAL, BuySellType.SELL,
                MarginTradeType.SYSTEM);
    }

    /**
     * Calls the no-argument getOpenInterests on the logged-in account and converts only its size
     * to a string.
     */
    private void testGetOpenInterestsWithPageNo() {
        Session session = Session.getCurrentSession();
        Account account = session.getLoginAccount();
        String.valueOf(account.getOpenInterests().size());
    }

    /**
     * The balance result is keyed by OrderAccountType and read here for GENERAL. This Stock also
     * carries only a code and an exchange code.
     */
    private void testGetStockBalance() {
        Account account = Session.getCurrentSession().getLoginAccount();
        Stock stock = new Stock();
        stock.setCode("4340");
        stock.setExchangeCode("0");
        account.getStockBalance(stock).get(OrderAccountType.GENERAL);
    }

    private void testGetStockBalancesWithPageNo() {
        Session session = Session.getCurrentSession();
        Account account = session.getLoginAccount();
        String.valueOf(account.getStockBalances().size());
    }

    /**
     * Fetches the account's order list and appends only its size to a local builder.
     */
    private void testGetOrderList() {
        Session session = Session.getCurrentSession();
        Account account = session.getLoginAccount();
        List<Order> list = account.getOrderList();
        new StringBuilder().append(list.size());
    }

    /**
     * Price.findOne accepts a stock, an index and a future, and returns values that are not kept.
     */
    private void testPriceFindOne() {
        Stock stock = Stock.findOne("7203", "001");
        Price.findOne(stock);

        StockIndex stockIndex = StockIndex.findOne("A101");
        Price.findOne(stockIndex);

        Future future = Future.findOne("100010018", "002");
        Price.findOne(future);
    }

    /**
     * ＥＤＩＮＥＴニュースの検索パターンの検証処理.
     */
    private void testNewsList() {

        // 検索条件を作成
        NewsSearchCondition condition = new NewsSearchCondition();
        condition.setDate(new Date()); // 日付を指定（＝指定日）
        // Categories come from NewsCategory.findSearchableItemCategories, so the search covers
        // whatever that call returns.
        List<NewsCategory> categories = NewsCategory.findSearchableItemCategories();
        condition.setNewsCategories(categories); // 大カテゴリ（＝全件）

        // ニュースを検索
        List<News> list = News.findByCondition(condition).getList();
        StringBuilder sb = new StringBuilder("testNewsList. ").append(list.size());
        // get(0) throws IndexOutOfBoundsException when no news matches the current date and
        // categories.
        News news = list.get(0);
        // Body text and related stocks are read only after fetch() on the same item.
        news.fetch();
        StringBuilder sb2 = new StringBuilder("testNewsContents ").append(news.getBodyText());
        StringBuilder sb3 = new StringBuilder("testNews LelatedStocks ").append(
                news.getRelatedStocks().size());
        // getEdinetAccessKey is static and does not depend on the fetched item.
        StringBuilder sb4 = new StringBuilder("testNews accessKey ").append(
                News.getEdinetAccessKey());
    }

    /**
     * Identifies this tab by the generated resource id R.id.tab_symbol.
     */
    @Override
    public int getTaskId() {
        return R.id.tab_symbol;
    }

    /**
     * Cancels all eleven feeds, each with the listener it was registered with. This runs
     * regardless of which subscribe methods were called, so calls for feeds never subscribed also
     * reach quoteService.
     */
    @Override
    public void onPause() {
        testStockUnsubscribe();
        testIndexUnsubscribe();
        testFutureUnsubscribe();
        testStockUnsubscribe2();
        testSymbolUnsubscribe();
        testCurrencyPairUnsubscribe();

        testStockBestQuoteUnsubscribe();
        testStockQuoteUnsubscribe();
        testFutureBestQuoteUnsubscribe();
        testFutureQuoteUnsubscribe();
        testBestQuoteUnsubscribe();
        // The base class's onPause runs only after every unsubscribe call has returned.
        super.onPause();
    }

    /**
     * Runs the symbol-group chain in its required order, then one FX price lookup, then an FX
     * stream whose listener keeps updating fxBid and fxAsk until onPause cancels it.
     */
    public void test() {
        // Each group step asserts the state the previous one left. Reordering or skipping a step
        // makes later assertions fail or throw NullPointerException.
        testSymbolGroupSave();
        testSymbolGroupSave_add();
        testSymbolGroupSave_remote();
        testSymbolGroupSave_sort();
        testSymbolGroupSave_name();
        testSymbolGroupDestroy();
        // The FX lookup and the subscription do not depend on the group chain, but they run only
        // if its assertions all pass.
        testGetFxPrice();
        testCurrencyPairSubscribe();
    }
}
