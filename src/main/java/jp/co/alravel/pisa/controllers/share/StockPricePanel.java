/*
 * Shows one stock's quote: code, exchange, name, direction mark, change and ratio, current price
 * with time, margin and loan tradability marks, and a closing mark. start(stock) loads the price
 * once through a ProgressTask, shows it, and only then subscribes for pushed prices, which arrive
 * in onReceived and go to updateView. start also registers for connection-state changes, which
 * cancel any running load and load again. stop undoes the subscription, the load and the
 * registration. The child view fields are set by StockPricePanel_ when it inflates the layout, so
 * updateView needs an instance built through it.
 */
package jp.co.alravel.pisa.controllers.share;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.PriceStatus;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

public class StockPricePanel extends RelativeLayout implements PriceSubscriptionManager.ReceiveListener<StockPrice> {

    /** 選択された現物銘柄 */
    private ArrayList<Stock> stocks;

    /** プログレス付きの現物情報取得スレッド */
    private ProgressTask<Void, StockPrice> loader;
    protected ChangeRatioColorTextView changeRatio;

    protected TextView symbolCode;

    protected TextView exchangeName;

    protected TextView symbolName;

    protected TextView indicator;

    protected TextView tradeTypeGeneral;

    protected TextView tradeTypeSystem;

    protected PriceChangeRatioView changesRatio;

    protected PriceChangeView changes;

    protected PriceView currentPrice;

    protected DateTextView currentPriceTime;

    protected TextView closingFlag;

    /** 通信処理のコンポーネント */
    private PriceSubscriptionManager subscriptionManager = PisaApplication.getInstance().sessionHandler;

    /** 接続状態の変化時に最新のデータを取得し直す */
    private ConnectionMonitor.StateCallback stateCallback = new ConnectionMonitor.StateCallback() {
        @Override
        public void onStateChanged() {
            // Cancels the load in flight, if any, then starts a fresh one whose result shows the
            // price and subscribes again.
            if (loader != null) {
                loader.cancelTask();
            }
            loadData();
        }
    };

    public StockPricePanel(Context context) {
        super(context);
    }

    public StockPricePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 
     * 最新のデータを取得する。
     * 
     */
    private void loadData() {
        // loader always refers to the latest task, which is the one stop and stateCallback cancel.
        loader = new ProgressTask<Void, StockPrice>(getContext()) {
            @Override
            public StockPrice doWork(Void... params) {
                // Only the first price is used; stocks holds the single stock added by start, and
                // fetch is called on its Stock before the price is returned.
                List<StockPrice> context =
                    StockPrice.findByStocks(stocks);
                context.get(0).getSymbol().fetch();
                return context.get(0);
            }

            @Override
            public void onResult(StockPrice price) {
                // The loaded price is shown before subscribing, so the panel has a value before
                // the first pushed update.
                onReceived(price);
                subscriptionManager.subscribeStockPrices(stocks, StockPricePanel.this);
            }
        };
        loader.execute();
    }

    /**
     * 価格状態に応じて表示色を更新します。
     * <p>
     * 引数に <tt>null</tt>が指定された場合は、色更新を行いません。
     * </p>
     * 
     * @param status 価格状態
     */
    private void updateIndicatorColor(PriceStatus status) {
        // A null status leaves the indicator's previous color.
        if (status == null) {
            return;
        }
        Context context = getContext();

        switch (status) {
            case DOWN:
                indicator.setTextColor(ContextCompat.getColor(context, R.color.indicate_down));
                break;
            case SAME:
                indicator.setTextColor(ContextCompat.getColor(context, R.color.indicate_same));
                break;
            case UP:
                indicator.setTextColor(ContextCompat.getColor(context, R.color.indicate_up));
                break;
            default:
                break;
        }
    }

    /**
     * 受信した価格で表示を更新します。
     * 
     * @param stockPrice
     *            現物価格
     */
    @Override
    public void onReceived(StockPrice stockPrice) {
        updateView(stockPrice);
    }

    /**
     * 指定銘柄の価格の取得を開始し、接続状態の監視を登録します。
     * 
     * @param stock 銘柄
     */
    public void start(Stock stock) {
        // A new one-element list on each start; loadData, onResult and stop all use this list.
        stocks = new ArrayList<Stock>();
        stocks.add(stock);
        loadData();
        // The connection listener is added after the first load has been started.
        PisaApplication.getInstance().connectionMonitor.addListener(stateCallback);
    }

    public void stop() {
        // Uses the list built by start, so stop assumes start has already run.
        subscriptionManager.unsubscribeStockPrices(stocks, StockPricePanel.this);
        if (loader != null) {
            loader.cancelTask();
        }
        PisaApplication.getInstance().connectionMonitor.removeListener(stateCallback);
    }

    public void updateView(StockPrice stockPrice) {
        PisaApplication app = PisaApplication.getInstance();

        final Stock stock = stockPrice.getSymbol();

        // 上段データ
        changeRatio.setChangeRatio(stockPrice.getChangeRatio());
        symbolCode.setText(stock.getCode());
        exchangeName.setText(stock.getExchange().getName());
        symbolName.setText(stock.getNameShort());
        indicator.setText(app.getEnumText(stockPrice.getStatus(), "mark"));

        // 現買い信用（一般信用）・現買い信用（制度信用）表示
        if ((stock.getMarginTradableType() == TradeStatus.TRADABLE)
            || (stock.getMarginTradableType() == TradeStatus.TRADABLE_BUY_ONLY)) {
            // 表示
            tradeTypeGeneral.setVisibility(View.VISIBLE);
        } else {
            tradeTypeGeneral.setVisibility(View.GONE);
        }

        if ((stock.getLoanTradableType() == TradeStatus.TRADABLE)
            || (stock.getLoanTradableType() == TradeStatus.TRADABLE_BUY_ONLY)) {
            // 表示
            tradeTypeSystem.setVisibility(View.VISIBLE);
        } else {
            tradeTypeSystem.setVisibility(View.GONE);
        }

        // 下段データ
        // 騰落率；リスト気配値の例
        // ＋1.23%
        changesRatio.setValue(stockPrice.getChangeRatio());

        // 前日比；リスト気配値の例
        // ＋12.3円
        // ＋200円
        // ＋1.08円
        changes.setPriceFormatFromSymbol(stock);
        changes.setValue(stockPrice.getChange());

        // 現在値；リスト気配値の例
        // 234円
        // 12.3円
        // 1000円
        currentPrice.setPriceFormatFromSymbol(stock);
        currentPrice.setValue(stockPrice.getLast());

        // 更新日時
        currentPriceTime.setDate(stockPrice.getLastTime());

        // （Ｃ）表示
        if (stockPrice.isClose()) {
            // Cleared when the price is not a closing one, so a mark from an earlier update does
            // not remain.
            closingFlag.setText(R.string.mark_closing_price);
        } else {
            closingFlag.setText("");
        }

        updateIndicatorColor(stockPrice.getStatus());
        // Read after changes.setValue, so the current price takes whatever default text color the
        // change view has at that point.
        int color = changes.getTextColors().getDefaultColor();
        currentPrice.setTextColor(color);

    }

}
