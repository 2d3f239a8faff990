/*
 * Fills a StockRegulationHistoryContentView from the stock_regulation_history_content layout and
 * binds its six view fields by id. The constructor registers the view with its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * assign the fields, so the fields are null until then.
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

public final class StockRegulationHistoryContentView_ extends StockRegulationHistoryContentView implements HasViews, OnViewChangedListener {
    /**
     * Makes repeated onFinishInflate calls inflate the layout only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockRegulationHistoryContentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made with new is not inflated from XML, so this explicit call is what loads the
     * layout and binds the fields.
     */
    public static StockRegulationHistoryContentView build(Context context) {
        StockRegulationHistoryContentView_ instance = new StockRegulationHistoryContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.stock_regulation_history_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration uses a static current notifier, so this view's notifier is swapped in, the
        // view is registered, and the previous notifier is restored.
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
        detailText = (TextView) hasViews.internalFindViewById(R.id.stock_regulation_detail);
        // dateView gets the end-date view. Any id absent from the layout leaves its field null.
        dateView = (DateTextView) hasViews.internalFindViewById(R.id.stock_regulation_end_date);
    }
}
