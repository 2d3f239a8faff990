/*
 * Binds the moving-average settings row to its layout. The constructor registers the instance on
 * its own notifier. build calls onFinishInflate, which inflates
 * R.layout.chart_settings_movingaverage_cell, fires the notifier, and has onViewChanged fill the
 * parent's radio button and three texts and make the row clickable. Cells created without build
 * have null fields until onFinishInflate is invoked.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;

public final class ChartSettingMovingAverageCellView_ extends ChartSettingMovingAverageCellView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
	/**
	 * Ensures the layout is inflated and bound only once across repeated onFinishInflate calls.
	 */
	private boolean initialized = false;
	private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

	public ChartSettingMovingAverageCellView_(Context context) {
		super(context);
		init_();
	}

	public static ChartSettingMovingAverageCellView build(Context context) {
		ChartSettingMovingAverageCellView_ chartSettingMovingAverageCellView_= new ChartSettingMovingAverageCellView_(context);
		chartSettingMovingAverageCellView_.onFinishInflate();
		return chartSettingMovingAverageCellView_;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Looks only within this view's subtree, so it returns null for every id until inflation.
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if (!initialized) {
			initialized = true;
			// The inflated views are attached to this cell as their parent.
			inflate(getContext(), R.layout.chart_settings_movingaverage_cell, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Sends the registration to this instance's notifier and then puts the previous static
		// notifier back.
		org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The radio button for this row is looked up under the id rdo_chart_rankingtype.
		radioButton = (PisaRadioButton) hasViews.internalFindViewById(R.id.rdo_chart_rankingtype);
		shortPeriodText = (TextView) hasViews.internalFindViewById(R.id.short_period);
		middlePeriodText = (TextView) hasViews.internalFindViewById(R.id.middle_period);
		longPeriodText = (TextView) hasViews.internalFindViewById(R.id.long_period);
		View view_chart_setting_sma_cell = hasViews.internalFindViewById(R.id.chart_settings_sma);
		// A tap on the chart_settings_sma container calls the parent's onClick; if that view is
		// absent, no listener is attached.
		if (view_chart_setting_sma_cell != null) view_chart_setting_sma_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartSettingMovingAverageCellView_.this.onClick();
            }
        });
	}

}
