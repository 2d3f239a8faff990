/*
 * Fills the parent dialog view with the chart_rsi_settings layout and binds its three spinner
 * fields. The constructor registers this view on its own notifier. Then build, or the framework,
 * calls onFinishInflate, which inflates the layout once and fires the notifier so that
 * onViewChanged finds the spinners by id. Until then the spinner fields stay unassigned.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RsiDialogView_ extends RsiDialogView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a second call, from the framework after build, does
     * not inflate the layout again.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier changeNotifier = new OnViewChangedNotifier();

    public RsiDialogView_(Context context) {
        super(context);
        init_();
    }

    public static RsiDialogView build(Context context) {
        RsiDialogView_ instance = new RsiDialogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // registerOnViewChangedListener is static and registers on whichever notifier is current,
        // so this instance's notifier is swapped in around it and the previous one is restored.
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
            inflate(getContext(), R.layout.chart_rsi_settings, this);
            changeNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        periodSpin = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.spin_period);
        tooBuySpin = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.spin_too_buy);
        tooSellSpin = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.spin_too_sell);
    }

}
