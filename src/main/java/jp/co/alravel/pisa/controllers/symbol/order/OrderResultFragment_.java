package jp.co.alravel.pisa.controllers.symbol.order;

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

/**
 * Subclass of OrderCompleteFragment that shows the order result. It binds the buy/sell text and
 * the acceptance message and number, and wires the buttons that go to the order list and to the
 * order detail. As in the other generated fragments, onCreate registers it on a private notifier,
 * onViewCreated fires that notifier, and onViewChanged then binds the views and calls the three
 * init methods. Unlike the others, onCreateView inflates the order_result layout itself when the
 * parent supplies no view.
 */
public final class OrderResultFragment_ extends OrderCompleteFragment implements HasViews, OnViewChangedListener {

	private View rootView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		if (rootView_ == null) {
			return null;
		}
		return rootView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If the parent provides no view, the order_result layout is inflated instead. It is not
		// attached to the container (false), because the fragment manager adds the returned view
		// itself.
		rootView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView_ == null) {
			rootView_ = inflater.inflate(R.layout.order_result, container, false);
		}
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The old view tree and its three text fields are released. internalFindViewById returns
		// null until a new view is created.
		rootView_ = null;
		buySellText = null;
		acceptMessageText = null;
		acceptNoText = null;
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		buySellText = (TextView) hasViews.internalFindViewById(R.id.buy_sell);
		acceptMessageText = (TextView) hasViews.internalFindViewById(R.id.accept_message);
		acceptNoText = (TextView) hasViews.internalFindViewById(R.id.accept_no);
		// The two navigation views are used only to attach listeners. They are skipped if their
		// ids are absent from the layout.
		View gotoOrderList = hasViews.internalFindViewById(R.id.goto_order_list);
		View gotoOrderDetail = hasViews.internalFindViewById(R.id.goto_order_detail);
		if (gotoOrderList != null) {
			gotoOrderList.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderResultFragment_.this.gotoOrderList();
				}
			});
		}
		if (gotoOrderDetail != null) {
			gotoOrderDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderResultFragment_.this.gotoOrderDetail();
				}
			});
		}
		// These initialize the texts and run only after all three fields are bound.
		initBuySell();
		initAcceptMessage();
		initAcceptNo();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding happens after the parent's onViewCreated has returned.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderCompleteFragment> {

		@Override
		public OrderCompleteFragment build() {
			// The builder's return type is the parent class, but the instance is always this
			// subclass, so binding takes place.
			OrderResultFragment_ fragment_ = new OrderResultFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
