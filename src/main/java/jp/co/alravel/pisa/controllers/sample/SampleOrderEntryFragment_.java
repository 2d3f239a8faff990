/*
 * Subclass of SampleOrderEntryFragment that supplies the sample order entry layout when the base
 * class gives none. It also wires the next button to the base class's next method. onCreate
 * registers this object on a private notifier, and onCreateView keeps the root view. onViewCreated
 * then fires that notifier, so onViewChanged can find the button through internalFindViewById.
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
 * Binds the sample order entry's next button to SampleOrderEntryFragment.next.
 */
public final class SampleOrderEntryFragment_ extends SampleOrderEntryFragment implements HasViews, OnViewChangedListener {

	/**
	 * Cleared in onDestroyView, so lookups made after the view is torn down return null instead of
	 * searching a dead hierarchy.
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
		// Swapping in the private notifier ties the registration in init_ to this instance.
		// Restoring the old one afterwards keeps later registrations by other objects from
		// attaching here.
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
			rootView_ = inflater.inflate(R.layout.sample_order_entry, container, false);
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
		View view_next = hasViews.internalFindViewById(R.id.next);
		// If the layout lacks the next id, no handler is set and a tap does nothing.
		if (view_next != null) {
			view_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SampleOrderEntryFragment_.this.next();
				}
			});
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the base onViewCreated, once the root view is stored, so the lookup in
		// onViewChanged can find the button.
		viewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, SampleOrderEntryFragment> {
		@Override
		public SampleOrderEntryFragment build() {
			// args is the Bundle the builder collected before build was called.
			SampleOrderEntryFragment_ fragment_ = new SampleOrderEntryFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
