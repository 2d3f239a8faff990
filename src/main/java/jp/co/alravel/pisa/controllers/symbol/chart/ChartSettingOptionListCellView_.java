/*
 * Inflates chart_settings_option_list_cell into the option row once and binds its title and value
 * text views. Create rows through build, which triggers that inflation for a view made in code.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChartSettingOptionListCellView_ extends ChartSettingOptionListCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that repeated onFinishInflate calls do not add the layout
     * again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public ChartSettingOptionListCellView_(Context context) {
        super(context);
        init_();
    }

    public static ChartSettingOptionListCellView build(Context context) {
        ChartSettingOptionListCellView_ instance = new ChartSettingOptionListCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers this view only with its own viewHelper by briefly making it the global
        // notifier and then restoring the old one.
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
            inflate(getContext(), R.layout.chart_settings_option_list_cell, this);
            // Runs onViewChanged after inflation so that the lookups find the new children.
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Either field stays null if the layout lacks that id.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        valueView = ((TextView) hasViews.internalFindViewById(R.id.value));
    }

}
