/*
 * Inflates the two_way_order_stock_info layout into the parent view and binds its eleven display
 * fields. The class has only the (context, attrs) constructor, which layout inflation uses when
 * the view is declared in XML. That constructor registers the instance on a notifier owned by this
 * view. The first onFinishInflate call inflates the layout and fires that notifier, and
 * onViewChanged then assigns each field by id. The parent's initView and updatePrice use these
 * fields, so they must not run before onFinishInflate.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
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

public final class TwoWayOrderStockInfoView_
        extends TwoWayOrderStockInfoView
            implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation from adding a duplicate set of children when onFinishInflate is
     * called again.
     */
    private boolean inflated = false;

    /**
     * Each view has its own notifier, so only this view's listener is called by notifyViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * @param context The Context
     */
    public TwoWayOrderStockInfoView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Registration happens here so the listener is in place before onFinishInflate fires the
        // notifier.
        init_();
    }

    /**
     * The static factory method which instantiates a new fully initialized View and then call {@link #onFinishInflate()}.
     *
     * @param context The Context
     * @return The View just like when instantiated with an inflater
     * @param attrs the attribute set parameters to be passed to TwoWayOrderStockInfoView
     */
    public static TwoWayOrderStockInfoView build(final Context context, final AttributeSet attrs) {
        TwoWayOrderStockInfoView_ viewGroup = new TwoWayOrderStockInfoView_(context, attrs);
        // A view built in code gets no onFinishInflate from an inflater, so build calls it here to
        // inflate and bind.
        viewGroup.onFinishInflate();
        return viewGroup;
    }

    private void init_() {
        // The current static notifier is swapped out and then restored, so registration touches
        // only this view's notifier.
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
            // The children are attached directly under this LinearLayout.
            inflate(getContext(), R.layout.two_way_order_stock_info, this);
            // Must follow inflate; otherwise the lookups in onViewChanged would not find the
            // children and would leave the fields null.
            viewNotifier.notifyViewChanged(this);
        }
        // The superclass call runs on every call, outside the guard.
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews view) {
        // Binds the package-access changeRatioView field of the parent.
        changeRatioView = (ChangeRatioColorTextView) view.internalFindViewById(R.id.price_change_ratio_color);
        symbolName = (TextView) view.internalFindViewById(R.id.symbol_name);
        symbolPrice = (PriceView) view.internalFindViewById(R.id.symbol_price);
        // The status mark is bound as a PriceView, although updatePrice writes text and a color to
        // it rather than a price value.
        symbolPriceStatus = (PriceView) view.internalFindViewById(R.id.symbol_price_status);
        symbolPriceIsClose = (TextView) view.internalFindViewById(R.id.symbol_price_is_close);
        symbolPriceChange = (PriceChangeView) view.internalFindViewById(R.id.symbol_price_change);
        stockCode = (TextView) view.internalFindViewById(R.id.stock_code);
        stockExchange = (TextView) view.internalFindViewById(R.id.stock_exchange);
        stockTime = (DateTextView) view.internalFindViewById(R.id.stock_time);
        symbolPriceChangeRatio = (PriceChangeRatioView) view.internalFindViewById(R.id.symbol_price_change_ratio);
        // The regulation button stays as it is in the layout until the parent's loading task sets
        // its visibility.
        stockRegulation = (Button) view.internalFindViewById(R.id.stock_regulation);
    }

}
