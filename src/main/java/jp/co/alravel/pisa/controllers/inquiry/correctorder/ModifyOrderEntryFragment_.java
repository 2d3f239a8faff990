/*
 * Binds the order-modify entry screen on top of CorrectOrderEditFragment. onCreate swaps in this
 * fragment's OnViewChangedNotifier so init_ registers the fragment as its listener. onCreateView
 * inflates modify_order_entry unless the superclass supplies a view. onViewCreated fires the
 * notifier, and onViewChanged binds the inherited view fields, wires the price-type, back and
 * modify buttons, and runs the init methods. onDestroyView drops every bound reference, and
 * builder() creates instances carrying the given arguments.
 */
package jp.co.alravel.pisa.controllers.inquiry.correctorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.share.StockPricePanel;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.StockAmountSpinInputView;
import jp.co.alravel.pisa.viewcomponents.StockPriceSpinInputView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.GeneralMarginInventoryTypeTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/** 注文訂正確認フラグメント クラス。 */
public final class ModifyOrderEntryFragment_ extends CorrectOrderEditFragment
		implements HasViews, OnViewChangedListener {

	/**
	 * Set in onCreateView and cleared in onDestroyView; lookups return null while it is unset.
	 */
	private View rootView;

	/**
	 * This fragment's own notifier, installed in onCreate and fired in onViewCreated.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Before onCreateView or after onDestroyView there is no view, so every lookup gives null.
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment's notifier becomes the current one only while init_ and super.onCreate run,
		// so registration attaches to it; the previous notifier is then restored.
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
		// A view from the superclass takes priority, and the layout is inflated only when it
		// returns null.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.modify_order_entry, container,
					false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Every bound field is cleared after super.onDestroyView so no destroyed views are held;
		// the next onViewChanged binds them again.
		rootView = null;
		tradeTypeView = null;
		stockPricePanel = null;
		formLayout = null;
		acceptNoView = null;
		acceptDatetimeView = null;
		exchangeView = null;
		buySellView = null;
		amountView = null;
		executionAmountView = null;
		amountInput = null;
		tradingUnitView = null;
		priceTypeBeforeView = null;
		priceBeforeView = null;
		priceTypeAfterView = null;
		priceAfterInput = null;
		priceRangeLayout = null;
		upperLimitView = null;
		lowerLimitView = null;
		noPriceLimitView = null;
		execTypeView = null;
		modifiableView = null;
		modifyButton = null;
		generalMarginView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Notifying after super.onViewCreated means onViewChanged runs with rootView already set,
		// so lookups succeed.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		formLayout = (FormLinearLayout) hasViews
				.internalFindViewById(R.id.order_entry);
		stockPricePanel = (StockPricePanel) hasViews
				.internalFindViewById(R.id.stock_price_panel);
		tradeTypeView = (TextView) hasViews
				.internalFindViewById(R.id.trade_type_string);
		acceptNoView = (TextView) hasViews.internalFindViewById(R.id.accept_no);
		acceptDatetimeView = (DateTextView) hasViews
				.internalFindViewById(R.id.accept_datetime);
		exchangeView = (TextView) hasViews.internalFindViewById(R.id.exchange);
		buySellView = (TextView) hasViews.internalFindViewById(R.id.buy_sell);
		amountView = (NumberTextView) hasViews.internalFindViewById(R.id.amount_before);
		executionAmountView = (NumberTextView) hasViews
				.internalFindViewById(R.id.lot_distribution);
		amountInput = (StockAmountSpinInputView) hasViews
				.internalFindViewById(R.id.amount_after);
		tradingUnitView = (NumberTextView) hasViews
				.internalFindViewById(R.id.amount_unit);
		priceTypeBeforeView = (TextView) hasViews
				.internalFindViewById(R.id.price_type_before);
		priceBeforeView = (PriceView) hasViews.internalFindViewById(R.id.price_before);
		priceTypeAfterView = (TextView) hasViews
				.internalFindViewById(R.id.price_type_after);
		priceAfterInput = (StockPriceSpinInputView) hasViews
				.internalFindViewById(R.id.price_after);
		priceRangeLayout = hasViews.internalFindViewById(R.id.price_range);
		upperLimitView = (PriceView) hasViews
				.internalFindViewById(R.id.price_upper_limit);
		lowerLimitView = (PriceView) hasViews
				.internalFindViewById(R.id.price_lower_limit);
		noPriceLimitView = hasViews.internalFindViewById(R.id.price_range_none);
		execTypeView = (TextView) hasViews.internalFindViewById(R.id.order_exec_type);
		modifiableView = (TextView) hasViews
				.internalFindViewById(R.id.correct_modifiable);
		modifyButton = (Button) hasViews
				.internalFindViewById(R.id.confirm_modify_order);
		generalMarginView = (GeneralMarginInventoryTypeTextView) hasViews
				.internalFindViewById(R.id.gnl_mrg_inventory_type);
		View priceTypeButtonView = hasViews
				.internalFindViewById(R.id.button_price_type);
		View view = hasViews.internalFindViewById(R.id.back);
		// Each listener is attached only when its view exists in the layout, so a missing button
		// is skipped rather than failing.
		if (priceTypeButtonView != null) {
			priceTypeButtonView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							onClickPriceTypeButton();
						}
					});
		}
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doBack();
				}
			});
		}
		if (modifyButton != null) {
			modifyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doModify();
				}
			});
		}
		// The init calls run only after every field above is bound and the listeners are wired, in
		// the order listed.
		initStockPriceSpinnerDelegate();
		initErrorDialog();
		initPriceTypeDialog();
		initTradeTypeString();
		initAcceptNo();
		initAcceptDatetime();
		initBuySell();
		initExchange();
		initAmount();
		initLotDistribution();
		initmAmountErrorDialog();
		initPriceBefore();
		updateGeneralMarginInventoryTypeTextView();
		initOrderExecType();
		initModifiable();
	}

	/**
	 * Gathers arguments and builds a ModifyOrderEntryFragment_ typed as CorrectOrderEditFragment.
	 */
	public static class FragmentBuilder_
			extends
			FragmentBuilder<FragmentBuilder_, CorrectOrderEditFragment> {

		@Override
		public CorrectOrderEditFragment build() {
			ModifyOrderEntryFragment_ fragment_ = new ModifyOrderEntryFragment_();
			// The accumulated arguments are attached before the fragment is returned.
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
