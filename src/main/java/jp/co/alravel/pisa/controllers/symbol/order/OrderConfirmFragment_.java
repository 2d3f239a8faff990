/*
 * Subclass of the order confirmation fragment that binds its layout to the parent's view fields,
 * attaches the click handlers and runs the parent's setup methods once the view exists. onCreate
 * registers this fragment on a private notifier, and onCreateView keeps the root view the parent
 * returns. onViewCreated fires the notifier, which makes onViewChanged look up every view, wire
 * the correct, stop and order buttons, and call the init methods in a fixed order. onDestroyView
 * clears all of these references. Instances are meant to come from builder(), so the binding
 * subclass is the one created.
 */
package jp.co.alravel.pisa.controllers.symbol.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.share.StockPricePanel;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderConfirmFragment_ extends OrderConfirmFragment implements HasViews, OnViewChangedListener {

	/**
	 * Holds the view tree from onCreateView until onDestroyView. It is the only source for
	 * internalFindViewById.
	 */
	private View rootView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Callers should obtain the fragment here rather than with new OrderConfirmFragment(), because
	 * only this subclass binds views and listeners.
	 */
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		// Before onCreateView or after onDestroyView there is no tree to search, so any lookup
		// then yields null.
		if (rootView_ == null) {
			return null;
		}
		return rootView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The private notifier stays installed across both this registration and the parent's
		// onCreate, so listeners registered during either go to it. The previous notifier is
		// restored afterwards, which keeps nested registrations separate.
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
		// No layout is inflated here as a fallback. If the parent returns null, rootView_ is null
		// and every field bound later stays null.
		rootView_ = super.onCreateView(inflater, container, savedInstanceState);
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		// After the parent has torn down its view, every reference to the old tree is dropped so
		// the fragment does not keep it alive. The fields stay null until the next onViewCreated
		// binds a new tree.
		super.onDestroyView();
		rootView_ = null;
		formLayout = null;
		stockPricePanel = null;
		expirationNoticeText = null;
		exchangeText = null;
		buySellText = null;
		marginTradeTypeText = null;
		amountView = null;
		orderTypeText = null;
		priceTypeText = null;
		priceView = null;
		triggerConditionText = null;
		triggerPriceView = null;
		stopPriceView = null;
		execTypeText = null;
		equityPurchasePriceView = null;
		marginPurchasePriceView = null;
		expirationTypeText = null;
		orderExpirationDateView = null;
		supposeDueDateView = null;
		dueDateView = null;
		accountTypeText = null;
		closeTargetContainer = null;
		tradePasswordRow = null;
		tradePasswordInput = null;
		orderButton = null;
		copyrightLicenseText = null;
		copyrightAssociationText = null;
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		formLayout = (FormLinearLayout) hasViews.internalFindViewById(R.id.order_confirm);
		stockPricePanel = (StockPricePanel) hasViews.internalFindViewById(R.id.stock_price_panel);
		expirationNoticeText = (TextView) hasViews.internalFindViewById(R.id.expiration_notice);
		exchangeText = (TextView) hasViews.internalFindViewById(R.id.exchange);
		buySellText = (TextView) hasViews.internalFindViewById(R.id.buy_sell);
		marginTradeTypeText = (TextView) hasViews.internalFindViewById(R.id.margin_trade_type);
		amountView = (NumberTextView) hasViews.internalFindViewById(R.id.amount);
		orderTypeText = (TextView) hasViews.internalFindViewById(R.id.order_type);
		priceTypeText = (TextView) hasViews.internalFindViewById(R.id.order_price_type);
		priceView = (PriceView) hasViews.internalFindViewById(R.id.price);
		triggerConditionText = (TextView) hasViews.internalFindViewById(R.id.trigger_condition);
		triggerPriceView = (PriceView) hasViews.internalFindViewById(R.id.trigger_price);
		stopPriceView = (PriceView) hasViews.internalFindViewById(R.id.stop_price);
		execTypeText = (TextView) hasViews.internalFindViewById(R.id.order_exec_type);
		equityPurchasePriceView = (NumberTextView) hasViews.internalFindViewById(R.id.equity_purchase_price);
		marginPurchasePriceView = (NumberTextView) hasViews.internalFindViewById(R.id.margin_purchase_price);
		expirationTypeText = (TextView) hasViews.internalFindViewById(R.id.expiration_type_selected);
		orderExpirationDateView = (DateTextView) hasViews.internalFindViewById(R.id.order_expiration_date);
		supposeDueDateView = (DateTextView) hasViews.internalFindViewById(R.id.suppose_due_date);
		dueDateView = (DateTextView) hasViews.internalFindViewById(R.id.due_date);
		accountTypeText = (TextView) hasViews.internalFindViewById(R.id.account_type);
		closeTargetContainer = (ViewGroup) hasViews.internalFindViewById(R.id.close_target);
		// No cast is applied, so this relies on the generic return type matching the field's
		// declared type.
		tradePasswordRow = hasViews.internalFindViewById(R.id.trade_password_field);
		tradePasswordInput = (TextView) hasViews.internalFindViewById(R.id.trade_password);
		orderButton = (Button) hasViews.internalFindViewById(R.id.do_execute);
		copyrightLicenseText = (TextView) hasViews.internalFindViewById(R.id.copyright_liscense);
		copyrightAssociationText = (TextView) hasViews.internalFindViewById(R.id.copyright_association);
		// The correct and stop views are only needed for their click listeners, so they are kept
		// as locals, not fields.
		View correct = hasViews.internalFindViewById(R.id.correct);
		View stop = hasViews.internalFindViewById(R.id.stop);
		// Each listener is attached only if its id exists in the layout. A missing view silently
		// gets no handler instead of throwing.
		if (correct != null) {
			correct.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderConfirmFragment_.this.correct();
				}
			});
		}
		if (stop != null) {
			stop.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderConfirmFragment_.this.stop();
				}
			});
		}
		if (orderButton != null) {
			orderButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderConfirmFragment_.this.order();
				}
			});
		}
		// These run only after every field is assigned and every listener is attached, so each
		// init method can read any bound view. They run in exactly this listed order.
		initErrorDialog();
		initExpirationNotice();
		initExchange();
		initBuySell();
		initMarginTradeType();
		initAmount();
		initPrice();
		initTriggerCondition();
		initOrderExecType();
		initEquityPurchasePrice();
		initMarginPurchasePrice();
		initExpirationType();
		initOrderExpirationDate();
		initSupposeDueDate();
		initDueDate();
		initAccountType();
		initCloseTarget();
		initTradePassword();
		initCopyright();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The parent's onViewCreated runs first, while the fields from this binding are not yet
		// assigned. Binding and the init methods happen only after it returns.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderConfirmFragment> {

		@Override
		public OrderConfirmFragment build() {
			// The arguments accumulated in the builder become the fragment's arguments before it
			// is returned as the parent type.
			OrderConfirmFragment_ fragment_ = new OrderConfirmFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
