/*
 * Subclass that inflates the chart_ichimoku_settings layout into the Ichimoku picker and assigns
 * its three spinner fields. The constructor registers this view on a private notifier.
 * onFinishInflate inflates once and fires that notifier, and onViewChanged does the id lookups.
 * Use build to create an instance from code so that inflation happens.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IchimokuDialogView_ extends IchimokuDialogView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IchimokuDialogView_(Context context) {
        super(context);
        init_();
    }

    public static IchimokuDialogView build(Context context) {
        IchimokuDialogView_ instance = new IchimokuDialogView_(context);
        // Without this explicit call, a code-built view would never inflate its layout, because
        // only the XML inflater triggers onFinishInflate.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to this view's own notifier because it is made current for that one
        // call; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        // The guard makes inflation one-time; a second call would otherwise add the layout's
        // children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.chart_ichimoku_settings, this);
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
        // The ids spin_conversion, spin_standard and spin_senkou_span2 must be present in
        // chart_ichimoku_settings.
        conversionSpin = hasViews.internalFindViewById(R.id.spin_conversion);
        standardSpin = hasViews.internalFindViewById(R.id.spin_standard);
        senkouSpan2Spin = hasViews.internalFindViewById(R.id.spin_senkou_span2);
    }

}
