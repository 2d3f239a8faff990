/*
 * Extends TwoWayOrderDialog to bind sixteen view fields of the two-way order entry form and to
 * wire five buttons to close(), openStockRegulationFragment(), orderConditionSettingDialogShow(),
 * sell() and buy(). onCreate registers with this fragment's notifier, and onCreateView keeps the
 * root. onViewCreated fires the notifier so that onViewChanged looks views up there, and
 * onDestroyView clears the root and the fields.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.StockAmountSpinInputView;
import jp.co.alravel.pisa.viewcomponents.format.GeneralMarginInventoryTypeTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TwoWayOrderEntryDialogFragment_ extends TwoWayOrderDialog implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only while init_ and super.onCreate run, so this
        // fragment's registration goes to its own notifier and other notifiers are untouched.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Stored so that internalFindViewById searches the view the superclass built.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static TwoWayOrderEntryDialogFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // stockInfoView is cast to TwoWayOrderStockInfoView, so the two_way_order_stock_info view
        // must be of that type.
        stockInfoView = (TwoWayOrderStockInfoView) hasViews.internalFindViewById(R.id.two_way_order_stock_info);
        amountInput = (StockAmountSpinInputView) hasViews.internalFindViewById(R.id.order_amount);
        tradingUnitView = (NumberTextView) hasViews.internalFindViewById(R.id.round_lot);
        conditionTextView = (TextView) hasViews.internalFindViewById(R.id.order_condition_setting_text);
        conditionButton = (Button) hasViews.internalFindViewById(R.id.order_condition_set_button);
        regulationButton = (Button) hasViews.internalFindViewById(R.id.stock_regulation);
        bidPriceView = (PriceView) hasViews.internalFindViewById(R.id.bid_price);
        askPriceView = (PriceView) hasViews.internalFindViewById(R.id.ask_price);
        bidAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.bid_amount);
        bidQuoteTypeView = (TextView) hasViews.internalFindViewById(R.id.bid_price_flag);
        askQuoteTypeView = (TextView) hasViews.internalFindViewById(R.id.ask_price_flag);
        askAmountView = (NumberTextView) hasViews.internalFindViewById(R.id.ask_amount);
        // helpButton holds the view with id two_way_order_entry_close, and its click calls
        // close().
        helpButton = (ImageButton) hasViews.internalFindViewById(R.id.two_way_order_entry_close);
        formLayout = (FormLinearLayout) hasViews.internalFindViewById(R.id.two_way_order_entry_form);
        positionContainer = (LinearLayout) hasViews.internalFindViewById(R.id.two_way_order_position_list);
        generalMarginTypeView = (GeneralMarginInventoryTypeTextView) hasViews.internalFindViewById(R.id.gnl_mrg_inventory_type);
        // The sell and buy buttons are kept only as locals, and no field refers to them after
        // binding.
        View view_sell_button = hasViews.internalFindViewById(R.id.two_way_sell_confirm_button);
        View view_buy_button = hasViews.internalFindViewById(R.id.two_way_buy_confirm_button);
        if (helpButton!= null) {
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderEntryDialogFragment_.this.close();
                }
            });
        }
        if (regulationButton!= null) {
            regulationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderEntryDialogFragment_.this.openStockRegulationFragment();
                }
            });
        }
        // Each listener is set only when its view was found, so a layout without that id simply
        // lacks the action.
        if (conditionButton!= null) {
            conditionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderEntryDialogFragment_.this.orderConditionSettingDialogShow();
                }
            });
        }
        if (view_sell_button!= null) {
            view_sell_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderEntryDialogFragment_.this.sell();
                }
            });
        }
        if (view_buy_button!= null) {
            view_buy_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderEntryDialogFragment_.this.buy();
                }
            });
        }
        // initOrderConditionSettingDialog runs after every field and listener is set, so it can
        // use conditionButton and conditionTextView.
        initOrderConditionSettingDialog();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so a notification at those times
        // leaves all sixteen fields null and adds no listeners.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so the superclass's view set-up is complete before the
        // fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and all sixteen fields stops the fragment from holding the destroyed
        // views, for example while it sits on the back stack.
        contentView_ = null;
        stockInfoView = null;
        amountInput = null;
        tradingUnitView = null;
        conditionTextView = null;
        conditionButton = null;
        regulationButton = null;
        bidPriceView = null;
        askPriceView = null;
        bidAmountView = null;
        bidQuoteTypeView = null;
        askQuoteTypeView = null;
        askAmountView = null;
        helpButton = null;
        formLayout = null;
        positionContainer = null;
        generalMarginTypeView = null;
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, TwoWayOrderDialog> {
        @Override
        public TwoWayOrderDialog build() {
            // build returns this subclass typed as TwoWayOrderDialog, with the builder's Bundle
            // set as its arguments so the system can restore them.
            TwoWayOrderEntryDialogFragment_ fragment_ = new TwoWayOrderEntryDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
