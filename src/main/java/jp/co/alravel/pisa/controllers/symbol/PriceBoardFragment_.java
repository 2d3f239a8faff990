/*
 * Sets up the price board fragment: it uses the parent's view or else inflates price_board, binds
 * the title, sell and buy amount, header and list views, and calls initListView and initHeader.
 * onCreate registers this object with a private notifier, and onViewCreated fires it, so binding
 * happens once the view exists. onDestroyView clears those references, and the nested builder
 * creates instances with arguments attached.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PriceBoardFragment_ extends PriceBoardFragment implements HasViews, OnViewChangedListener {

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
        // Null outside the span from onCreateView to onDestroyView, so lookups made then return
        // null.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Only init_ and super.onCreate run while the private notifier is current; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.price_board, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // super runs first, so the parent's onDestroyView still sees the views; the fields are
        // cleared afterwards to drop the destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        titleView = null;
        sellAmountView = null;
        buyAmountView = null;
        headerLayout = null;
        listView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        titleView = (TextView) hasViews.internalFindViewById(R.id.market_label);
        sellAmountView = (PriceView) hasViews.internalFindViewById(R.id.sell_amount);
        buyAmountView = (PriceView) hasViews.internalFindViewById(R.id.buy_amount);
        headerLayout = (LinearLayout) hasViews.internalFindViewById(R.id.price_board_header);
        listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
        // Both init calls come after all five lookups, so every field is assigned when they run.
        initListView();
        initHeader();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when contentView_ is already set, so the lookups can
        // succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PriceBoardFragment> {

        @Override
        public PriceBoardFragment build() {
            PriceBoardFragment_ fragment = new PriceBoardFragment_();
            // The fragment receives the arguments collected by the builder.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
