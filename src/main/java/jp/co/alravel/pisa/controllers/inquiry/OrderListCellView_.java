/*
 * Subclass of OrderListCellView that inflates the order_list_cell layout into itself and assigns
 * the parent's child-view fields. Each constructor registers this view on its own notifier.
 * onFinishInflate inflates the layout once and fires the notifier, which calls onViewChanged to
 * look up the children by id. The build factories call onFinishInflate directly, because a view
 * created in code does not receive that callback from an inflater, so cells made through build are
 * ready for updateView.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderListCellView_ extends OrderListCellView implements HasViews, OnViewChangedListener {

	/**
	 * Set on the first onFinishInflate, so later calls neither inflate the layout a second time
	 * nor rebind the fields.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public OrderListCellView_(Context context) {
		super(context);
		init_();
	}

	public OrderListCellView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		// Searches this view's own children, which exist only after onFinishInflate has inflated
		// the layout.
		return findViewById(id);
	}

	@Override
	public final void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Inflates with this view as the root, so the layout's views become children of this
			// LinearLayout.
			inflate(getContext(), R.layout.order_list_cell, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public static OrderListCellView build(Context context) {
		OrderListCellView_ instance = new OrderListCellView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static OrderListCellView build(Context context, AttributeSet attrs) {
		OrderListCellView_ instance = new OrderListCellView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// The notifier is swapped in only around registration, so the static call adds this view
		// to its own notifier and the previously current notifier is restored for other
		// components.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		stockName = (TextView) hasViews.internalFindViewById(R.id.symbol_name);
		stockCode = (TextView) hasViews.internalFindViewById(R.id.symbol_code);
		exchangeNameView = (TextView) hasViews.internalFindViewById(R.id.exchange_name);
		buySellView = (TextView) hasViews.internalFindViewById(R.id.buy_sell);
		equityMarginView = (TextView) hasViews.internalFindViewById(R.id.equity_margin);
		marginOrderTypeView = (TextView) hasViews.internalFindViewById(R.id.margin_order_type);
		orderAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.order_amount);
		orderTypeView = (TextView) hasViews.internalFindViewById(R.id.order_type);
		orderPriceView = (PriceView) hasViews.internalFindViewById(R.id.order_price);
		executionAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.execution_amount);
		orderStatusView = (TextView) hasViews.internalFindViewById(R.id.order_status);
		executionStatusView = (TextView) hasViews.internalFindViewById(R.id.execution_status);
		detailLink = hasViews.internalFindViewById(R.id.detail_link);
	}
}
