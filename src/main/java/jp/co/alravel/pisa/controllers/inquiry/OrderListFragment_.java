/*
 * Subclass of OrderListFragment that inflates the order_list layout, binds the list view and
 * swipe-refresh fields, and routes item clicks to onListClicked. It follows the same sequence as
 * OrderDetailFragment_: onCreate registers on its own notifier, onCreateView stores the root,
 * onViewCreated fires the notifier, and onDestroyView clears the root and both fields.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.order.Order;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderListFragment_ extends OrderListFragment implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		if (contentView_ == null) {
			return null;
		}
		return contentView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initListView is reached through this call, so it runs only after the fields are bound
		// for the new view.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.order_list, container, false);
		}
		return contentView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// Nulled so the fragment does not keep the destroyed list and refresh layout reachable.
		this.listView = null;
		this.swipeRefresh = null;
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
		swipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh);

		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter item is cast to Order, so the list's adapter must supply Order
					// items or the click throws ClassCastException.
					OrderListFragment_.this.onListClicked((Order) parent.getAdapter().getItem(position));
				}
			});
		}
		// initListView runs on every binding, even when the list view is missing from the layout
		// and listView is null.
		initListView();
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderListFragment> {

		/**
		 * Creates this subclass so the view binding applies, with the builder's arguments
		 * attached.
		 */
		@Override
		public OrderListFragment build() {
			OrderListFragment_ fragment_ = new OrderListFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
