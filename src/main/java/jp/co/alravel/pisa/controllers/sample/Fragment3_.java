/*
 * Binds a chart-sample layout to ChartSampleFragment: three DateTextView fields and four buttons,
 * each button calling one no-argument superclass method. Registration happens in onCreate under
 * this instance's notifier, and the lookups happen in onViewChanged once onViewCreated fires it.
 * After wiring, onViewChanged calls initDateTextView and then test, so both run with the date
 * fields already assigned. onDestroyView clears the root and the three date fields.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Fragment3_ extends ChartSampleFragment implements HasViews, OnViewChangedListener {

	private View rootView_;
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final <T extends View> T internalFindViewById(int id) {
		return rootView_ == null ? null : (T) rootView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Only while this notifier is installed does the registration in init_ go to it; the old
		// one is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView_ == null) {
			// fragment3_1 is inflated only when the superclass returns no view.
			rootView_ = inflater.inflate(R.layout.fragment3_1, container, false);
		}
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		rootView_ = null;
		// These three are the only view fields set in onViewChanged; clearing them drops every
		// reference into the destroyed view tree.
		startDateView = null;
		endDateView = null;
		dateView = null;
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// The date fields are assigned without a null check, unlike the buttons below, so each is
		// null if the layout lacks its id.
		startDateView = (DateTextView) hasViews.internalFindViewById(R.id.dateTextView);
		endDateView = (DateTextView) hasViews.internalFindViewById(R.id.dateTextView2);
		dateView = (DateTextView) hasViews.internalFindViewById(R.id.dateTextView3);
		View view_async1 = hasViews.internalFindViewById(R.id.async1);
		View view_async2 = hasViews.internalFindViewById(R.id.async2);
		View view_bar_test1 = hasViews.internalFindViewById(R.id.bar_test1);
		View view_bar_test2 = hasViews.internalFindViewById(R.id.bar_test2);
		if (view_async1 != null) {
			view_async1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment3_.this.doTask1();
				}
			});
		}
		if (view_async2 != null) {
			view_async2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment3_.this.doTask2();
				}
			});
		}
		if (view_bar_test1 != null) {
			view_bar_test1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment3_.this.barTest1();
				}
			});
		}
		if (view_bar_test2 != null) {
			view_bar_test2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment3_.this.barTest2();
				}
			});
		}
		// initDateTextView runs before test, and both run after every listener is attached.
		initDateTextView();
		test();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, ChartSampleFragment> {
		@Override
		public ChartSampleFragment build() {
			// build() returns the new instance typed as ChartSampleFragment, carrying the
			// builder's args.
			Fragment3_ fragment_ = new Fragment3_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
