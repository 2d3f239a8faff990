/*
 * Binds the MACD settings row to its layout. Construction registers the instance with a private
 * notifier. build calls onFinishInflate, which inflates R.layout.chart_settings_macd, notifies,
 * and lets onViewChanged assign the radio button and the three texts, then makes the row
 * clickable. Without build or an onFinishInflate call, the parent's fields stay null.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;

public final class ChartSettingMacdCellView_ extends ChartSettingMacdCellView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
	/**
	 * Stops a second onFinishInflate call from inflating the layout again and rebinding.
	 */
	private boolean initialized = false;
	private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

	public ChartSettingMacdCellView_(Context context) {
		super(context);
		init_();
	}

	public static ChartSettingMacdCellView build(Context context) {
		ChartSettingMacdCellView_ chartSettingMacdCellView_= new ChartSettingMacdCellView_(context);
		chartSettingMacdCellView_.onFinishInflate();
		return chartSettingMacdCellView_;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Looks among this view's own children, so it finds nothing before inflation.
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if (!initialized) {
			initialized = true;
			// Children are added directly to this LinearLayout, which serves as the parent.
			inflate(getContext(), R.layout.chart_settings_macd, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The temporary swap sends the registration to this instance's notifier; afterwards the
		// earlier static notifier is reinstated.
		org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		radioButton = (PisaRadioButton) hasViews.internalFindViewById(R.id.rdo_index_macd);
		shortPeriodText = (TextView) hasViews.internalFindViewById(R.id.index_short_period);
		longPeriodText = (TextView) hasViews.internalFindViewById(R.id.index_long_period);
		signalText = (TextView) hasViews.internalFindViewById(R.id.index_signal);
		View view_chart_setting_macd_cell = hasViews.internalFindViewById(R.id.chart_settings_macd);
		// Tapping the chart_settings_macd container runs the parent's onClick to open the picker;
		// if the view is missing, no listener is set.
		if (view_chart_setting_macd_cell != null) view_chart_setting_macd_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartSettingMacdCellView_.this.onClick();
            }
        });
	}

}
