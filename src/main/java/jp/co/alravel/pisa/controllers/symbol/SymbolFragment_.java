/*
 * Sets up the symbol tab fragment: it uses the parent's view or else inflates symbol, then binds
 * the symbol name, order panel and header views. It attaches clicks for the search, add and
 * two-way buttons before calling initSymbolName. The three buttons are looked up only for
 * listeners and are not stored. onCreate registers this object with a private notifier that
 * onViewCreated fires, and onDestroyView clears the three stored views.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.tabs.OrderPanel;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SymbolFragment_ extends SymbolTabFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups made then return null.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registrations in init_ and super.onCreate go to the private notifier, which is swapped
        // out again afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is used as is instead of the symbol layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.symbol, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Views are released after super, so the parent's teardown still sees them.
        super.onDestroyView();
        contentView_ = null;
        nameText = null;
        orderPanel = null;
        infoView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        nameText = (TextView) hasViews.internalFindViewById(R.id.symbol_name);
        orderPanel = (OrderPanel) hasViews.internalFindViewById(R.id.order_panel);
        // The header is kept as a plain View, with no cast.
        infoView = hasViews.internalFindViewById(R.id.header);
        View view_search = hasViews.internalFindViewById(R.id.search);
        View view_add = hasViews.internalFindViewById(R.id.add);
        View view_two_way = hasViews.internalFindViewById(R.id.two_way);
        // Each listener is set only when its view exists in the layout.
        if (view_search != null) {
            view_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    gotoSearch();
                }
            });
        }
        if (view_add != null) {
            view_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // Unlike the other handlers, onClickMenu receives the clicked view.
                    onClickMenu(view);
                }
            });
        }
        if (view_two_way != null) {
            view_two_way.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    openTwoWayFragment();
                }
            });
        }
        // Runs after the name view is bound and all listeners are set.
        initSymbolName();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated ensures contentView_ holds the hierarchy when the
        // lookups run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SymbolTabFragment> {

        @Override
        public SymbolTabFragment build() {
            // The new fragment gets the builder's arguments before it is returned.
            SymbolFragment_ fragment = new SymbolFragment_();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
