/*
 * Inflates chart_settings_slowstocastic into the slow stochastics row once and binds its radio
 * button and four text views to the parent's fields. Taps on the chart_settings_slowstocastic
 * container go to onClick. Rows are made with build, which runs the inflation that createView
 * later depends on.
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

public final class ChartSettingSlowstocasticCellView_ extends ChartSettingSlowstocasticCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if onFinishInflate is called again after build.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public ChartSettingSlowstocasticCellView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The framework does not inflate a view created with new, so onFinishInflate is called here to
     * inflate and bind it.
     */
    public static ChartSettingSlowstocasticCellView build(Context context) {
        ChartSettingSlowstocasticCellView_ instance = new ChartSettingSlowstocasticCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers with viewHelper only, by making it the global notifier for this one call and
        // restoring the previous notifier afterwards.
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
            inflate(getContext(), R.layout.chart_settings_slowstocastic, this);
            // Runs after inflate so that onViewChanged can find the children.
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        radioButton = ((PisaRadioButton) hasViews.internalFindViewById(R.id.rdo_index_slowstocastic));
        highLowView = ((TextView) hasViews.internalFindViewById(R.id.index_high_low_term));
        dTermView = ((TextView) hasViews.internalFindViewById(R.id.index_d_term));
        // The buy signal text is bound to index_price_high and the sell signal text to
        // index_price_low; the parent writes the TOO_BUY and TOO_SELL values into them.
        tooBuyView = ((TextView) hasViews.internalFindViewById(R.id.index_price_high));
        tooSellView = ((TextView) hasViews.internalFindViewById(R.id.index_price_low));
        {
            View view = hasViews.internalFindViewById(R.id.chart_settings_slowstocastic);
            // A layout without this container leaves the row with no tap handler.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public final void onClick(View view) {
                        ChartSettingSlowstocasticCellView_.this.onClick();
                    }

                }
                );
            }
        }
    }

}
