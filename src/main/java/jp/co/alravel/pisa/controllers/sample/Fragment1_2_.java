/*
 * Wires a three-tab menu layout to MenuTabHost with the same lifecycle: register during onCreate,
 * inflate fragment1_2 when the superclass gives no view, and bind in onViewChanged once
 * onViewCreated fires the notifier. All three tab views call the same click(View) method, passing
 * the tapped view so the handler can tell the tabs apart. initMenus runs after the tabs are wired.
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

public final class Fragment1_2_ extends MenuTabHost implements HasViews,
		OnViewChangedListener {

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
		// Installs this instance's notifier so the registration in init_ lands on it; the previous
		// notifier is restored once super.onCreate returns.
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
			// Used only when MenuTabHost's onCreateView returns null; it is not attached here
			// because the fragment manager adds it.
			rootView_ = inflater.inflate(R.layout.fragment1_2, container, false);
		}
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Only the root is cleared, because this class keeps no view fields of its own.
		rootView_ = null;
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		View view_tab_1a = hasViews.internalFindViewById(R.id.tab_1a);
		View view_tab_1b = hasViews.internalFindViewById(R.id.tab_1b);
		View view_tab_1c = hasViews.internalFindViewById(R.id.tab_1c);
		if (view_tab_1a != null) {
			view_tab_1a.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The same handler serves every tab; the view argument is the only thing that
					// identifies which one was tapped.
					Fragment1_2_.this.click(view);
				}
			});
		}
		if (view_tab_1b != null) {
			view_tab_1b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_2_.this.click(view);
				}
			});
		}
		if (view_tab_1c != null) {
			view_tab_1c.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_2_.this.click(view);
				}
			});
		}
		// Called after the tab listeners are set, once for each view creation.
		initMenus();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_
			extends
			FragmentBuilder<FragmentBuilder_, MenuTabHost> {
		@Override
		public MenuTabHost build() {
			// build() hands back the instance typed as MenuTabHost, with the builder's args as its
			// arguments.
			Fragment1_2_ fragment_ = new Fragment1_2_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
