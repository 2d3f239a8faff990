/*
 * Panel that inflates R.layout.stock_price_panel into itself and assigns the parent class's view
 * fields from it through the AndroidAnnotations view-change notifier. Each constructor registers
 * the instance with its own notifier. The first onFinishInflate inflates the layout and fires that
 * notifier, which calls onViewChanged to look up every child by id. The build methods construct
 * and then call onFinishInflate, so panels made in code get their children; panels inflated from
 * XML receive the same call from LayoutInflater.
 */
package jp.co.alravel.pisa.controllers.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockPricePanel_ extends StockPricePanel implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, even when onFinishInflate is reached twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockPricePanel_(Context context) {
        super(context);
        init_();
    }

    public StockPricePanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static StockPricePanel build(Context context) {
        StockPricePanel_ instance = new StockPricePanel_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static StockPricePanel build(Context context, AttributeSet attrs) {
        StockPricePanel_ instance = new StockPricePanel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static current notifier is swapped so the registration attaches this panel to its
        // own notifier, then put back so views built elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must be present in the inflated layout; findViewById returns null for a missing
        // id, which would leave that field null.
        this.changeRatio = (ChangeRatioColorTextView) hasViews.internalFindViewById(R.id.change_ratio_color);
        this.symbolCode = (TextView) hasViews.internalFindViewById(R.id.symbol_code);
        this.exchangeName = (TextView) hasViews.internalFindViewById(R.id.exchange_name);
        this.symbolName = (TextView) hasViews.internalFindViewById(R.id.symbol_name);
        this.indicator = (TextView) hasViews.internalFindViewById(R.id.indicator);
        this.tradeTypeGeneral = (TextView) hasViews.internalFindViewById(R.id.trade_type_general);
        this.tradeTypeSystem = (TextView) hasViews.internalFindViewById(R.id.trade_type_system);
        this.changesRatio = (PriceChangeRatioView) hasViews.internalFindViewById(R.id.changes_ratio);
        this.changes = (PriceChangeView) hasViews.internalFindViewById(R.id.changes);
        this.currentPrice = (PriceView) hasViews.internalFindViewById(R.id.current_price);
        this.currentPriceTime = (DateTextView) hasViews.internalFindViewById(R.id.current_price_time);
        this.closingFlag = (TextView) hasViews.internalFindViewById(R.id.closing_flag);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this panel as root, the layout's views are added as its children before the
            // lookups in onViewChanged.
            inflate(getContext(), R.layout.stock_price_panel, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means the caller's target type must match the view found for the id.
        return (T) findViewById(id);
    }

}
