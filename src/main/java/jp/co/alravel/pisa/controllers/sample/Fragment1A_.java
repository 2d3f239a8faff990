/*
 * A MenuTabWithNext fragment that inflates layout fragment1a when the superclass's onCreateView
 * returns null and keeps that root for internalFindViewById. onCreate makes its own notifier
 * current around init_ and super.onCreate, then restores the previous one. init_ registers this
 * fragment during that window, so the notifyViewChanged call in onViewCreated calls back
 * onViewChanged, which binds the view with id next to next(). builder() creates instances with
 * their arguments set.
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

public final class Fragment1A_ extends MenuTabWithNext implements HasViews, OnViewChangedListener {

	private View rootView;

	private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment1a, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injectionHelper.notifyViewChanged(this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (rootView == null ? null : ((T) rootView.findViewById(id)));
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		View view_next = hasViews.internalFindViewById(R.id.next);
		// If the layout has no view with id next, no click handler is set and nothing fails.
		if (view_next != null) {
			view_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1A_.this.next();
				}
			});
		}
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MenuTabWithNext> {
		@Override
		public MenuTabWithNext build() {
			Fragment1A_ fragment_ = new Fragment1A_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
