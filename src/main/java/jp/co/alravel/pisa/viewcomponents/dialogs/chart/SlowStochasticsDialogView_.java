/*
 * Fills SlowStochasticsDialogView with the chart_slowstochastics_settings layout and assigns the
 * four spinner fields that getResultParam and setParam read. The constructor registers this view
 * on a private notifier. onFinishInflate, called by build or the framework, inflates the layout
 * once and fires that notifier, whose callback onViewChanged finds each spinner by id. Calling
 * getResultParam or setParam before this binding dereferences unassigned fields.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SlowStochasticsDialogView_ extends SlowStochasticsDialogView implements HasViews, OnViewChangedListener {

    private boolean inflated = false;

    private final OnViewChangedNotifier changeNotifier = new OnViewChangedNotifier();

    public SlowStochasticsDialogView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view built in code is not inflated from XML; without
     * this call the layout and fields would be missing.
     */
    public static SlowStochasticsDialogView build(Context context) {
        SlowStochasticsDialogView_ instance = new SlowStochasticsDialogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(changeNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a layout view of another type surfaces as a ClassCastException at the
        // caller's cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.chart_slowstochastics_settings, this);
            changeNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        highLowTerm = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.spin_high_low_term);
        dTerm = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.spin_d_term);
        priceLow = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.spin_price_low);
        priceHigh = (VerticalSpinInputView) hasViews.internalFindViewById(R.id.spin_price_high);
    }

}
