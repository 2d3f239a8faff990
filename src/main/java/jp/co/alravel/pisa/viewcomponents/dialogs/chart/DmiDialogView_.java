/*
 * Subclass that fills the DMI picker from the chart_dmi_settings layout and binds the DI and ADX
 * spinners. The constructor registers this view with its own notifier. onFinishInflate inflates
 * once and fires that notifier, which calls onViewChanged to look up the spinners. build creates
 * an instance and calls onFinishInflate itself.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DmiDialogView_ extends DmiDialogView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DmiDialogView_(Context context) {
        super(context);
        init_();
    }

    public static DmiDialogView build(Context context) {
        DmiDialogView_ instance = new DmiDialogView_(context);
        // A view made with new gets no onFinishInflate from an inflater, so this call is what
        // inflates the layout and assigns the spinners.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then puts the previous
        // one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        // Repeated onFinishInflate calls skip the inflation and binding but still reach the
        // superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.chart_dmi_settings, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View>T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Both ids must exist in chart_dmi_settings, or the fields stay null and getResultParam
        // fails.
        diSpin = hasViews.internalFindViewById(R.id.spin_di);
        adxSpin = hasViews.internalFindViewById(R.id.spin_adx);
    }

}
