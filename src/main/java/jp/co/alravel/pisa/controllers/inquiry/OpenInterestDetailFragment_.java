/*
 * Binds OpenInterestDetailFragment to the open_interest_detail layout. onCreate registers the
 * fragment with its own OnViewChangedNotifier. onCreateView keeps the parent's view or inflates
 * the layout as rootView_. onViewCreated fires the notifier, so onViewChanged fills the detail
 * fields for symbol, exchange, side, account and margin type, prices, changes, dates, amounts and
 * unrealized profit or loss, and hooks the back view to doBack. onDestroyView nulls the root and
 * all those fields, which are bound again the next time a view is created; the builder produces
 * instances with their arguments set.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenInterestDetailFragment_ extends OpenInterestDetailFragment
    implements HasViews, OnViewChangedListener {

    private View rootView_;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public OpenInterestDetailFragment_() {
        super();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null whenever no view exists, that is, before onCreateView or after
        // onDestroyView.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier around init_ and the parent onCreate routes the
        // static registration to it; the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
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
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            // Inflated only when the parent supplies no view, with attachToRoot false because the
            // fragment manager attaches it.
            rootView_ = inflater.inflate(R.layout.open_interest_detail, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing happens after the parent's teardown so none of these fields outlives the
        // destroyed view tree.
        super.onDestroyView();
        rootView_ = null;
        codeText = null;
        exchangeText = null;
        nameShortText = null;
        buySellText = null;
        accountTypeText = null;
        marginTypeText = null;
        lastPriceView = null;
        changeView = null;
        changeRatioView = null;
        tradeDateView = null;
        dueDateView = null;
        tradeAmountView = null;
        tradePriceView = null;
        unrealizedPLView = null;
        unrealizedPLRatioView = null;
        tradePriceVolumeView = null;
        orderedAmountView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the widget type the layout uses under that id; a different type throws
        // ClassCastException, while a missing id just leaves the field null.
        codeText = (TextView) hasViews.internalFindViewById(R.id.symbol_code);
        exchangeText = (TextView) hasViews.internalFindViewById(R.id.exchange_name);
        nameShortText = (TextView) hasViews.internalFindViewById(R.id.symbol_name);
        buySellText = (TextView) hasViews.internalFindViewById(R.id.buy_sell_type);
        accountTypeText = (TextView) hasViews.internalFindViewById(R.id.account_type);
        marginTypeText = (TextView) hasViews.internalFindViewById(R.id.margin_trade_type);
        lastPriceView = (PriceView) hasViews.internalFindViewById(R.id.current_price);
        changeView = (PriceChangeView) hasViews.internalFindViewById(R.id.price_change);
        changeRatioView = (PriceChangeRatioView) hasViews.internalFindViewById(R.id.price_change_ratio);
        tradeDateView = (DateTextView) hasViews.internalFindViewById(R.id.trade_date);
        dueDateView = (DateTextView) hasViews.internalFindViewById(R.id.due_date);
        tradeAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.trade_amount);
        tradePriceView = (PriceView) hasViews.internalFindViewById(R.id.trade_price);
        unrealizedPLView = (PriceChangeView) hasViews.internalFindViewById(R.id.unrealized_profit_loss);
        unrealizedPLRatioView = (PriceChangeRatioView) hasViews.internalFindViewById(R.id.unrealized_profit_loss_ratio);
        tradePriceVolumeView = (PriceView) hasViews.internalFindViewById(R.id.trade_price_volume);
        orderedAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.closing_amount);
        // The back view is not stored and only receives the click handler that calls doBack.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenInterestDetailFragment_.this.doBack();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point rootView_ is set from onCreateView, so onViewChanged binds against the
        // freshly created view.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OpenInterestDetailFragment> {

        @Override
        public OpenInterestDetailFragment build() {
            OpenInterestDetailFragment_ fragment_ = new OpenInterestDetailFragment_();
            // The builder's accumulated bundle is handed over as the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
