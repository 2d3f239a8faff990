/*
 * Creates the standard price board cell from the price_board_cell layout and binds the five child
 * fields that updateView and updatePriceColor use. The constructor registers this object with a
 * private notifier. build calls onFinishInflate, which inflates on the first call only and fires
 * the notifier so that onViewChanged runs the lookups. A cell made with the bare constructor keeps
 * null fields until onFinishInflate is called.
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

public final class PriceBoardCellView_ extends PriceBoardCellView implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate from adding the layout again; super.onFinishInflate still
     * runs every time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PriceBoardCellView_(Context context) {
        super(context);
        init_();
    }

    public static PriceBoardCellView build(Context context) {
        PriceBoardCellView_ instance = new PriceBoardCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers with this view's own notifier by swapping it in briefly and then restoring the
        // earlier one.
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
            // The layout's children are attached directly under this LinearLayout, and only then
            // is the notifier fired, so every lookup finds them.
            inflate(getContext(), R.layout.price_board_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        sellAmountView = (PriceView) hasViews.internalFindViewById(R.id.sell_amount);
        sellPriceFlag = (PisaTextView) hasViews
                .internalFindViewById(R.id.sell_price_flag);
        priceView = (PriceView) hasViews.internalFindViewById(R.id.price);
        buyPriceFlag = (PisaTextView) hasViews
                .internalFindViewById(R.id.buy_price_flag);
        buyAmountView = (PriceView) hasViews.internalFindViewById(R.id.buy_amount);
    }
}
