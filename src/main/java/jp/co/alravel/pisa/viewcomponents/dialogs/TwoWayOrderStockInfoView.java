/*
 * Shows the order stock's header: name, code, exchange, last price with a status mark and color,
 * change, change ratio, closing mark, time, and a regulation button. initView must be called after
 * the layout is bound. It stores the stock, sets formats and texts, starts a task that fetches the
 * stock and its price, and registers a connection-state callback. When that task ends, it sets the
 * regulation button's visibility, draws the price and subscribes to pushed prices, whose listener
 * calls updatePrice. Each connection-state change cancels the current task and starts a new one.
 * onPause unsubscribes, removes the callback and cancels the task; this class calls neither
 * initView nor onPause on its own.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.PriceStatus;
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

public class TwoWayOrderStockInfoView extends LinearLayout {

    /**
     * Set in initView; the loading task calls fetch on this same object before it looks up the
     * price.
     */
    private Stock stock;

    /**
     * This field has package access, unlike the protected fields below, and is bound by the
     * subclass.
     */
    ChangeRatioColorTextView changeRatioView;

    protected TextView symbolName;

    protected PriceView symbolPrice;

    protected PriceView symbolPriceStatus;

    protected TextView symbolPriceIsClose;

    protected PriceChangeView symbolPriceChange;

    protected TextView stockCode;

    protected TextView stockExchange;

    protected DateTextView stockTime;

    protected PriceChangeRatioView symbolPriceChangeRatio;

    protected Button stockRegulation;

    /**
     * Assigned only in initView, so onPause depends on initView having run.
     */
    private PriceSubscriptionManager priceSubscriber;
    private ProgressTask<Void, StockPrice> priceLoadTask;
    /**
     * Kept in a field so that the same listener object is passed to both subscribeStockPrices and
     * unsubscribeStockPrices.
     */
    private PriceSubscriptionManager.ReceiveListener<StockPrice> priceListener = new PriceSubscriptionManager.ReceiveListener<StockPrice>() {
        @Override
        public final void onReceived(StockPrice price) {
            updatePrice(price);
        }
    };

    public void initView(Stock orderStock) {
        priceSubscriber = PisaApplication.getInstance().sessionHandler;
        this.stock = orderStock;
        // The formats are set before any price can arrive, because the loading task is started
        // only a few lines below.
        symbolPrice.setPriceFormatFromSymbol(stock);
        symbolPriceChange.setPriceFormatFromSymbol(stock);
        stockCode.setText(stock.getCode());
        symbolName.setText(stock.getNameShort());
        stockExchange.setText(stock.getExchange().getName());

        // Kept in a field so onPause and the connection callback can cancel it.
        priceLoadTask = createLoadingTask();
        priceLoadTask.execute();

        PisaApplication.getInstance().connectionMonitor.addListener(connectionListener);
    }

    public TwoWayOrderStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
        // A one-element list holding the stock, matching the list passed when subscribing.
        priceSubscriber.unsubscribeStockPrices(Arrays.asList(stock), priceListener);
        PisaApplication.getInstance().connectionMonitor.removeListener(connectionListener);

        if (priceLoadTask != null) {
            priceLoadTask.cancelTask();
        }
    }

    private ProgressTask<Void, StockPrice> createLoadingTask() {
        // The context must be a ContextWrapper or this cast throws; the task receives the wrapped
        // base context.
        return new ProgressTask<Void, StockPrice>(((ContextWrapper) getContext()).getBaseContext()) {
            @Override
            public final StockPrice doWork(Void... params) {
                // fetch refreshes the stock before StockPrice.findOne reads its price, and the
                // regulation flag used in onResult comes from the same refresh.
                stock.fetch();
                return StockPrice.findOne(stock);
            }

            @Override
            public final void onResult(StockPrice stockPrice) {
                // INVISIBLE hides the button but keeps its space in the layout.
                stockRegulation.setVisibility(stock.isRegulationExist() ? View.VISIBLE : View.INVISIBLE);
                updatePrice(stockPrice);
                // Subscribes only after the first price has been drawn, so pushed updates arrive
                // after that initial value.
                priceSubscriber.subscribeStockPrices(Arrays.asList(stock), priceListener);
            }
        };
    }

    // Reloads the price whenever the connection state changes
    private ConnectionMonitor.StateCallback connectionListener = new ConnectionMonitor.StateCallback() {
        @Override
        public final void onStateChanged() {
            // Cancels the task still running, so an older result does not arrive after a newer
            // load has started.
            if (priceLoadTask != null) {
                priceLoadTask.cancelTask();
            }
            priceLoadTask = createLoadingTask();
            priceLoadTask.execute();
        }
    };

    public void updatePrice(StockPrice price) {
        PisaApplication app = PisaApplication.getInstance();
        symbolPrice.setValue(price.getLast());
        PriceStatus status = price.getStatus();
        Context context = getContext();
        // The mark text is looked up from the status; the color is changed only for UP, DOWN and
        // SAME.
        symbolPriceStatus.setText(app.getEnumText(status, "mark"));
        // A null status, or any other value, leaves the text color as it was.
        if (status != null) {
            switch (status) {
                case UP:
                    symbolPriceStatus.setTextColor(ContextCompat.getColor(context, R.color.indicate_up));
                    break;
                case DOWN:
                    symbolPriceStatus.setTextColor(ContextCompat.getColor(context, R.color.indicate_down));
                    break;
                case SAME:
                    symbolPriceStatus.setTextColor(ContextCompat.getColor(context, R.color.indicate_same));
                    break;
                default:
                    break;
            }
        }
        changeRatioView.setChangeRatio(price.getChangeRatio());
        // A non-closing price clears the closing mark, so a mark left by an earlier closing price
        // does not remain.
        if (price.isClose()) {
            symbolPriceIsClose.setText(R.string.mark_closing_price);
        } else {
            symbolPriceIsClose.setText("");
        }
        symbolPriceChange.setValue(price.getChange());
        stockTime.setDate(price.getLastTime());
        symbolPriceChangeRatio.setValue(price.getChangeRatio());
    }

}
