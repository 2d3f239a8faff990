/*
 * Builds StockAlertListCellView rows from code by inflating the list cell layout into the view
 * itself and binding its fields. The constructor registers the instance on its own notifier. build
 * then calls onFinishInflate, which inflates once and fires the notifier. That runs onViewChanged,
 * which assigns the thirteen view fields that updateView relies on.
 */
package jp.co.alravel.pisa.controllers.others;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;

public final class StockAlertListCellView_ extends StockAlertListCellView implements HasViews,
        OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Guards against inflating the layout twice if onFinishInflate is called both by build and by
     * the framework.
     */
    private boolean inflated = false;

    public StockAlertListCellView_(Context context) {
        super(context);
        init_();
    }

    public static StockAlertListCellView build(Context context) {
        StockAlertListCellView_ instance = new StockAlertListCellView_(context);
        // A view created with new is not inflated from XML, so onFinishInflate is called here to
        // add the children and bind the fields before the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers on this view's own notifier, then restores whichever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own children, which the layout was inflated into.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflates with this view as the parent, so the layout's contents become its children;
            // the notifier is fired only afterwards so the lookups succeed.
            inflate(getContext(), R.layout.stock_alert_list_cell, this);
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameText = (TextView) hasViews.internalFindViewById(R.id.symbol_name);
        codeText = (TextView) hasViews.internalFindViewById(R.id.symbol_code);
        exchangeNameText = (TextView) hasViews.internalFindViewById(R.id.exchange_name);
        triggerTypeText = (TextView) hasViews.internalFindViewById(R.id.trigger_type);
        triggerValueText = (NumberTextView) hasViews.internalFindViewById(R.id.trigger_value);
        noValueText = (TextView) hasViews.internalFindViewById(R.id.no_value_view);
        valueView = hasViews.internalFindViewById(R.id.value_view);
        unitText = (TextView) hasViews.internalFindViewById(R.id.unit);
        conditionTypeText = (TextView) hasViews.internalFindViewById(R.id.trigger_condition_type);
        notTriggeredText = (TextView) hasViews.internalFindViewById(R.id.not_triggered);
        triggerDateYmdText = (DateTextView) hasViews.internalFindViewById(R.id.trigger_datetime_ymd);
        triggerDateHmText = (DateTextView) hasViews.internalFindViewById(R.id.trigger_datetime_hm);
        triggerIcon = (ImageView) hasViews.internalFindViewById(R.id.trigger_icon);
    }
}
