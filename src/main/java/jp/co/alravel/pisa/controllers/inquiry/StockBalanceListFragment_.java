/*
 * Fragment subclass that supplies the asset list layout and binds the list and swipe-refresh views
 * to inherited fields. onCreate registers the instance on its own notifier, and onCreateView
 * inflates stock_balance_list unless the superclass already returns a view. onViewCreated then
 * fires the notifier, which runs onViewChanged to bind the fields, hook item clicks and call
 * initListView. onDestroyView drops every view reference. Instances come from builder(), which
 * hands over the argument Bundle.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.StockBalance;

public final class StockBalanceListFragment_
    extends StockBalanceListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier stays current through super.onCreate as well, so listeners registered
        // there also land on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the superclass wins, and the layout is inflated only when it returns
        // null. attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.stock_balance_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        // References are cleared after super, so the superclass can still reach the views during
        // its own teardown.
        super.onDestroyView();
        contentView_ = null;
        listView = null;
        this.swipeRefresh = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.stock_balance_view_list));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh));
        if (listView!= (null)) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every adapter item must be a StockBalance, or this cast throws on click.
                    StockBalance item = ((StockBalance) parent.getAdapter().getItem(position));
                    onListClicked(item);
                }

            }
            );
        }
        // Runs after binding, whether or not the list was found.
        initListView();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, StockBalanceListFragment>
    {


        @Override
        public StockBalanceListFragment build() {
            StockBalanceListFragment_ fragment_ = new StockBalanceListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
