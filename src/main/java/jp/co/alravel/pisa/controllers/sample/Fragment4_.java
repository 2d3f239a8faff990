package jp.co.alravel.pisa.controllers.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the symbol API test tab's price views to SymbolApiTestTab fields, then runs its test.
 */
public final class Fragment4_ extends SymbolApiTestTab implements HasViews, OnViewChangedListener {

	private View rootView_;
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	/**
	 * Registration happens against this fragment's own notifier, installed by onCreate.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView runs and after onDestroyView, so lookups outside that
		// window yield null views.
		return rootView_ == null ? null : (T) rootView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// This fragment's notifier stays installed while init_ and super.onCreate run, so listener
		// registration goes to it. Afterwards the previous notifier is restored, leaving any
		// enclosing build untouched.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view supplied by the superclass is kept. fragment4_1 is inflated only when none is
		// returned.
		rootView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView_ == null) {
			rootView_ = inflater.inflate(R.layout.fragment4_1, container, false);
		}
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// References into the destroyed hierarchy are dropped so it can be collected.
		// onViewChanged binds them again on the next view creation.
		rootView_ = null;
		futureOneBid = null;
		futureOneAsk = null;
		bestQuoteBid = null;
		bestQuoteAsk = null;
		symbolQuotesBid = null;
		symbolQuotesAsk = null;
		stockLast = null;
		indexLast = null;
		futureLast = null;
		symbolLast = null;
		fxBid = null;
		fxAsk = null;
		stockPriceValue = null;
		indexPriceValue = null;
		futurePriceValue = null;
		symbolPriceValue = null;
		fxBidValue = null;
		fxAskValue = null;
		stockBestBidStream = null;
		stockBestAskStream = null;
		stockListBid = null;
		stockListAsk = null;
		stockQuoteStreamBid = null;
		stockQuoteStreamAsk = null;
		stockOneBid = null;
		stockOneAsk = null;
		futureBestBidStream = null;
		futureBestAskStream = null;
		futureListBid = null;
		futureListAsk = null;
		futureQuoteFirst = null;
		futureQuoteLast = null;
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		futureOneBid = (NumberTextView) hasViews.internalFindViewById(R.id.futureOneBid);
		futureOneAsk = (NumberTextView) hasViews.internalFindViewById(R.id.futureOneAsk);
		bestQuoteBid = (NumberTextView) hasViews.internalFindViewById(R.id.bestQuoteBid);
		bestQuoteAsk = (NumberTextView) hasViews.internalFindViewById(R.id.bestQuoteAsk);
		symbolQuotesBid = (NumberTextView) hasViews.internalFindViewById(R.id.symbolQuotesBid);
		symbolQuotesAsk = (NumberTextView) hasViews.internalFindViewById(R.id.symbolQuotesAsk);
		stockLast = (NumberTextView) hasViews.internalFindViewById(R.id.stockLast);
		indexLast = (NumberTextView) hasViews.internalFindViewById(R.id.indexLast);
		futureLast = (NumberTextView) hasViews.internalFindViewById(R.id.futureLast);
		symbolLast = (NumberTextView) hasViews.internalFindViewById(R.id.symbolLast);
		fxBid = (NumberTextView) hasViews.internalFindViewById(R.id.fxBid);
		fxAsk = (NumberTextView) hasViews.internalFindViewById(R.id.fxAsk);
		stockPriceValue = (NumberTextView) hasViews.internalFindViewById(R.id.stockPriceValue);
		indexPriceValue = (NumberTextView) hasViews.internalFindViewById(R.id.indexPriceValue);
		futurePriceValue = (NumberTextView) hasViews.internalFindViewById(R.id.futurePriceValue);
		symbolPriceValue = (NumberTextView) hasViews.internalFindViewById(R.id.symbolPriceValue);
		fxBidValue = (NumberTextView) hasViews.internalFindViewById(R.id.fxBidValue);
		fxAskValue = (NumberTextView) hasViews.internalFindViewById(R.id.fxAskValue);
		stockBestBidStream = (NumberTextView) hasViews.internalFindViewById(R.id.stockBestBidStream);
		stockBestAskStream = (NumberTextView) hasViews.internalFindViewById(R.id.stockBestAskStream);
		stockListBid = (NumberTextView) hasViews.internalFindViewById(R.id.stockListBid);
		stockListAsk = (NumberTextView) hasViews.internalFindViewById(R.id.stockListAsk);
		stockQuoteStreamBid = (NumberTextView) hasViews.internalFindViewById(R.id.stockQuoteStreamBid);
		stockQuoteStreamAsk = (NumberTextView) hasViews.internalFindViewById(R.id.stockQuoteStreamAsk);
		stockOneBid = (NumberTextView) hasViews.internalFindViewById(R.id.stockOneBid);
		stockOneAsk = (NumberTextView) hasViews.internalFindViewById(R.id.stockOneAsk);
		futureBestBidStream = (NumberTextView) hasViews.internalFindViewById(R.id.futureBestBidStream);
		futureBestAskStream = (NumberTextView) hasViews.internalFindViewById(R.id.futureBestAskStream);
		futureListBid = (NumberTextView) hasViews.internalFindViewById(R.id.futureListBid);
		futureListAsk = (NumberTextView) hasViews.internalFindViewById(R.id.futureListAsk);
		futureQuoteFirst = (NumberTextView) hasViews.internalFindViewById(R.id.futureQuoteFirst);
		futureQuoteLast = (NumberTextView) hasViews.internalFindViewById(R.id.futureQuoteLast);
		// test fills the views, so it runs after they are bound, on each view creation.
		test();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs after onCreateView has set rootView_, so internalFindViewById can resolve the
		// ids during onViewChanged.
		viewChangedNotifier_.notifyViewChanged(this);
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, SymbolApiTestTab> {
		@Override
		public SymbolApiTestTab build() {
			Fragment4_ fragment_ = new Fragment4_();
			// Arguments collected by the builder become the fragment's arguments, so they survive
			// recreation.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
