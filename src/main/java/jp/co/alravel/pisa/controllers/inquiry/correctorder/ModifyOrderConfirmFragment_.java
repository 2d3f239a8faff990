/*
 * Binds the modify-order confirmation layout to the fields and handlers of CorrectOrderFragment.
 * onCreate makes this instance's notifier current while init_ registers the fragment and the
 * superclass is created. After onViewCreated, onViewChanged finds the before/after amount and
 * price views and the password field, and wires four controls: back and correct both go to doBack,
 * stop to doStop, and the modify button to doModify. It then runs the superclass init methods in a
 * fixed order, and onDestroyView clears every reference it set.
 */
package jp.co.alravel.pisa.controllers.inquiry.correctorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModifyOrderConfirmFragment_ extends CorrectOrderFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; modify_order_confirm is inflated, without
        // attaching it to the container, only when the superclass returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.modify_order_confirm, container, false);
        }
        return this.rootView;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged checks each
        // clickable view before wiring it.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged through the notifier registered in onCreate, after rootView has been
        // set.
        this.viewNotifier.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference onViewChanged assigns, so none of them outlives the destroyed
        // view.
        super.onDestroyView();
        this.rootView = null;
        this.formLayout = null;
        this.stockPricePanel = null;
        this.tradeTypeView = null;
        this.acceptNoView = null;
        this.acceptDatetimeView = null;
        this.exchangeView = null;
        this.buySellView = null;
        this.amountView = null;
        this.executionAmountView = null;
        this.amountAfterView = null;
        this.priceTypeBeforeView = null;
        this.priceBeforeView = null;
        this.priceTypeAfterView = null;
        this.priceAfterView = null;
        this.execTypeView = null;
        this.modifiableView = null;
        this.tradePasswordLayout = null;
        this.tradePasswordInput = null;
        this.modifyButton = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run between the two replaceNotifier calls so the fragment registers on its
        // own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view type for that id; a different type throws
        // ClassCastException.
        this.formLayout = (jp.co.alravel.pisa.viewcomponents.FormLinearLayout) hasViews
                .internalFindViewById(R.id.order_confirm);
        this.stockPricePanel = (jp.co.alravel.pisa.controllers.share.StockPricePanel) hasViews
                .internalFindViewById(R.id.stock_price_panel);
        this.tradeTypeView = (TextView) hasViews
                .internalFindViewById(R.id.trade_type_string);
        this.acceptNoView = (TextView) hasViews
                .internalFindViewById(R.id.accept_no);
        this.acceptDatetimeView = (DateTextView) hasViews
                .internalFindViewById(R.id.accept_datetime);
        this.exchangeView = (TextView) hasViews
                .internalFindViewById(R.id.exchange);
        this.buySellView = (TextView) hasViews
                .internalFindViewById(R.id.buy_sell);
        this.amountView = (NumberTextView) hasViews
                .internalFindViewById(R.id.amount_before);
        this.executionAmountView = (NumberTextView) hasViews
                .internalFindViewById(R.id.lot_distribution);
        this.amountAfterView = (NumberTextView) hasViews
                .internalFindViewById(R.id.amount_after);
        this.priceTypeBeforeView = (TextView) hasViews
                .internalFindViewById(R.id.price_type_before);
        this.priceBeforeView = (PriceView) hasViews
                .internalFindViewById(R.id.price_before);
        this.priceTypeAfterView = (TextView) hasViews
                .internalFindViewById(R.id.price_type_after);
        this.priceAfterView = (PriceView) hasViews
                .internalFindViewById(R.id.price_after);
        this.execTypeView = (TextView) hasViews
                .internalFindViewById(R.id.order_exec_type);
        this.modifiableView = (TextView) hasViews
                .internalFindViewById(R.id.correct_modifiable);
        this.tradePasswordLayout = hasViews
                .internalFindViewById(R.id.trade_password_field);
        this.tradePasswordInput = (EditText) hasViews
                .internalFindViewById(R.id.trade_password);
        this.modifyButton = (Button) hasViews
                .internalFindViewById(R.id.execute_modify_order);
        // Each of these listeners is set only when the layout contains the view.
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_correct = hasViews.internalFindViewById(R.id.correct);
        View view_stop = hasViews.internalFindViewById(R.id.stop);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    doBack();
                }
            });
        }
        if (view_correct != null) {
            // correct leads to doBack just as back does, while stop leads to doStop.
            view_correct.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    doBack();
                }
            });
        }
        if (view_stop != null) {
            view_stop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    doStop();
                }
            });
        }
        if (this.modifyButton != null) {
            this.modifyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    doModify();
                }
            });
        }
        // These superclass calls run once per view creation, after every field above has been
        // looked up.
        initErrorDialog();
        initTradeTypeString();
        initAcceptNo();
        initAcceptDatetime();
        initExchange();
        initBuySell();
        initAmount();
        initLotDistribution();
        initAmountAfter();
        initPriceBefore();
        initPriceAfter();
        initOrderExecType();
        initModifiable();
        initTradePassword();
    }

    /**
     * Returns the new fragment typed as CorrectOrderFragment, with the builder's arguments
     * attached.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CorrectOrderFragment> {

        @Override
        public CorrectOrderFragment build() {
            ModifyOrderConfirmFragment_ fragment = new ModifyOrderConfirmFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
