/*
 * Hosts the chart settings screen and wires its widgets to handlers defined in
 * ChartSettingFragment. During onCreate the instance registers itself with its own
 * OnViewChangedNotifier. onCreateView then obtains or inflates the layout, and onViewCreated fires
 * the notifier so that onViewChanged looks up each widget in rootView and attaches click
 * listeners. The builder produces this subclass rather than the parent, so these hooks run.
 * onDestroyView drops every view reference, so the fields hold views only between onViewCreated
 * and onDestroyView.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class ChartSettingFragment_ extends ChartSettingFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
	/**
	 * Holds the single listener (this) registered in init_; calling notifyViewChanged on it in
	 * onViewCreated is what triggers onViewChanged.
	 */
	private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();
	private View rootView;

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static replaceNotifier swap makes the registration in init_ land on this instance's
		// notifier; the previous notifier is put back afterwards so later registrations go
		// wherever they went before.
		OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent's view is used if it supplies one; only when it returns null is
		// R.layout.chart_settings inflated, unattached (false) because the fragment manager adds
		// the returned view to container itself.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.chart_settings, container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		notifier.notifyViewChanged(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, which is why onViewChanged
		// checks each view for null before attaching a listener.
		return rootView == null ? null : (T) rootView.findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		// The view with id cancel is stored in saveButton and its click runs gotoChartFragment;
		// the view with id setting is stored in resetButton and its click runs saveSetting.
		saveButton = finder.internalFindViewById(R.id.cancel);
		resetButton = finder.internalFindViewById(R.id.setting);
		chartAreaButton = finder.internalFindViewById(R.id.chart_area);
		indexAreaButton = finder.internalFindViewById(R.id.index_area);
		optionAreaButton = finder.internalFindViewById(R.id.option_area);
		radioGroup = finder.internalFindViewById(R.id.chart_settings_menu);

		// btn_default is kept only as a local, since nothing else needs it; its click calls
		// setDefault.
		View view_default = finder.internalFindViewById(R.id.btn_default);
		if (view_default != null) view_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefault();
            }
        });
		// Each of the three area tabs gets its own handler; a tab missing from the layout is
		// skipped rather than causing a NullPointerException.
		if (chartAreaButton != null) chartAreaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChartAreaTab();
            }
        });
		if (indexAreaButton != null) indexAreaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickIndexAreaTab();
            }
        });
		if (optionAreaButton != null) optionAreaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOptionAreaTab();
            }
        });
		if (saveButton != null) saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChartFragment();
            }
        });
		if (resetButton != null) resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these lets the old view hierarchy be released while the fragment object lives
		// on, and makes internalFindViewById return null until the next onCreateView.
		rootView = null;
		saveButton = null;
		resetButton = null;
		chartAreaButton = null;
		indexAreaButton = null;
		optionAreaButton = null;
		radioGroup = null;
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChartSettingFragment> {
		@Override
		public ChartSettingFragment build() {
			// Instantiates the subclass so the lifecycle hooks above run, handing over whatever
			// arguments were gathered by the builder.
			ChartSettingFragment_ fragment_ = new ChartSettingFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
