/*
 * Subclass of SampleOrderConfirmFragment that inflates the sample order confirmation layout and
 * hooks its order and cancel buttons to the base class's order and cancel methods. The fragment
 * lifecycle fixes the order of work. onCreate registers this object on its own notifier, and
 * onCreateView stores the root view. onViewCreated then fires that notifier, which calls
 * onViewChanged to find the buttons through internalFindViewById. Callers get an instance through
 * builder(), so these hooks run.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the sample order confirmation's order and cancel buttons to SampleOrderConfirmFragment.
 */
public final class SampleOrderConfirmFragment_ extends SampleOrderConfirmFragment implements HasViews, OnViewChangedListener {

	/**
	 * Root of the inflated hierarchy. It is null before onCreateView and after onDestroyView, and
	 * internalFindViewById returns null at those times.
	 */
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
		// Makes this fragment's notifier current while init_ and the base onCreate run, so
		// registrations made then land on it. The previous notifier is put back afterwards.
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
			// Used only when the base class returns no view. attachToRoot is false because the
			// fragment manager adds the returned view to the container.
			rootView_ = inflater.inflate(R.layout.sample_order_confirm, container, false);
		}
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		rootView_ = null;
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		View view_order = hasViews.internalFindViewById(R.id.order);
		View view_cancel = hasViews.internalFindViewById(R.id.cancel);
		// An id missing from the layout gives null and is skipped, which leaves that button
		// without a handler.
		if (view_order != null) {
			view_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SampleOrderConfirmFragment_.this.order();
				}
			});
		}
		if (view_cancel != null) {
			view_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SampleOrderConfirmFragment_.this.cancel();
				}
			});
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Binding happens after the base onViewCreated returns, so the button listeners are not
		// yet set while it runs.
		super.onViewCreated(view, savedInstanceState);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, SampleOrderConfirmFragment> {
		@Override
		public SampleOrderConfirmFragment build() {
			// Builds this subclass rather than the base type, so the lifecycle hooks above take
			// effect. args carries whatever the builder collected.
			SampleOrderConfirmFragment_ fragment_ = new SampleOrderConfirmFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
