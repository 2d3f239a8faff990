/*
 * Inflates the currency_pair_list_cell layout into the row and assigns the parent's view fields
 * from it. build creates the row and calls onFinishInflate at once, which inflates the layout and
 * fires this instance's OnViewChangedNotifier. The listener registered in init_ is onViewChanged,
 * which looks up each child by id. A row must go through build or onFinishInflate before update is
 * called, or the fields stay null.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrencyPairListCellView_ extends CurrencyPairListCellView implements HasViews,
        OnViewChangedListener {

    private boolean mAlreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CurrencyPairListCellView_(Context context) {
        super(context);
        init_();
    }

    public static CurrencyPairListCellView build(Context context) {
        CurrencyPairListCellView_ instance_ = new CurrencyPairListCellView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    private void init_() {
        // The static register call targets whichever notifier is current, so this instance's
        // notifier is swapped in for the registration and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // This guard stops a second onFinishInflate call from inflating the layout twice or
        // rebinding the fields.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.currency_pair_list_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each cast requires the layout to hold a view of that type under that id; an absent id
        // leaves the field null.
        symbolImage = (ImageView) hasViews.internalFindViewById(R.id.symbol_image);
        nameView = (TextView) hasViews.internalFindViewById(R.id.name);
        changeView = (PriceView) hasViews.internalFindViewById(R.id.change);
        timeView = (DateTextView) hasViews.internalFindViewById(R.id.time);
        bidView = (PriceView) hasViews.internalFindViewById(R.id.bid_price);
        askView = (PriceView) hasViews.internalFindViewById(R.id.ask_price);
        highView = (PriceView) hasViews.internalFindViewById(R.id.high);
        lowView = (PriceView) hasViews.internalFindViewById(R.id.low);
    }
}
