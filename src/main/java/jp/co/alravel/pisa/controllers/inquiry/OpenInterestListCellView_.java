/*
 * Makes OpenInterestListCellView usable by inflating the open_interest_list_cell layout into
 * itself on the first onFinishInflate. The view's own OnViewChangedNotifier then drives
 * onViewChanged to bind every child field by id. The constructors register the view on that
 * notifier before any inflation. build creates an instance and calls onFinishInflate immediately,
 * so a cell made in code is ready for updateView.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenInterestListCellView_ extends OpenInterestListCellView
    implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is reached both from XML inflation and from
     * build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public OpenInterestListCellView_(Context context) {
        super(context);
        init_();
    }

    public OpenInterestListCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view created in code never receives it from a
     * layout inflater.
     */
    public static OpenInterestListCellView build(Context context) {
        OpenInterestListCellView_ instance = new OpenInterestListCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static OpenInterestListCellView build(Context context, AttributeSet attrs) {
        OpenInterestListCellView_ instance = new OpenInterestListCellView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The view's own notifier is made current only for the static registration, then the
        // previous one is restored so other listeners keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The layout is inflated into this view itself, so child lookups search its own subtree.
        return this.findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.open_interest_list_cell, this);
            // Runs only after the children exist; binding before inflation would leave every field
            // null.
            viewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call so the parent class's finish-inflate handling is not skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        symbolName = (TextView) hasViews.internalFindViewById(R.id.symbol_name);
        symbolCode = (TextView) hasViews.internalFindViewById(R.id.symbol_code);
        exchangeName = (TextView) hasViews.internalFindViewById(R.id.exchange_name);
        buySellType = (TextView) hasViews.internalFindViewById(R.id.buy_sell_type);
        marginTradeType = (TextView) hasViews.internalFindViewById(R.id.margin_trade_type);
        tradePrice = (PriceView) hasViews.internalFindViewById(R.id.trade_price);
        tradeAmount = (NumberTextView) hasViews.internalFindViewById(R.id.trade_amount);
        profitOrLoss = (PriceView) hasViews.internalFindViewById(R.id.profit_or_loss);
        profitOrLossRatio = (NumberTextView) hasViews.internalFindViewById(R.id.profit_or_loss_ratio);
        symbolPrice = (PriceView) hasViews.internalFindViewById(R.id.symbol_price);
        symbolPriceChange = (PriceChangeView) hasViews.internalFindViewById(R.id.symbol_price_change);
        symbolPriceChangeRatio = (PriceChangeRatioView) hasViews.internalFindViewById(R.id.symbol_price_change_ratio);
        // Bound as a plain View without a cast, so any widget type under this id works; updateView
        // only toggles its visibility.
        openInterestDetailButton = hasViews.internalFindViewById(R.id.open_interest_detail_button);
    }

}
