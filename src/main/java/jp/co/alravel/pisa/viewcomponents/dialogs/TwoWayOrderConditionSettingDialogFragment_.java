/*
 * Extends TwoWayOrderConditionDialog to bind its four EnumSpinner fields and the sor container,
 * and to route the cancel and set buttons to cancel() and set(). onCreate registers with the
 * fragment's own notifier, and onCreateView keeps the root. onViewCreated fires the notifier to
 * run onViewChanged, and onDestroyView clears the fields. Binding ends with the listeners and
 * calls no further set-up method.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TwoWayOrderConditionSettingDialogFragment_ extends TwoWayOrderConditionDialog implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier around init_ and super.onCreate directs this fragment's
        // registration to its own notifier, and the old notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The root from the superclass is the only place internalFindViewById searches.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static TwoWayOrderConditionSettingDialogFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tradeTypeSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.two_way_order_trade_type);
        accountTypeSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.order_account_type);
        priceTypeSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.price_type);
        // sorContainer is cast to ViewGroup, so the sor_layout view must be one or the cast
        // throws.
        sorContainer = (ViewGroup) hasViews.internalFindViewById(R.id.sor_layout);
        sorSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.sor_type);
        View view_cancel_button = hasViews.internalFindViewById(R.id.cancel_button);
        View view_set_button = hasViews.internalFindViewById(R.id.set_button);
        // A missing button gets no listener rather than causing a NullPointerException.
        if (view_cancel_button!= null) {
            view_cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderConditionSettingDialogFragment_.this.cancel();
                }
            });
        }
        if (view_set_button!= null) {
            view_set_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderConditionSettingDialogFragment_.this.set();
                }
            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no root exists yet or any more, so every field bound at such a time is
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing here, after super.onViewCreated, means the superclass has finished its own view
        // set-up before the fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the five fields keeps the old views from outliving onDestroyView
        // through this fragment.
        contentView_ = null;
        tradeTypeSpinner = null;
        accountTypeSpinner = null;
        priceTypeSpinner = null;
        sorContainer = null;
        sorSpinner = null;
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, TwoWayOrderConditionDialog> {
        @Override
        public TwoWayOrderConditionDialog build() {
            // build always returns this subclass, carrying the builder's arguments.
            TwoWayOrderConditionSettingDialogFragment_ fragment_ = new TwoWayOrderConditionSettingDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
