/*
 * Subclass of SymbolDetailFragment that inflates the symbol detail layout when the base class
 * supplies no view and fills the base class's view fields from it. It also routes clicks on the
 * news button to pushNewsButton. onCreate registers this object on its own notifier, and
 * onCreateView stores the root in contentView_. onViewCreated fires the notifier so onViewChanged
 * can assign every field through internalFindViewById, and onDestroyView clears them all again.
 * The fields therefore hold views only between onViewCreated and onDestroyView.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment subclass that inflates the symbol detail layout, binds the price, quote, fundamental
 * and balance views of SymbolDetailFragment and wires the news button.
 */
public final class SymbolDetailFragment_ extends SymbolDetailFragment implements HasViews, OnViewChangedListener {

    /**
     * Root of the inflated hierarchy, set in onCreateView and cleared in onDestroyView. Every
     * lookup goes through it.
     */
    private View contentView_;

    /**
     * Notifier owned by this instance. onViewChanged runs only when onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Returns a builder whose build yields this subclass, so callers get the field binding.
     * Constructing the base class directly would skip it.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Runs while onCreate has this instance's notifier installed, so the registration lands on
        // that notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // A lookup before onCreateView or after onDestroyView yields null rather than throwing.
        // The view type is inferred from the caller's assignment target.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored afterwards, so registrations made later by other
        // objects are not collected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class wins. Only a null return falls back to inflating the
        // symbol detail layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container.
            contentView_ = inflater.inflate(R.layout.symbol_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Base cleanup runs first, while the fields still point at the old views.
        super.onDestroyView();
        contentView_ = null;
        // Every bound field is set to null in the same order onViewChanged assigns it. This keeps
        // the old hierarchy from staying reachable, and code that tests these fields sees no view.
        // A field added to onViewChanged needs a matching line here.
        lastPriceView = null;
        colorChangeRatioView = null;
        statusTextView = null;
        lastTimeView = null;
        sellQuoteTypeView = null;
        askPriceView = null;
        askTimeView = null;
        askAmountView = null;
        buyQuoteTypeView = null;
        bidPriceView = null;
        bidTimeView = null;
        bidAmountView = null;
        changeView = null;
        changeRatioView = null;
        lastCloseView = null;
        lastCloseDateView = null;
        openView = null;
        openTimeView = null;
        highView = null;
        highTimeView = null;
        lowView = null;
        lowTimeView = null;
        balanceValueView = null;
        closingLabel = null;
        volumeView = null;
        vwapView = null;
        yearlyHighView = null;
        yearlyLowView = null;
        yearlyHighDateView = null;
        yearlyLowDateView = null;
        newsButton = null;
        stockLayout = null;
        fundamentalDateView = null;
        consolidateTypeView = null;
        consolidateDateView = null;
        predictTypeView = null;
        consolidateRevenueView = null;
        consolidateProfitView = null;
        consolidatePerView = null;
        consolidateDividendView = null;
        predictRevenueView = null;
        predictProfitView = null;
        jsfcBalanceTitleView = null;
        jsfcValueView1 = null;
        marginTradableLabel = null;
        jsfcValueView5 = null;
        jsfcValueView6 = null;
        jsfcValueView7 = null;
        jsfcValueView8 = null;
        jsfcValueView9 = null;
        jsfcLayout = null;
        jsfcChangeView1 = null;
        jsfcChangeView2 = null;
        jsfcChangeView3 = null;
        jsfcChangeView4 = null;
        jsfcChangeView5 = null;
        jsfcChangeView6 = null;
        priceLimitLayout = null;
        upperLimitView = null;
        lowerLimitView = null;
        tradingUnitView = null;
        marginBalanceTitleView = null;
        marginValueView1 = null;
        marginValueView3 = null;
        marginChangeView1 = null;
        marginChangeView2 = null;
        jsfcValueView2 = null;
        jsfcValueView3 = null;
        jsfcValueView4 = null;
        loanTradableLabel = null;
        marginValueView2 = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is not in the layout. A null passes the cast, so
        // the field is left null and later uses must allow for that.
        lastPriceView = (PriceView) hasViews.internalFindViewById(R.id.last_price);
        colorChangeRatioView = (ChangeRatioColorTextView) hasViews.internalFindViewById(R.id.color_change_ratio);
        statusTextView = (TextView) hasViews.internalFindViewById(R.id.status_text);
        lastTimeView = (DateTextView) hasViews.internalFindViewById(R.id.last_time);
        sellQuoteTypeView = (TextView) hasViews.internalFindViewById(R.id.sell_quote_type);
        askPriceView = (PriceView) hasViews.internalFindViewById(R.id.ask_price);
        askTimeView = (DateTextView) hasViews.internalFindViewById(R.id.ask_time);
        askAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.ask_amount);
        buyQuoteTypeView = (TextView) hasViews.internalFindViewById(R.id.buy_quote_type);
        bidPriceView = (PriceView) hasViews.internalFindViewById(R.id.bid_price);
        bidTimeView = (DateTextView) hasViews.internalFindViewById(R.id.bid_time);
        bidAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.bid_amount);
        changeView = (PriceChangeView) hasViews.internalFindViewById(R.id.change);
        changeRatioView = (PriceChangeRatioView) hasViews.internalFindViewById(R.id.change_ratio);
        lastCloseView = (PriceView) hasViews.internalFindViewById(R.id.last_close);
        lastCloseDateView = (DateTextView) hasViews.internalFindViewById(R.id.last_close_date);
        openView = (PriceView) hasViews.internalFindViewById(R.id.open);
        openTimeView = (DateTextView) hasViews.internalFindViewById(R.id.open_time);
        highView = (PriceView) hasViews.internalFindViewById(R.id.high);
        highTimeView = (DateTextView) hasViews.internalFindViewById(R.id.high_time);
        lowView = (PriceView) hasViews.internalFindViewById(R.id.low);
        lowTimeView = (DateTextView) hasViews.internalFindViewById(R.id.low_time);
        balanceValueView = (NumberTextView) hasViews.internalFindViewById(R.id.balance_value);
        closingLabel = (TextView) hasViews.internalFindViewById(R.id.closing_label);
        // Each cast must match the class the layout declares at that id. A mismatch throws
        // ClassCastException and leaves every field below it unassigned.
        volumeView = (PriceView) hasViews.internalFindViewById(R.id.volume);
        vwapView = (NumberTextView) hasViews.internalFindViewById(R.id.vwap);
        yearlyHighView = (PriceView) hasViews.internalFindViewById(R.id.yearly_high);
        yearlyLowView = (PriceView) hasViews.internalFindViewById(R.id.yearly_low);
        yearlyHighDateView = (DateTextView) hasViews.internalFindViewById(R.id.yearly_high_date);
        yearlyLowDateView = (DateTextView) hasViews.internalFindViewById(R.id.yearly_low_date);
        newsButton = (Button) hasViews.internalFindViewById(R.id.news_button);
        // No cast is needed here because the generic lookup takes its type from the field being
        // assigned.
        stockLayout = hasViews.internalFindViewById(R.id.stock_layout);
        fundamentalDateView = (DateTextView) hasViews.internalFindViewById(R.id.fundamental_date);
        consolidateTypeView = (TextView) hasViews.internalFindViewById(R.id.consolidate_type);
        consolidateDateView = (DateTextView) hasViews.internalFindViewById(R.id.consolidate_date);
        predictTypeView = (TextView) hasViews.internalFindViewById(R.id.predict_type);
        consolidateRevenueView = (NumberTextView) hasViews.internalFindViewById(R.id.consolidate_revenue);
        consolidateProfitView = (NumberTextView) hasViews.internalFindViewById(R.id.consolidate_profit);
        consolidatePerView = (NumberTextView) hasViews.internalFindViewById(R.id.consolidate_per);
        consolidateDividendView = (NumberTextView) hasViews.internalFindViewById(R.id.consolidate_dividend);
        predictRevenueView = (NumberTextView) hasViews.internalFindViewById(R.id.predict_revenue);
        predictProfitView = (NumberTextView) hasViews.internalFindViewById(R.id.predict_profit);
        // Numbered fields are not assigned in suffix order: jsfcValueView2 to 4 and
        // marginValueView2 are set near the end. onDestroyView clears them in the same sequence.
        jsfcBalanceTitleView = (TextView) hasViews.internalFindViewById(R.id.jsfc_balance_title);
        jsfcValueView1 = (NumberTextView) hasViews.internalFindViewById(R.id.jsfc_value_1);
        marginTradableLabel = (TextView) hasViews.internalFindViewById(R.id.margin_tradable_label);
        jsfcValueView5 = (NumberTextView) hasViews.internalFindViewById(R.id.jsfc_value_5);
        jsfcValueView6 = (NumberTextView) hasViews.internalFindViewById(R.id.jsfc_value_6);
        jsfcValueView7 = (NumberTextView) hasViews.internalFindViewById(R.id.jsfc_value_7);
        jsfcValueView8 = (NumberTextView) hasViews.internalFindViewById(R.id.jsfc_value_8);
        jsfcValueView9 = (NumberTextView) hasViews.internalFindViewById(R.id.jsfc_value_9);
        jsfcLayout = (LinearLayout) hasViews.internalFindViewById(R.id.jsfc_layout);
        jsfcChangeView1 = (PriceChangeView) hasViews.internalFindViewById(R.id.jsfc_change_1);
        jsfcChangeView2 = (PriceChangeView) hasViews.internalFindViewById(R.id.jsfc_change_2);
        jsfcChangeView3 = (PriceChangeView) hasViews.internalFindViewById(R.id.jsfc_change_3);
        jsfcChangeView4 = (PriceChangeView) hasViews.internalFindViewById(R.id.jsfc_change_4);
        jsfcChangeView5 = (PriceChangeView) hasViews.internalFindViewById(R.id.jsfc_change_5);
        jsfcChangeView6 = (PriceChangeView) hasViews.internalFindViewById(R.id.jsfc_change_6);
        // Like stockLayout, this field takes its type from the assignment target through the
        // generic lookup.
        priceLimitLayout = hasViews.internalFindViewById(R.id.price_limit_layout);
        upperLimitView = (PriceView) hasViews.internalFindViewById(R.id.upper_limit);
        lowerLimitView = (PriceView) hasViews.internalFindViewById(R.id.lower_limit);
        tradingUnitView = (NumberTextView) hasViews.internalFindViewById(R.id.trading_unit);
        marginBalanceTitleView = (TextView) hasViews.internalFindViewById(R.id.margin_balance_title);
        marginValueView1 = (NumberTextView) hasViews.internalFindViewById(R.id.margin_value_1);
        marginValueView3 = (NumberTextView) hasViews.internalFindViewById(R.id.margin_value_3);
        marginChangeView1 = (PriceChangeView) hasViews.internalFindViewById(R.id.margin_change_1);
        marginChangeView2 = (PriceChangeView) hasViews.internalFindViewById(R.id.margin_change_2);
        jsfcValueView2 = (NumberTextView) hasViews.internalFindViewById(R.id.jsfc_value_2);
        jsfcValueView3 = (PriceChangeView) hasViews.internalFindViewById(R.id.jsfc_value_3);
        jsfcValueView4 = (NumberTextView) hasViews.internalFindViewById(R.id.jsfc_value_4);
        loanTradableLabel = (TextView) hasViews.internalFindViewById(R.id.loan_tradable_label);
        marginValueView2 = (NumberTextView) hasViews.internalFindViewById(R.id.margin_value_2);
        // The listener is attached only when the button exists. It calls pushNewsButton on this
        // instance, whose fields were just bound above.
        if (newsButton != null) {
            newsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    pushNewsButton();
                }
            });
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs before the fields are assigned, so while it runs they are
        // still null.
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this instance as the HasViews source, so every lookup
        // searches contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SymbolDetailFragment> {

        @Override
        public SymbolDetailFragment build() {
            // args is the argument Bundle the builder gathered. Setting it before return makes it
            // available from the fragment's first lifecycle call.
            SymbolDetailFragment_ fragment = new SymbolDetailFragment_();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
