/*
 * Binds the order-modify completion screen on top of CorrectOrderFragment2, in the same way as the
 * entry screen. onCreate registers the fragment with its own notifier, and onCreateView inflates
 * modify_order_result unless the superclass supplies a view. onViewCreated triggers onViewChanged,
 * which binds three labels, wires the detail and list buttons, and then fills buy/sell and the
 * accept message.
 */
package jp.co.alravel.pisa.controllers.inquiry.correctorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/** 注文訂正完了フラグメント クラス。 */
public final class ModifyOrderResultFragment_ extends CorrectOrderFragment2
		implements HasViews, OnViewChangedListener {

	/**
	 * Holds the inflated view between onCreateView and onDestroyView.
	 */
	private View rootView;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// No view exists before creation or after destruction, so lookups return null.
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This notifier stays current only during init_ and super.onCreate; the previous one is
		// restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The result layout is inflated only when the superclass returns no view.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.modify_order_result,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The root and the three labels are released here and bound again on the next
		// onViewChanged.
		rootView = null;
		buySellLabel = null;
		acceptTitle = null;
		acceptDetail = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewChanged runs here, after rootView is set.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		buySellLabel = (TextView) hasViews.internalFindViewById(R.id.buy_sell);
		acceptTitle = (TextView) hasViews.internalFindViewById(R.id.accept_message);
		acceptDetail = (TextView) hasViews.internalFindViewById(R.id.accept_no);
		View orderDetailButtonView = hasViews
				.internalFindViewById(R.id.goto_order_detail);
		View orderListButtonView = hasViews.internalFindViewById(R.id.goto_order_list);
		// A button missing from the layout simply gets no listener.
		if (orderDetailButtonView != null) {
			orderDetailButtonView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							gotoOrderDetail();
						}
					});
		}
		if (orderListButtonView != null) {
			orderListButtonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					gotoOrderList();
				}
			});
		}
		// The labels are filled only after binding, since these calls run last.
		initBuySell();
		initAcceptMessage();
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, CorrectOrderFragment2> {

		@Override
		public CorrectOrderFragment2 build() {
			// The builder's arguments are attached to the new fragment.
			ModifyOrderResultFragment_ fragment_ = new ModifyOrderResultFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
