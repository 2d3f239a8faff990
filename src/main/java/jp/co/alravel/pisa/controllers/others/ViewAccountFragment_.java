/*
 * Extends ViewAccountFragment with view binding through AndroidAnnotations' notifier classes and
 * reads no arguments. onCreate swaps in this instance's notifier and registers the fragment, and
 * onCreateView keeps the root view. onViewCreated fires the notifier, so onViewChanged looks up
 * the date, buying-power, capacity and equity and margin total views and wires the back button to
 * toMenu. onDestroyView drops every reference, and FragmentBuilder_ creates instances.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewAccountFragment_ extends ViewAccountFragment implements HasViews, OnViewChangedListener
{
    /**
     * Held between onCreateView and onDestroyView; while it is null, internalFindViewById returns
     * null for any id.
     */
    private View rootView;
    /**
     * Per-instance notifier that receives this fragment's registration during onCreate.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * Entry point for creating the fragment; this builder adds no argument setters.
     */
    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState)
    {
        // Only registration is needed here because this fragment reads no arguments.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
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
        // Swapping notifiers around init_ and super.onCreate sends the registration to
        // viewNotifier; restoring afterwards leaves the previous notifier in place for other
        // fragments.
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
            // Falls back to the view_account layout when the parent supplies no view; attachToRoot
            // is false because the framework attaches the returned view.
            this.rootView = inflater.inflate(R.layout.view_account, container, false);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Drops the root and all bound views so none outlive the destroyed hierarchy; the next
        // onViewChanged binds them again.
        this.rootView = null;
        this.dateView = null;
        this.marginInfoLayout = null;
        this.equityInfoLayout = null;
        this.stockBuyingPowerView = null;
        this.marginTradingPowerView = null;
        this.capacityRatioView = null;
        this.equityTradeValueView = null;
        this.equityMarketValueView = null;
        this.equityUnrealizedPLView = null;
        this.equityUnrealizedPLRatioView = null;
        this.capacityLayout = null;
        this.marginTradeValueView = null;
        this.marginMarketValueView = null;
        this.marginUnrealizedPLView = null;
        this.marginUnrealizedPLRatioView = null;
    }

    @Override
    public final void onViewChanged(HasViews finder)
    {
        // Each cast assumes the id maps to the stated view type; an id missing from the layout
        // gives null.
        this.dateView = ((DateTextView)finder.internalFindViewById(R.id.current_time));
        this.marginInfoLayout = ((LinearLayout)finder.internalFindViewById(R.id.margin_trading_power_linear_layout));
        this.equityInfoLayout = ((LinearLayout)finder.internalFindViewById(R.id.capacity_ratio_linear_layout));
        this.stockBuyingPowerView = ((NumberTextView)finder.internalFindViewById(R.id.stock_buying_power));
        this.marginTradingPowerView = ((NumberTextView)finder.internalFindViewById(R.id.margin_trading_power));
        this.capacityRatioView = ((NumberTextView)finder.internalFindViewById(R.id.capacity_ratio));
        this.equityTradeValueView = ((NumberTextView)finder.internalFindViewById(R.id.equity_trade_value_total));
        this.equityMarketValueView = ((NumberTextView)finder.internalFindViewById(R.id.equity_market_value_total));
        this.equityUnrealizedPLView = ((PriceChangeView)finder.internalFindViewById(R.id.equity_unrealized_pl_total));
        this.equityUnrealizedPLRatioView = ((PriceChangeRatioView)finder.internalFindViewById(R.id.equity_unrealized_pl_total_ratio));
        this.capacityLayout = ((LinearLayout)finder.internalFindViewById(R.id.margin_balance_linear_layout));
        this.marginTradeValueView = ((NumberTextView)finder.internalFindViewById(R.id.margin_trade_value_total));
        this.marginMarketValueView = ((NumberTextView)finder.internalFindViewById(R.id.margin_market_value_total));
        this.marginUnrealizedPLView = ((PriceChangeView)finder.internalFindViewById(R.id.margin_unrealized_pl_total));
        this.marginUnrealizedPLRatioView = ((PriceChangeRatioView)finder.internalFindViewById(R.id.margin_unrealized_pl_total_ratio));
        // Back calls toMenu, which in OthersTabFragment goes back via backFragment.
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	ViewAccountFragment_.this.toMenu();
            }
        };
        View backView = finder.internalFindViewById(R.id.back);
        // A layout without a back view simply gets no handler.
        if (backView != null) {
            backView.setOnClickListener(listener);
        }
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState)
    {
        // Calling notifyViewChanged after super.onViewCreated means rootView is already set, so
        // the lookups in onViewChanged find the views.
        super.onViewCreated(root, savedInstanceState);
        this.viewNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ViewAccountFragment>
    {
        @Override
        public ViewAccountFragment build()
        {
        	// Builds the subclass so that binding runs, using the args the builder holds.
        	ViewAccountFragment_ fragment = new ViewAccountFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
