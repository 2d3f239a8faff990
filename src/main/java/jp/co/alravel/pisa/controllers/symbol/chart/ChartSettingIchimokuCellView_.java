/*
 * Binds the Ichimoku settings row to its layout. The constructor registers the instance with its
 * own notifier. build then calls onFinishInflate, which inflates R.layout.chart_settings_ichimoku
 * into this LinearLayout and fires the notifier, so that onViewChanged assigns the parent's view
 * fields and makes the whole row clickable. Instances should come from build, since plain
 * construction leaves the fields unset until onFinishInflate runs.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;

public final class ChartSettingIchimokuCellView_ extends ChartSettingIchimokuCellView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
	/**
	 * Makes inflation and binding happen once even if onFinishInflate is called more than once.
	 */
	private boolean initialized = false;
	private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

	public ChartSettingIchimokuCellView_(Context context) {
		super(context);
		init_();
	}

	public static ChartSettingIchimokuCellView build(Context context) {
		ChartSettingIchimokuCellView_ chartSettingIchimokuCellView_= new ChartSettingIchimokuCellView_(context);
		chartSettingIchimokuCellView_.onFinishInflate();
		return chartSettingIchimokuCellView_;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Searches this view's children, so results are non-null only after the layout has been
		// inflated.
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if (!initialized) {
			initialized = true;
			// Passing this as the root makes the layout's views children of the cell itself.
			inflate(getContext(), R.layout.chart_settings_ichimoku, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Routes registerOnViewChangedListener to this instance's notifier, then restores whatever
		// static notifier was active before.
		org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		radioButton = (PisaRadioButton) hasViews.internalFindViewById(R.id.rdo_index_ichimoku);
		conversionText = (TextView) hasViews.internalFindViewById(R.id.conversion);
		standardText = (TextView) hasViews.internalFindViewById(R.id.standard);
		senkouSpan2Text = (TextView) hasViews.internalFindViewById(R.id.senkou_span2);
		View view_chart_setting_ichimoku_cell = hasViews.internalFindViewById(R.id.chart_settings_ichimoku);
		// A click anywhere on the row container runs the parent's onClick, which opens the picker;
		// if that id is absent, no listener is attached.
		if (view_chart_setting_ichimoku_cell != null) view_chart_setting_ichimoku_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartSettingIchimokuCellView_.this.onClick();
            }
        });
	}

}
