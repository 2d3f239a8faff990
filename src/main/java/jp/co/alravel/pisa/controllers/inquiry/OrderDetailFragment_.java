/*
 * Subclass of OrderDetailFragment that inflates the order detail layout, binds its views to the
 * parent's fields through the AndroidAnnotations view-change mechanism, and wires the back, modify
 * and cancel clicks. onCreate registers this fragment on its own notifier. onCreateView keeps the
 * root in contentView_, and onViewCreated fires the notifier so onViewChanged looks up every view
 * by id and attaches the click handlers. internalFindViewById searches only contentView_, so a
 * lookup before onCreateView or after onDestroyView returns null. onDestroyView clears the root
 * and every bound field once the view hierarchy is gone.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailFragment_ extends OrderDetailFragment implements HasViews, OnViewChangedListener {

	/**
	 * Notifier owned by this fragment; it holds the listener registered in init_ and is fired once
	 * per view creation in onViewCreated.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		// With no root to search, callers get null rather than an exception.
		if (contentView_ == null) {
			return null;
		}
		return contentView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The static registration in init_ goes to whichever notifier is current, so this one is
		// swapped in first and the previous one restored afterwards; without the swap,
		// onViewChanged would not be called from this fragment's notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Registration happens before super.onCreate, so the listener is in place before the
		// parent's own onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view returned by the parent takes precedence; the order_detail layout is inflated only
		// when the parent returns null. attachToRoot is false because the fragment manager adds
		// the view to the container itself.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.order_detail, container, false);
		}
		return contentView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Clearing the root makes internalFindViewById return null until the next onCreateView.
		contentView_ = null;
		// Each field assigned in onViewChanged is nulled here, so the fragment does not keep the
		// destroyed view tree reachable while the fragment itself lives on.
		this.scrollView = null;
		this.codeText = null;
		this.exchangeText = null;
		this.nameText = null;
		this.identifierText = null;
		this.parentIdText = null;
		this.codeNameText = null;
		this.exchangeNameText = null;
		this.buySellText = null;
		this.accountTypeText = null;
		this.execTypeText = null;
		this.priceConditionText = null;
		this.priceTypeText = null;
		this.priceView = null;
		this.amountView = null;
		this.statusText = null;
		this.acceptDateView = null;
		this.marketOrderDateView = null;
		this.expirationText = null;
		this.expirationDateView = null;
		this.channelText = null;
		this.orderTypeText = null;
		this.triggerWatchText = null;
		this.triggerPriceView = null;
		this.triggerText = null;
		this.specialStatusText = null;
		this.stopPriceTypeText = null;
		this.stopPriceView = null;
		this.triggerAcceptDateView = null;
		this.executionDateView = null;
		this.accountDateView = null;
		this.executionTimeView = null;
		this.executionExchangeText = null;
		this.executionAmountView = null;
		this.executionPriceView = null;
		this.tradePriceView = null;
		this.executionStatusText = null;
		this.settleAmountView = null;
		this.chargeView = null;
		this.pointView = null;
		this.exciseTaxView = null;
		this.expensesView = null;
		this.lotDistributionContainer = null;
		this.executionDetailContainer = null;
		this.buttonContainer = null;
		this.modifyButton = null;
		this.cancelView = null;
	}

	/**
	 * Returns a builder whose build creates this subclass rather than the parent, so the view
	 * binding here takes effect.
	 */
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// Runs once per view creation, after onCreateView has set contentView_. The casts assume
		// the layout's view types match the fields; an id missing from the layout leaves its field
		// null.
		scrollView = (OrderDetailScrollView) hasViews.internalFindViewById(R.id.scroll_view);
		codeText = (TextView) hasViews.internalFindViewById(R.id.symbol_code);
		exchangeText = (TextView) hasViews.internalFindViewById(R.id.exchange_name);
		nameText = (TextView) hasViews.internalFindViewById(R.id.symbol_name);
		identifierText = (TextView) hasViews.internalFindViewById(R.id.accept_no);
		parentIdText = (TextView) hasViews.internalFindViewById(R.id.parent_order_no);
		codeNameText = (TextView) hasViews.internalFindViewById(R.id.symbol);
		exchangeNameText = (TextView) hasViews.internalFindViewById(R.id.exchange);
		buySellText = (TextView) hasViews.internalFindViewById(R.id.buy_sell);
		accountTypeText = (TextView) hasViews.internalFindViewById(R.id.order_account_type);
		execTypeText = (TextView) hasViews.internalFindViewById(R.id.order_exec_type);
		priceConditionText = (TextView) hasViews.internalFindViewById(R.id.price_condition);
		priceTypeText = (TextView) hasViews.internalFindViewById(R.id.order_price_type);
		priceView = (PriceView) hasViews.internalFindViewById(R.id.order_price);
		amountView = (NumberTextView) hasViews.internalFindViewById(R.id.order_amount);
		statusText = (TextView) hasViews.internalFindViewById(R.id.order_status);
		acceptDateView = (DateTextView) hasViews.internalFindViewById(R.id.order_accept_datetime);
		marketOrderDateView = (DateTextView) hasViews.internalFindViewById(R.id.market_accept_time);
		expirationText = (TextView) hasViews.internalFindViewById(R.id.order_expiration_type);
		expirationDateView = (DateTextView) hasViews.internalFindViewById(R.id.order_expiration_date);
		channelText = (TextView) hasViews.internalFindViewById(R.id.first_order_channel);
		orderTypeText = (TextView) hasViews.internalFindViewById(R.id.special_order_type);
		triggerWatchText = (TextView) hasViews.internalFindViewById(R.id.trigger_watch_type);
		triggerPriceView = (PriceView) hasViews.internalFindViewById(R.id.trigger_price);
		triggerText = (TextView) hasViews.internalFindViewById(R.id.trigger_price_text);
		specialStatusText = (TextView) hasViews.internalFindViewById(R.id.special_order_status);
		stopPriceTypeText = (TextView) hasViews.internalFindViewById(R.id.special_order_price_type);
		stopPriceView = (PriceView) hasViews.internalFindViewById(R.id.special_order_price);
		triggerAcceptDateView = (DateTextView) hasViews.internalFindViewById(R.id.special_order_datetime);
		executionDateView = (DateTextView) hasViews.internalFindViewById(R.id.execution_date);
		accountDateView = (DateTextView) hasViews.internalFindViewById(R.id.delivery_date);
		executionTimeView = (DateTextView) hasViews.internalFindViewById(R.id.execution_time);
		executionExchangeText = (TextView) hasViews.internalFindViewById(R.id.execution_exchange);
		executionAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.execution_amount);
		executionPriceView = (PriceView) hasViews.internalFindViewById(R.id.execution_price);
		tradePriceView = (NumberTextView) hasViews.internalFindViewById(R.id.execution_trade_amount);
		executionStatusText = (TextView) hasViews.internalFindViewById(R.id.execution_status);
		settleAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.settle_amount);
		chargeView = (NumberTextView) hasViews.internalFindViewById(R.id.commission);
		pointView = (NumberTextView) hasViews.internalFindViewById(R.id.amount_applied_points);
		exciseTaxView = (NumberTextView) hasViews.internalFindViewById(R.id.consuption_tax);
		expensesView = (NumberTextView) hasViews.internalFindViewById(R.id.sundry_expenses);
		lotDistributionContainer = (ViewGroup) hasViews.internalFindViewById(R.id.stock_division_info);
		executionDetailContainer = (ViewGroup) hasViews.internalFindViewById(R.id.stock_division_info_list);
		// buttonContainer and cancelView are assigned without a cast, so the generic return type
		// is inferred from their field types.
		buttonContainer = hasViews.internalFindViewById(R.id.button_area);
		modifyButton = (Button) hasViews.internalFindViewById(R.id.modify_order);
		cancelView = hasViews.internalFindViewById(R.id.cancel_order);
		// The back view is kept only in a local variable, which is used to attach its click
		// handler.
		View view_back = hasViews.internalFindViewById(R.id.back);

		// Each listener is attached only when its view exists in the layout, so a layout without
		// one of these ids still binds without failing.
		if (view_back != null) {
			view_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderDetailFragment_.this.doBack();
				}
			});
		}
		if (modifyButton != null) {
			modifyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderDetailFragment_.this.doModify();
				}
			});
		}
		if (cancelView != null) {
			cancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderDetailFragment_.this.doCancel();
				}
			});
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// The parent's onViewCreated runs before the fields are bound for this view, so it cannot
		// use them yet; the notify call that follows sets them.
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Registers this fragment on the notifier that onCreate has made current.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}


	/**
	 * Builder for this fragment; the arguments collected by FragmentBuilder are attached with
	 * setArguments before the instance is returned.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderDetailFragment> {

		@Override
		public OrderDetailFragment build() {
			OrderDetailFragment_ fragment_ = new OrderDetailFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
