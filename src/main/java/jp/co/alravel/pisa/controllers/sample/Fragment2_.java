/*
 * Binds a price-and-balance sample layout to the NumberTextView fields and the order button of
 * PriceUnitSampleFragment. During onCreate, init_ registers the fragment with its own notifier and
 * calls initOrderPanel. When onViewCreated fires the notifier, onViewChanged assigns twenty-three
 * NumberTextView fields and one TriggerButton and hooks up two click handlers. onDestroyView
 * clears the root and every one of those fields.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Fragment2_ extends PriceUnitSampleFragment implements HasViews, OnViewChangedListener {

	private View rootView_;
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// initOrderPanel runs inside onCreate, before onCreateView, so at this point no view field
		// is set and internalFindViewById returns null.
		initOrderPanel();
	}

	@Override
	@SuppressWarnings("unchecked")
	public final <T extends View> T internalFindViewById(int id) {
		return rootView_ == null ? null : (T) rootView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The notifier swap surrounds init_ and super.onCreate so that the registration in init_
		// goes to this instance's notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView_ == null) {
			// fragment2_1 is inflated only when the superclass returns no view.
			rootView_ = inflater.inflate(R.layout.fragment2_1, container, false);
		}
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		rootView_ = null;
		// Every field set in onViewChanged is cleared here. A field added there needs a matching
		// line here, or the fragment keeps a reference into the destroyed view tree.
		lastPrice = null;
		currentPrice = null;
		upperLimit = null;
		lowerLimit = null;
		tradingUnit = null;
		cashBalance = null;
		withholdingBalance = null;
		assetTotal = null;
		assetAvailable = null;
		orderButton = null;
		bidPrice = null;
		askPrice = null;
		volume = null;
		openPrice = null;
		highPrice = null;
		lowPrice = null;
		previousClose = null;
		changeRate = null;
		changeAmount = null;
		turnover = null;
		marketCap = null;
		dividend = null;
		industryAverage = null;
		perRatio = null;
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// Fields are paired with ids exactly as written, and several names differ from their ids
		// (bidPrice reads R.id.changeRatioLastClose), so trace a field by its id. Each cast throws
		// ClassCastException if the layout has another view type at that id.
		lastPrice = (NumberTextView) hasViews.internalFindViewById(R.id.nikkei225PriceView);
		currentPrice = (NumberTextView) hasViews.internalFindViewById(R.id.toyotaCurrentPrice);
		upperLimit = (NumberTextView) hasViews.internalFindViewById(R.id.toyotaUpperLimit);
		lowerLimit = (NumberTextView) hasViews.internalFindViewById(R.id.toyotaLowerLimit);
		tradingUnit = (NumberTextView) hasViews.internalFindViewById(R.id.toyotaTradeUnit);
		cashBalance = (NumberTextView) hasViews.internalFindViewById(R.id.cashBalanceView);
		withholdingBalance = (NumberTextView) hasViews.internalFindViewById(R.id.withdrawalLimitView);
		assetTotal = (NumberTextView) hasViews.internalFindViewById(R.id.stockBuyingPowerView);
		assetAvailable = (NumberTextView) hasViews.internalFindViewById(R.id.marginTradingPowerView);
		orderButton = (TriggerButton) hasViews.internalFindViewById(R.id.preventDoubleSubmit);
		bidPrice = (NumberTextView) hasViews.internalFindViewById(R.id.changeRatioLastClose);
		askPrice = (NumberTextView) hasViews.internalFindViewById(R.id.changeRatio10M);
		volume = (NumberTextView) hasViews.internalFindViewById(R.id.changeRatioOpen);
		openPrice = (NumberTextView) hasViews.internalFindViewById(R.id.quote);
		highPrice = (NumberTextView) hasViews.internalFindViewById(R.id.gap);
		lowPrice = (NumberTextView) hasViews.internalFindViewById(R.id.vwap);
		previousClose = (NumberTextView) hasViews.internalFindViewById(R.id.topPriceRange);
		changeRate = (NumberTextView) hasViews.internalFindViewById(R.id.volume);
		changeAmount = (NumberTextView) hasViews.internalFindViewById(R.id.volumeGap);
		turnover = (NumberTextView) hasViews.internalFindViewById(R.id.executionTimes);
		marketCap = (NumberTextView) hasViews.internalFindViewById(R.id.volumeDistribution);
		dividend = (NumberTextView) hasViews.internalFindViewById(R.id.industryIndex);
		industryAverage = (NumberTextView) hasViews.internalFindViewById(R.id.industryAverage);
		perRatio = (NumberTextView) hasViews.internalFindViewById(R.id.ma);
		// The enable view is held only locally, since all it needs is a listener.
		View view_enable = hasViews.internalFindViewById(R.id.enable);
		if (orderButton != null) {
			orderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Calls the superclass's no-argument onClick(); the tapped view is dropped.
					Fragment2_.this.onClick();
				}
			});
		}
		if (view_enable != null) {
			view_enable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment2_.this.enable();
				}
			});
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// super.onViewCreated runs first; then onViewChanged fills the fields from the view that
		// now exists.
		viewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, PriceUnitSampleFragment> {
		@Override
		public PriceUnitSampleFragment build() {
			// The builder's args become the fragment's arguments, and build() returns the instance
			// typed as PriceUnitSampleFragment.
			Fragment2_ fragment_ = new Fragment2_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
