/*
 * Inflates chart_settings_rsi into the RSI row once and binds the radio button and the period, buy
 * and sell text views to the parent's fields. Taps on the chart_settings_rsi container call
 * onClick. Create the row with build, then call createView, which needs these bound views.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChartSettingRsiCellView_ extends ChartSettingRsiCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated again on a second onFinishInflate call.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public ChartSettingRsiCellView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because the framework does not inflate a view made with new;
     * the views are bound when this returns.
     */
    public static ChartSettingRsiCellView build(Context context) {
        ChartSettingRsiCellView_ instance = new ChartSettingRsiCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Briefly installs viewHelper as the global notifier so the registration lands only on
        // this instance, then restores the previous notifier.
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
            inflate(getContext(), R.layout.chart_settings_rsi, this);
            // Must follow inflate, because onViewChanged looks up the newly inflated children.
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        radioButton = ((PisaRadioButton) hasViews.internalFindViewById(R.id.rdo_index_rsi));
        periodView = ((TextView) hasViews.internalFindViewById(R.id.index_rsi));
        tooBuyView = ((TextView) hasViews.internalFindViewById(R.id.index_too_buy));
        tooSellView = ((TextView) hasViews.internalFindViewById(R.id.index_too_sell));
        {
            View view = hasViews.internalFindViewById(R.id.chart_settings_rsi);
            // If the layout has no such container, the row is left without a tap handler.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public final void onClick(View view) {
                        ChartSettingRsiCellView_.this.onClick();
                    }

                }
                );
            }
        }
    }

}
