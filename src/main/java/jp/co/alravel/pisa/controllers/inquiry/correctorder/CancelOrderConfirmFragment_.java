/*
 * Binds the cancel-order confirmation layout to the fields and handlers of
 * CancelOrderEntryBaseFragment. onCreate makes this instance's OnViewChangedNotifier current while
 * init_ registers the fragment and the superclass is created. After onViewCreated, onViewChanged
 * looks up every view by id, wires the back, stop and cancel controls, and then runs the
 * superclass init methods in a fixed order. onDestroyView clears those references again, and
 * builder() creates instances that carry an arguments Bundle.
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

public final class CancelOrderConfirmFragment_ extends CancelOrderEntryBaseFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * A view returned by the superclass takes precedence; cancel_order_confirm is inflated,
     * without attaching it to the container, only when the superclass returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.cancel_order_confirm, container, false);
        }
        return this.rootView;
    }

    /**
     * Returns null before onCreateView and after onDestroyView, which is why onViewChanged checks
     * each clickable view for null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment through the notifier it was registered with in
        // onCreate, now that rootView is set.
        this.viewNotifier.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Drops every view reference that onViewChanged assigns, so nothing points at the destroyed
     * view until the next onViewChanged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.orderEntryLayout = null;
        this.stockPricePanel = null;
        this.tradeTypeText = null;
        this.acceptNoText = null;
        this.acceptDatetimeText = null;
        this.exchangeText = null;
        this.buySellText = null;
        this.amountText = null;
        this.lotDistributionText = null;
        this.orderTypeText = null;
        this.priceTypeBeforeText = null;
        this.priceBeforeView = null;
        this.orderExecTypeText = null;
        this.cancelableText = null;
        this.tradePasswordLayout = null;
        this.tradePasswordInput = null;
        this.cancelButton = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current, so registerOnViewChangedListener attaches
        // the fragment to it. The previous notifier is put back afterwards so later registrations
        // elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view type for that id; a different type throws
        // ClassCastException.
        this.orderEntryLayout = (jp.co.alravel.pisa.viewcomponents.FormLinearLayout) hasViews
                .internalFindViewById(R.id.order_confirm);
        this.stockPricePanel = (jp.co.alravel.pisa.controllers.share.StockPricePanel) hasViews
                .internalFindViewById(R.id.stock_price_panel);
        this.tradeTypeText = (TextView) hasViews
                .internalFindViewById(R.id.trade_type_string);
        this.acceptNoText = (TextView) hasViews
                .internalFindViewById(R.id.accept_no);
        this.acceptDatetimeText = (DateTextView) hasViews
                .internalFindViewById(R.id.accept_datetime);
        this.exchangeText = (TextView) hasViews
                .internalFindViewById(R.id.exchange);
        this.buySellText = (TextView) hasViews
                .internalFindViewById(R.id.buy_sell);
        this.amountText = (NumberTextView) hasViews
                .internalFindViewById(R.id.amount);
        this.lotDistributionText = (NumberTextView) hasViews
                .internalFindViewById(R.id.lot_distribution);
        this.orderTypeText = (TextView) hasViews
                .internalFindViewById(R.id.order_type);
        this.priceTypeBeforeText = (TextView) hasViews
                .internalFindViewById(R.id.price_type);
        this.priceBeforeView = (PriceView) hasViews
                .internalFindViewById(R.id.price);
        this.orderExecTypeText = (TextView) hasViews
                .internalFindViewById(R.id.order_exec_type);
        this.cancelableText = (TextView) hasViews
                .internalFindViewById(R.id.correct_cancelable);
        this.tradePasswordLayout = hasViews
                .internalFindViewById(R.id.trade_password_field);
        this.tradePasswordInput = (EditText) hasViews
                .internalFindViewById(R.id.trade_password);
        this.cancelButton = (Button) hasViews
                .internalFindViewById(R.id.execute_cancel_order);
        // back and stop both call doBack, and each listener is set only when the layout contains
        // that view.
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_stop = hasViews.internalFindViewById(R.id.stop);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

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
                    doBack();
                }
            });
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    doCancel();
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
        initPrice();
        initOrderExecType();
        initCancelable();
        initTradePassword();
    }

    /**
     * Returns the new fragment typed as the base class, carrying whatever arguments were put into
     * the builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CancelOrderEntryBaseFragment> {

        @Override
        public CancelOrderEntryBaseFragment build() {
            CancelOrderConfirmFragment_ fragment = new CancelOrderConfirmFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
