/*
 * Re-issues price and order-book subscriptions for everything the shared subscription manager
 * already tracks, then surfaces an unread emergency message and queues a symbol refresh. Current
 * price subscriptions are split by symbol type and added to the matching per-type listener lists
 * before each type is subscribed. Best-quote and quote-board symbols are split into stock and
 * future lists and sent as board requests.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.SymbolRefreshTask;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;
import jp.co.alravel.pisa.models.EmergencyMessage;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * 銘柄購読登録の初期化処理
 */
public final class SymbolSubscriptionInit extends InitializeTask {

    private PriceSubscriptionManager subscriptionManager =
        PisaApplication.getInstance().sessionHandler;

    @Override
    public void execute(InitializeParam param) {
        PriceSubscriptionManager psm = subscriptionManager;

        // 現在の銘柄登録情報
        List<Symbol> symbols = psm.priceSubscriptions.getList();

        // 各要求したい銘柄種別単位でリクエストを保持するList
        List stocks = psm.stockPriceListeners.getList();
        List stockIndexes = psm.stockIndexPriceListeners.getList();
        List futures = psm.futurePriceListeners.getList();
        List fxPairs = psm.fxPriceListeners.getList();

        // 現在登録されているものから銘柄種別で振り分け
        stocks.addAll(PriceSubscriptionManager.filterBySymbolType(symbols, SymbolType.STOCK));
        stockIndexes.addAll(PriceSubscriptionManager.filterBySymbolType(symbols, SymbolType.STOCK_INDEX));
        futures.addAll(PriceSubscriptionManager.filterBySymbolType(symbols, SymbolType.FUTURE));
        fxPairs.addAll(PriceSubscriptionManager.filterBySymbolType(symbols, SymbolType.FX));

        // 板銘柄のリスト
        List<Symbol> bq = psm.bestQuoteListeners.getList();
        List<Symbol> qb = psm.quoteBoardListeners.getList();

        // 板情報関連ではStockとFutureのみを振り分ける
        List<Stock> stockBestQuotes = PriceSubscriptionManager.filterBySymbolType(bq, SymbolType.STOCK);
        List<Stock> stockQuotes = PriceSubscriptionManager.filterBySymbolType(qb, SymbolType.STOCK);
        List<Future> futureBestQuotes = PriceSubscriptionManager.filterBySymbolType(bq, SymbolType.FUTURE);
        List<Future> futureQuotes = PriceSubscriptionManager.filterBySymbolType(qb, SymbolType.FUTURE);

        StringBuilder debugMessage = new StringBuilder();
        debugMessage.append("株式プライス購読再要求数:").append(stocks.size());
        debugMessage.append("指数プライス購読再要求数:").append(stockIndexes.size());
        debugMessage.append("先物プライス購読再要求数:").append(futures.size());
        debugMessage.append("FXプライス購読再要求数:").append(fxPairs.size());
        debugMessage.append("株式最良気配値購読再要求数:").append(stockBestQuotes.size());
        debugMessage.append("株式気配値購読再要求数:").append(stockQuotes.size());
        debugMessage.append("先物最良気配値購読再要求数:").append(futureBestQuotes.size());
        debugMessage.append("先物気配値購読再要求数:").append(futureQuotes.size());

        // Price subscriptions are sent first, one call per type, and the four board requests
        // follow.
        psm.subscribeStocks(stocks);
        psm.subscribeStockIndexes(stockIndexes);
        psm.subscribeFutures(futures);
        psm.subscribeFxPairs(fxPairs);

        psm.sendStockBestQuoteRequest(stockBestQuotes);
        psm.sendStockQuoteBoardRequest(stockQuotes);
        psm.sendFutureBestQuoteRequest(futureBestQuotes);
        psm.sendFutureDepthRequest(futureQuotes);

        // 緊急報の通知
        EmergencyMessage.loadEmergencyMessage();
        EmergencyMessage emergencyMessage = EmergencyMessage.findLastOne();
        if (emergencyMessage != null && !emergencyMessage.isRead()) {
            psm.notifyEmergencyMessage(emergencyMessage);
        }

        // The task is submitted to the manager's executor, so the refresh may run after execute
        // has returned.
        psm.executor.submit(new SymbolRefreshTask(psm));
    }

    @Override
    public int getTitleRes() {
        return R.string.init_connecting;
    }

    @Override
    public int getStepCount() {
        return 1;
    }

}
