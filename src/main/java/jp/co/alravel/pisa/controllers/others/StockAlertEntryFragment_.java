/*
 * Binds the stock alert entry layout to StockAlertRegisterFragment and supplies that fragment's
 * arguments. The builder stores a Symbol and a StockAlert in the arguments bundle under fixed
 * keys, and onCreate reads them back into the parent's fields before the parent's own onCreate
 * runs. The view is set up in a fixed order: onCreateView keeps or inflates the root,
 * onViewCreated fires the notifier, and onViewChanged binds ten views, wires the back and register
 * clicks, then initialises the views and the price spinner delegate.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.StockAlertValueSpinInputView;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;

public final class StockAlertEntryFragment_ extends StockAlertRegisterFragment implements HasViews,
        OnViewChangedListener {

    private View contentView;

    /**
     * Current only while this fragment's onCreate runs, so it collects the registration made in
     * init_.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs from onCreate before super.onCreate, so symbol and stockAlert are already set when
        // the parent's onCreate runs.
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments, or with a key absent, the field keeps the value it already had; a key
        // that is present but holds null sets the field to null.
        if (args != null) {
            if (args.containsKey("symbol")) {
                // The cast relies on the builder having stored a Symbol under this key; any other
                // type stored there throws ClassCastException.
                symbol = (Symbol) args.getSerializable("symbol");
            }
            if (args.containsKey("stockAlert")) {
                stockAlert = (StockAlert) args.getSerializable("stockAlert");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView == null) ? null : (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to this fragment's own notifier while it is current; the
        // previous notifier is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // The entry layout is inflated only when the parent supplies no view.
            contentView = inflater.inflate(R.layout.stock_alert_entry, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared so the destroyed hierarchy is not retained; all ten fields stay
        // null until onViewChanged runs again.
        contentView = null;
        triggerTypeSpinner = null;
        unitHintView = null;
        valueInput = null;
        unitLabel = null;
        secondaryDivider = null;
        conditionRadioGroup = null;
        submitButton = null;
        priceInfoView = null;
        formLayout = null;
        registerButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        triggerTypeSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.trigger_type);
        unitHintView = hasViews.internalFindViewById(R.id.trigger_value_area);
        valueInput = (StockAlertValueSpinInputView) hasViews.internalFindViewById(R.id.trigger_value);
        unitLabel = (TextView) hasViews.internalFindViewById(R.id.unit);
        secondaryDivider = hasViews.internalFindViewById(R.id.trigger_condition_type_area);
        conditionRadioGroup = (PisaRadioGroup) hasViews.internalFindViewById(R.id.trigger_condition_type);
        submitButton = hasViews.internalFindViewById(R.id.equal_or_under);
        priceInfoView = (AlertPriceInfoView) hasViews.internalFindViewById(R.id.alert_price_info);
        formLayout = (FormLinearLayout) hasViews.internalFindViewById(R.id.stock_alert_entry);
        registerButton = (TriggerButton) hasViews.internalFindViewById(R.id.register);
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockAlertEntryFragment_.this.back();
                }

            }
                    );
        }
        if (registerButton != null) {
            registerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockAlertEntryFragment_.this.register();
                }

            }
                    );
        }
        // Both init calls come last so they see the bound fields; a view missing from the layout
        // leaves its field null at this point.
        initViews();
        initStockPriceSpinnerDelegate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier once contentView exists, which runs onViewChanged above.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, StockAlertRegisterFragment> {

        public FragmentBuilder_ stockAlert(StockAlert stockAlert) {
            // Stored under the same key that injectFragmentArguments_ reads; changing either key
            // alone would leave the field unset without any error.
            args.putSerializable("stockAlert", stockAlert);
            return this;
        }

        public FragmentBuilder_ symbol(Symbol symbol) {
            args.putSerializable("symbol", symbol);
            return this;
        }

        @Override
        public StockAlertRegisterFragment build() {
            // The declared return type is the parent, but the instance is this subclass, so the
            // argument injection and view binding above apply to it.
            StockAlertEntryFragment_ fragment_ = new StockAlertEntryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
