/*
 * Inflates the two_way_order_stock_balance_list layout into the parent view and binds the parent's
 * five display fields. The constructor registers the instance on a notifier that belongs to this
 * view alone. The first onFinishInflate call inflates the layout and fires that notifier, and
 * onViewChanged then looks up each child by id. build(context) calls onFinishInflate itself, so a
 * view created in code is ready to use. Without that call, the parent's updateView would
 * dereference null fields.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TwoWayOrderStockBalanceContentView_
        extends TwoWayOrderStockBalanceContentView
            implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is added only once, however many times onFinishInflate is called.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * @param context The Context
     */
    public TwoWayOrderStockBalanceContentView_(final Context context) {
        super(context);
        init_();
    }

    /**
     * The static factory method which instantiates a new fully initialized View and then call {@link #onFinishInflate()}.
     *
     * @param context The Context
     * @return The View just like when instantiated with an inflater
     */
    public static TwoWayOrderStockBalanceContentView build(final Context context) {
        TwoWayOrderStockBalanceContentView_ viewGroup = new TwoWayOrderStockBalanceContentView_(context);
        // This is needed because no inflater calls onFinishInflate for a view constructed in code.
        viewGroup.onFinishInflate();
        return viewGroup;
    }

    private void init_() {
        // The previous static notifier is restored right after registration, so this view's
        // notifier is active only while it registers itself.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        T view = (T) findViewById(id);
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The layout's children are attached directly under this LinearLayout, with no extra
            // wrapper.
            inflate(getContext(), R.layout.two_way_order_stock_balance_list, this);
            // Fires onViewChanged only after inflation, so the lookups find the new children.
            viewNotifier.notifyViewChanged(this);
        }
        // Runs on every call, even when the guard skips inflation.
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews view) {
        amount = (NumberTextView) view.internalFindViewById(R.id.two_way_order_stock_amount);
        salableAmount = (NumberTextView) view.internalFindViewById(R.id.two_way_order_stock_sellable_amount);
        averageTradePrice = (PriceView) view.internalFindViewById(R.id.two_way_order_stock_average_price);
        // The profit/loss field binds to the id ending in _pl_buy.
        unrealizedPl = (PriceChangeView) view.internalFindViewById(R.id.two_way_order_stock_unrealized_pl_buy);
        buyPower = (PriceView) view.internalFindViewById(R.id.two_way_order_stock_buy_power);
    }

}
