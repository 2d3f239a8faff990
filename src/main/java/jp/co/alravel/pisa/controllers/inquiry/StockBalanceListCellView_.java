/*
 * Subclass that builds the asset row's content from the stock_balance_list_cell layout and binds
 * each inherited view field to its child by id. Construction registers the instance as a listener
 * on its own notifier. onFinishInflate inflates the layout into this view once and fires that
 * notifier, which calls onViewChanged to assign the fields. build creates an instance and calls
 * onFinishInflate itself, so a row made in code is bound and ready for updateView when build
 * returns.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

public final class StockBalanceListCellView_
    extends StockBalanceListCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout being inflated twice, since onFinishInflate can be reached both from build
     * and from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier, so notifying it reaches only this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockBalanceListCellView_(Context context) {
        super(context);
        init_();
    }

    public StockBalanceListCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view built in code gets no framework onFinishInflate call, so it is called here to inflate
     * and bind.
     */
    public static StockBalanceListCellView build(Context context) {
        StockBalanceListCellView_ instance = new StockBalanceListCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static StockBalanceListCellView build(Context context, AttributeSet attrs) {
        StockBalanceListCellView_ instance = new StockBalanceListCellView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier the current one just for the registration, then puts the
        // previous one back so the caller's notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a child of the wrong class only fails when the caller assigns the
        // result.
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as the parent adds the layout's children to this
            // LinearLayout.
            inflate(getContext(), R.layout.stock_balance_list_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass is called on every pass, including repeat calls after inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in the layout with the class cast here. A missing id leaves its field
        // null, and updateView then throws when it reaches that field.
        changeRatioColorView = ((ChangeRatioColorTextView) hasViews.internalFindViewById(R.id.stock_balance_change_ratio_color));
        symbolNameView = ((TextView) hasViews.internalFindViewById(R.id.stock_balance_list_symbol_name));
        symbolCodeView = ((TextView) hasViews.internalFindViewById(R.id.stock_balance_list_symbol_code));
        exchangeNameView = ((TextView) hasViews.internalFindViewById(R.id.stock_balance_list_exchange_name));
        amountView = ((NumberTextView) hasViews.internalFindViewById(R.id.stock_balance_list_amount));
        lastPriceView = ((PriceView) hasViews.internalFindViewById(R.id.stock_balance_list_last));
        accountTypeView = ((TextView) hasViews.internalFindViewById(R.id.stock_balance_list_account_type));
        averagePriceView = ((PriceView) hasViews.internalFindViewById(R.id.stock_balance_list_stock_average_price));
        changeView = ((PriceChangeView) hasViews.internalFindViewById(R.id.stock_balance_list_change));
        changeRatioTextView = ((PriceChangeRatioView) hasViews.internalFindViewById(R.id.stock_balance_list_change_ratio));
        marketValueView = ((PriceView) hasViews.internalFindViewById(R.id.stock_balance_list_market_value));
        unrealizedPLView = ((PriceView) hasViews.internalFindViewById(R.id.stock_balance_list_unrealized_pl));
        unrealizedPLRatioView = ((NumberTextView) hasViews.internalFindViewById(R.id.stock_balance_list_unrealized_pl_ratio));
    }

}
