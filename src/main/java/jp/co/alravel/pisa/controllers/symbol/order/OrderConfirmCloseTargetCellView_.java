/*
 * Subclass that turns the cell into a working view: it inflates the
 * order_confirm_close_target_record layout into itself and binds the child views to the parent's
 * protected fields. Each constructor registers this instance as the listener of its own private
 * notifier. onFinishInflate then inflates once and fires that notifier, and onViewChanged looks
 * the children up by id. The framework calls onFinishInflate after XML inflation, while the build
 * factories call it themselves for cells created in code.
 */
package jp.co.alravel.pisa.controllers.symbol.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderConfirmCloseTargetCellView_ extends OrderConfirmCloseTargetCellView implements HasViews, OnViewChangedListener {

	/**
	 * Makes sure the layout is inflated only once, even if onFinishInflate runs again, so the
	 * children are not added to this LinearLayout twice.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public OrderConfirmCloseTargetCellView_(Context context) {
		super(context);
		init_();
	}

	public OrderConfirmCloseTargetCellView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * Code-created views never get onFinishInflate from the framework, so it is called here.
	 * Without it no layout is inflated, every field stays null, and updateView fails.
	 */
	public static OrderConfirmCloseTargetCellView build(Context context) {
		OrderConfirmCloseTargetCellView_ instance = new OrderConfirmCloseTargetCellView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static OrderConfirmCloseTargetCellView build(Context context, AttributeSet attrs) {
		OrderConfirmCloseTargetCellView_ instance = new OrderConfirmCloseTargetCellView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// Registration goes to whichever notifier is current, so this view's own notifier is
		// swapped in first. The previous notifier is then restored, so an enclosing component that
		// is creating its own listeners is not disturbed.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		// Lookups search only this cell's own view tree.
		return findViewById(id);
	}

	@Override
	public final void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Passing this as the root attaches the layout's children directly under this
			// LinearLayout.
			inflate(getContext(), R.layout.order_confirm_close_target_record, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// The superclass call runs on every invocation, including repeats where inflation was
		// skipped.
		super.onFinishInflate();
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// Each id must exist in the inflated layout with the cast type. A wrong type throws
		// ClassCastException, and a missing id leaves the field null.
		buySellText = (TextView) hasViews.internalFindViewById(R.id.buy_sell_type);
		marginTradeText = (TextView) hasViews.internalFindViewById(R.id.margin_trade_type);
		accountTypeText = (TextView) hasViews.internalFindViewById(R.id.account_type);
		profitOrLossView = (PriceView) hasViews.internalFindViewById(R.id.profit_or_loss);
		contractPriceView = (PriceView) hasViews.internalFindViewById(R.id.contract_price);
		contractDateView = (DateTextView) hasViews.internalFindViewById(R.id.contract_date);
		dueDateView = (DateTextView) hasViews.internalFindViewById(R.id.due_date);
		closeOrderView = (NumberTextView) hasViews.internalFindViewById(R.id.close_order);
		closeAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.close_amount);
	}
}
