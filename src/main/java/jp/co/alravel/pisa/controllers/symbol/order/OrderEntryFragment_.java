/*
 * Subclass of the order entry fragment that binds the entry form's views, spinners and buttons to
 * the parent's fields and wires the next, close-target and regulation click handlers. onCreate
 * registers it on a private notifier, onCreateView records the root view, and onViewCreated fires
 * the notifier so that onViewChanged does the lookups and runs the parent's setup and update
 * methods. onDestroyView drops every bound reference again. builder() is the intended way to get
 * an instance with arguments attached.
 */
package jp.co.alravel.pisa.controllers.symbol.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import jp.co.alravel.pisa.viewcomponents.ExpirationTypeSpinner;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.StockAmountSpinInputView;
import jp.co.alravel.pisa.viewcomponents.format.GeneralMarginInventoryTypeTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderEntryFragment_ extends OrderEntryFragment implements HasViews, OnViewChangedListener {

	/**
	 * The root view exists from onCreateView until onDestroyView, and every lookup during binding
	 * goes through it.
	 */
	private View rootView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		// While no view tree exists, lookups return null instead of failing.
		if (rootView_ == null) {
			return null;
		}
		return rootView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in for the duration of the parent's onCreate as well, then the
		// earlier one is put back. This keeps listener registration tied to this fragment.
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
		// The root view is whatever the parent's onCreateView returns. A null result leaves every
		// field unbound after onViewChanged.
		rootView_ = super.onCreateView(inflater, container, savedInstanceState);
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		// The references are cleared after the parent's teardown so the destroyed view tree can be
		// released. They are filled again only when a new view is created.
		super.onDestroyView();
		rootView_ = null;
		formLayout = null;
		amountLayout = null;
		closeTargetStateText = null;
		amountInput = null;
		lotSizeView = null;
		orderPatternSpinner = null;
		orderTypeLayout = null;
		orderTypeSpinnerLayout = null;
		orderTypeSpinner = null;
		marginTradeTypeLayout = null;
		marginTradeTypeSpinner = null;
		selectCloseTargetLayout = null;
		priceEntryLayout = null;
		accountTypeSpinner = null;
		expirationTypeSpinner = null;
		sorTypeLayout = null;
		sorTypeSpinner = null;
		submitButton = null;
		regulationButton = null;
		generalMarginInventoryTypeView = null;
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		formLayout = (FormLinearLayout) hasViews.internalFindViewById(R.id.order_entry);
		amountLayout = (ViewGroup) hasViews.internalFindViewById(R.id.layout_amount);
		closeTargetStateText = (TextView) hasViews.internalFindViewById(R.id.close_target_state);
		amountInput = (StockAmountSpinInputView) hasViews.internalFindViewById(R.id.order_amount);
		lotSizeView = (NumberTextView) hasViews.internalFindViewById(R.id.round_lot);
		orderPatternSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.order_pattern);
		orderTypeLayout = (ViewGroup) hasViews.internalFindViewById(R.id.layout_order_type);
		orderTypeSpinnerLayout = (ViewGroup) hasViews.internalFindViewById(R.id.layout_order_type_spinner);
		orderTypeSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.order_type);
		marginTradeTypeLayout = (ViewGroup) hasViews.internalFindViewById(R.id.layout_margin_trade_type);
		marginTradeTypeSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.margin_trade_type);
		selectCloseTargetLayout = (ViewGroup) hasViews.internalFindViewById(R.id.layout_select_close_target);
		priceEntryLayout = (ViewGroup) hasViews.internalFindViewById(R.id.layout_price_entry);
		accountTypeSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.order_account_type);
		expirationTypeSpinner = (ExpirationTypeSpinner) hasViews.internalFindViewById(R.id.expiration_type);
		sorTypeLayout = (ViewGroup) hasViews.internalFindViewById(R.id.layout_sor_type_spinner);
		sorTypeSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.sor_type);
		submitButton = (Button) hasViews.internalFindViewById(R.id.next);
		regulationButton = (Button) hasViews.internalFindViewById(R.id.stock_regulation);
		// This view is cast to the project's own text view type for the general margin inventory
		// type.
		generalMarginInventoryTypeView = (GeneralMarginInventoryTypeTextView) hasViews
				.internalFindViewById(R.id.gnl_mrg_inventory_type);
		// The close-target selector is needed only for its click listener and is not stored in a
		// field.
		View selectCloseTarget = hasViews.internalFindViewById(R.id.select_close_target);
		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderEntryFragment_.this.next();
				}
			});
		}
		// A click opens the close-target selection through the parent's openCloseTargetFragment.
		// If the layout has no such id, no handler is attached.
		if (selectCloseTarget != null) {
			selectCloseTarget.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderEntryFragment_.this.openCloseTargetFragment();
				}
			});
		}
		if (regulationButton != null) {
			regulationButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View view) {
					OrderEntryFragment_.this.openStockRegulationFragment();
				}
			});
		}
		// The setup and update methods run only after all fields above are assigned, in exactly
		// this order. Each one can therefore use any bound view, including the spinners and
		// layouts.
		initErrorDialog();
		initStockPriceSpinnerDelegate();
		initCloseTargetDialog();
		updateGeneralMarginInventoryTypeTextView();
		updateSorLayout();
		initMessagePopup();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The parent's onViewCreated completes before binding. Fields set here are not yet
		// available inside it on a fresh view.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderEntryFragment> {

		@Override
		public OrderEntryFragment build() {
			// The builder always creates the binding subclass and passes the collected arguments
			// to it.
			OrderEntryFragment_ fragment_ = new OrderEntryFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
