/*
 * Subclass that fills the Bollinger band picker from the chart_bollingerband_settings layout and
 * binds its three spinner fields. The constructor registers this view as a listener on its own
 * notifier. onFinishInflate then inflates the layout once and fires that notifier, and
 * onViewChanged looks up the spinners by id. build is the entry point for code-created instances.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BollingerbandDialogView_ extends BollingerbandDialogView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BollingerbandDialogView_(Context context) {
        super(context);
        init_();
    }

    public static BollingerbandDialogView build(Context context) {
        BollingerbandDialogView_ instance = new BollingerbandDialogView_(context);
        // A view created in code gets no onFinishInflate call from the framework, so build makes
        // the call itself; without it the spinner fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The global notifier is swapped for this instance's own one just long enough to register
        // the listener, then restored, so the registration goes only to this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        // The flag makes sure the layout is inflated and the fields bound only once, even if
        // onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.chart_bollingerband_settings, this);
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
        // Binds the fields that getResultParam and setParam use; these ids must exist in
        // chart_bollingerband_settings.
        periodSpin = hasViews.internalFindViewById(R.id.spin_period);
        sigma1Spin = hasViews.internalFindViewById(R.id.spin_siguma1);
        sigma2Spin = hasViews.internalFindViewById(R.id.spin_siguma2);
    }

}
