/*
 * Fills SmaPickerDialogView with the chart_moving_average_settings layout and assigns shortPeriod,
 * middlePeriod and longPeriod. A private notifier receives this view in the constructor.
 * onFinishInflate inflates the layout on its first call only and then notifies, which runs
 * onViewChanged to find the three spinners by id. The fields used by getResultParam and setParam
 * are therefore usable only after onFinishInflate.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmaPickerDialogView_ extends SmaPickerDialogView implements HasViews, OnViewChangedListener {

    private boolean inflated = false;

    private final OnViewChangedNotifier changeNotifier = new OnViewChangedNotifier();

    public SmaPickerDialogView_(Context context) {
        super(context);
        init_();
    }

    public static SmaPickerDialogView build(Context context) {
        SmaPickerDialogView_ instance = new SmaPickerDialogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static registration goes to the current notifier, so this one is swapped in and the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(changeNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.chart_moving_average_settings, this);
            changeNotifier.notifyViewChanged(this);
        }
        // super.onFinishInflate runs on every call, including repeat calls where inflation is
        // skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        shortPeriod = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.short_period_view);
        middlePeriod = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.middle_period_view);
        longPeriod = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.long_period_view);
    }

}
