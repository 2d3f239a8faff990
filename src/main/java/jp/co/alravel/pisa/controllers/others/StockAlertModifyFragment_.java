/*
 * Extends StockAlertModifyFragment with view binding and argument injection through
 * AndroidAnnotations' notifier classes. onCreate swaps in this fragment's own notifier, registers
 * the fragment with it and copies the symbol and stockAlert arguments into fields. onViewCreated
 * fires the notifier, which calls onViewChanged. That method looks up the views, attaches the
 * back, modify and delete handlers and runs the parent's init methods. onDestroyView drops the
 * view references, and FragmentBuilder_ creates instances with their arguments set.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.StockAlertValueSpinInputView;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockAlertModifyFragment_ extends StockAlertModifyFragment implements HasViews, OnViewChangedListener
{
    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null, internalFindViewById
     * returns null for every id.
     */
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState)
    {
        // Registers on whichever notifier is current, which onCreate has just swapped to
        // viewNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_()
    {
        Bundle args = getArguments();

        // With no arguments set, symbol and stockAlert keep their existing values.
        if (args != null)
        {
            // Keys must match those written by FragmentBuilder_; an absent key leaves the field
            // untouched.
            if (args.containsKey("symbol")) {
                symbol = ((Symbol)args.getSerializable("symbol"));
            }
            if (args.containsKey("stockAlert")) {
                stockAlert = ((StockAlert)args.getSerializable("stockAlert"));
            }
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        View view = this.rootView;
        if (view == null)
        {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The static notifier is replaced only around init_ and the parent's onCreate, so the
        // registration lands on this instance's notifier; the previous notifier is then restored
        // for other fragments.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);

        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Inflated with attachToRoot false because the fragment framework attaches the
            // returned view to the container itself.
            this.rootView = inflater.inflate(R.layout.stock_alert_modify, container, false);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the root and the bound views keeps them from outliving the destroyed hierarchy;
        // onViewChanged binds them again for the next view.
        this.rootView = null;
        this.triggerTypeSpinner = null;
        this.unitHintView = null;
        this.valueInput = null;
        this.unitLabel = null;
        this.secondaryDivider = null;
        this.conditionRadioGroup = null;
        this.submitButton = null;
        this.priceInfoView = null;
        this.formLayout = null;
        this.modifyButton = null;
        this.deleteButton = null;
    }

    @Override
    public final void onViewChanged(HasViews finder)
    {
        // Each lookup yields null if the id is absent from the layout, so any of these fields may
        // be null.
        this.triggerTypeSpinner = ((EnumSpinner)finder.internalFindViewById(R.id.trigger_type));
        this.unitHintView = finder.internalFindViewById(R.id.trigger_value_area);
        this.valueInput = ((StockAlertValueSpinInputView)finder.internalFindViewById(R.id.trigger_value));
        this.unitLabel = ((TextView)finder.internalFindViewById(R.id.unit));
        this.secondaryDivider = finder.internalFindViewById(R.id.trigger_condition_type_area);
        this.conditionRadioGroup = ((PisaRadioGroup)finder.internalFindViewById(R.id.trigger_condition_type));
        this.submitButton = finder.internalFindViewById(R.id.equal_or_under);
        this.priceInfoView = ((AlertPriceInfoView)finder.internalFindViewById(R.id.alert_price_info));
        this.formLayout = ((FormLinearLayout)finder.internalFindViewById(R.id.stock_alert_modify));
        this.modifyButton = ((TriggerButton)finder.internalFindViewById(R.id.modify));
        this.deleteButton = ((TriggerButton)finder.internalFindViewById(R.id.delete));
        // One variable is reused for three listeners; each setOnClickListener keeps the instance
        // it received before the variable is reassigned.
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	StockAlertModifyFragment_.this.back();
            }
        };
        View backView = finder.internalFindViewById(R.id.back);
        // Null checks let the layout omit the back, modify or delete views without failing.
        if (backView != null) {
            backView.setOnClickListener(listener);
        }
        listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	StockAlertModifyFragment_.this.onClickModify();
            }
        };
        if (this.modifyButton != null) {
            this.modifyButton.setOnClickListener(listener);
        }
        listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	StockAlertModifyFragment_.this.onClickDelete();
            }
        };
        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(listener);
        }
        // These run only after every field and click handler above is bound, so they can use the
        // views.
        initViews();
        initStockPriceSpinnerDelegate();
        initModifyConfirmDialog();
        initDeleteConfirmDialog();
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState)
    {
        super.onViewCreated(root, savedInstanceState);
        // Fires onViewChanged with this fragment as the finder; onCreateView has already set
        // rootView at this point.
        this.viewNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, StockAlertModifyFragment>
    {
        @Override
        public StockAlertModifyFragment build()
        {
        	// Builds the subclass so that injection and binding run; the arguments are whatever
        	// the chained setters stored.
        	StockAlertModifyFragment_ fragment = new StockAlertModifyFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }

        public FragmentBuilder_ stockAlert(StockAlert stockAlert)
        {
            // Stored as Serializable under the key that injectFragmentArguments_ reads back.
            this.args.putSerializable("stockAlert", stockAlert);
            return this;
        }

        public FragmentBuilder_ symbol(Symbol symbol)
        {
            this.args.putSerializable("symbol", symbol);
            return this;
        }
    }
}
