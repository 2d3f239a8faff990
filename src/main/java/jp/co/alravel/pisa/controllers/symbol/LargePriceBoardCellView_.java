/*
 * Creates the magnified price board cell from the price_board_cell_large layout and points the
 * five inherited child fields at that layout's views. The constructor registers this object with a
 * private notifier. build then calls onFinishInflate, which inflates once and fires the notifier
 * so that onViewChanged does the lookups. Until that has run the fields are null, so cells should
 * come from build.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LargePriceBoardCellView_ extends LargePriceBoardCellView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so later calls neither inflate a second copy nor rebind.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LargePriceBoardCellView_(Context context) {
        super(context);
        init_();
    }

    public static LargePriceBoardCellView build(Context context) {
        LargePriceBoardCellView_ instance = new LargePriceBoardCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes the private notifier current only while this object registers, then restores the
        // previous one so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.price_board_cell_large, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // A missing id here leaves the field null, and a view of another type throws
        // ClassCastException.
        sellAmountView = (PriceView) hasViews.internalFindViewById(R.id.sell_amount);
        sellPriceFlag = (PisaTextView) hasViews
                .internalFindViewById(R.id.sell_price_flag);
        priceView = (PriceView) hasViews.internalFindViewById(R.id.price);
        buyPriceFlag = (PisaTextView) hasViews
                .internalFindViewById(R.id.buy_price_flag);
        buyAmountView = (PriceView) hasViews.internalFindViewById(R.id.buy_amount);
    }
}
