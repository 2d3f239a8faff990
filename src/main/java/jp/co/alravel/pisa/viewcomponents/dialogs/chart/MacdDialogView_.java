/*
 * Subclass that builds the MACD picker content from chart_macd_settings and binds the short, long
 * and signal spinners. The constructor registers this view with its own notifier. The first
 * onFinishInflate inflates the layout and fires the notifier, which runs onViewChanged to find the
 * spinners by id. build is the way to create it from code.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MacdDialogView_ extends MacdDialogView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MacdDialogView_(Context context) {
        super(context);
        init_();
    }

    public static MacdDialogView build(Context context) {
        MacdDialogView_ instance = new MacdDialogView_(context);
        // Views created directly in code don't receive onFinishInflate, so build calls it to
        // inflate the layout and bind the spinners.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view's notifier is made current only while registering the listener, and the
        // earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        // Only the first call inflates and binds; later calls only go on to the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.chart_macd_settings, this);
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
        // These ids must match chart_macd_settings; otherwise the fields are null and the picker
        // methods fail.
        shortPeriodSpin = hasViews.internalFindViewById(R.id.spin_short_period);
        longPeriodSpin = hasViews.internalFindViewById(R.id.spin_long_period);
        signalSpin = hasViews.internalFindViewById(R.id.spin_signal);
    }

}
