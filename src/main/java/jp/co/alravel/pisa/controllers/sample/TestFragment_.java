/*
 * Subclass of TestFragment that inflates the sample test layout when the base class supplies no
 * view, and keeps the root for internalFindViewById. It binds nothing itself. init_ is empty and
 * the class is not an OnViewChangedListener, so the notification in onViewCreated reaches only
 * listeners registered while the base onCreate ran.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the empty sample test layout; TestFragment has no views or handlers to bind.
 */
public final class TestFragment_ extends TestFragment implements
		HasViews {

	private View rootView_;

	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	/**
	 * Empty, so the notifier swap in onCreate only catches registrations made by the base class.
	 */
	private void init_(Bundle savedInstanceState) {
	}

	@Override
	@SuppressWarnings("unchecked")
	public final <T extends View> T internalFindViewById(int id) {
		return rootView_ == null ? null : (T) rootView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(viewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView_ == null) {
			// attachToRoot is false, which leaves adding the view to the container to the fragment
			// manager.
			rootView_ = inflater.inflate(R.layout.sample_test, container, false);
		}
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Lets internalFindViewById return null once the view is gone, instead of searching the
		// old hierarchy.
		rootView_ = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_
			extends
			FragmentBuilder<FragmentBuilder_, TestFragment> {

		@Override
		public TestFragment build() {
			// Creates this subclass so the layout fallback applies. args holds the builder's
			// arguments.
			TestFragment_ fragment_ = new TestFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
