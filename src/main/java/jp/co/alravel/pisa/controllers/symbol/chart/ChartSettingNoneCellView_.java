/*
 * Builds the none-indicator row in code. It inflates chart_settings_none into itself once, then
 * binds the radio button and routes taps on the chart_settings_none container to the inherited
 * onClick. build is the entry point, because a view created with new gets no framework
 * onFinishInflate call.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChartSettingNoneCellView_ extends ChartSettingNoneCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since onFinishInflate may run more than once.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public ChartSettingNoneCellView_(Context context) {
        super(context);
        init_();
    }

    public static ChartSettingNoneCellView build(Context context) {
        ChartSettingNoneCellView_ instance = new ChartSettingNoneCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's helper the global notifier just long enough to register the
        // listener, then restores the previous notifier, so only viewHelper holds the
        // registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating before notifying is required, because onViewChanged looks up children that
            // exist only after this call.
            inflate(getContext(), R.layout.chart_settings_none, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        radioButton = ((PisaRadioButton) hasViews.internalFindViewById(R.id.rdo_chart_none));
        {
            View view = hasViews.internalFindViewById(R.id.chart_settings_none);
            // If the layout lacks this view, taps are simply not wired.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public final void onClick(View view) {
                        ChartSettingNoneCellView_.this.onClick();
                    }

                }
                );
            }
        }
    }

}
