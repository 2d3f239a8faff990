/*
 * Fills a StockRegulationLatestContentView from the stock_regulation_latest_content layout and
 * binds the five fields that setView writes to. Construction registers the view with its own
 * notifier. onFinishInflate inflates once and fires that notifier, which runs onViewChanged, so
 * setView must wait until inflation has happened.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockRegulationLatestContentView_ extends StockRegulationLatestContentView implements HasViews, OnViewChangedListener {
    /**
     * Keeps a later onFinishInflate from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockRegulationLatestContentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view built in code gets no such call from an
     * inflater, so the returned view is ready for setView.
     */
    public static StockRegulationLatestContentView build(Context context) {
        StockRegulationLatestContentView_ instance = new StockRegulationLatestContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.stock_regulation_latest_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous static notifier is restored so that only this view's registration lands in
        // its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        organisationTypeText = (TextView) hasViews.internalFindViewById(R.id.stock_regulation_type);
        exchangeText = (TextView) hasViews.internalFindViewById(R.id.stock_regulation_exchange);
        tradeTypeText = (TextView) hasViews.internalFindViewById(R.id.stock_regulation_trade_type);
        startDateText = (DateTextView) hasViews.internalFindViewById(R.id.stock_regulation_start_date);
        // An id missing from the layout leaves its field null, which setView would then hit.
        detailText = (TextView) hasViews.internalFindViewById(R.id.stock_regulation_detail);
    }
}
