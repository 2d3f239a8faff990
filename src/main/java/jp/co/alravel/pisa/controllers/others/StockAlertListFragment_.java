/*
 * Binds the stock alert list layout to StockAlertListFragment: a swipe-refresh container and a
 * list whose items are StockAlert objects. onCreate registers this object on its own notifier, and
 * onCreateView keeps or inflates the root. onViewCreated fires the notifier, so onViewChanged
 * binds the two views, wires the back and add buttons and the item clicks, and calls initViews.
 * onDestroyView clears the view references again.
 */
package jp.co.alravel.pisa.controllers.others;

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
import jp.co.alravel.pisa.models.StockAlert;

public final class StockAlertListFragment_ extends StockAlertListFragment implements HasViews,
        OnViewChangedListener {

    private View contentView;

    /**
     * Current only during this fragment's onCreate, so it reaches only the listener registered
     * there.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so each handler below is attached only
        // if its view was found.
        return (contentView == null) ? null : (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ and the parent's onCreate run; the
        // previous notifier is restored afterwards.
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
            // The list layout is inflated only when the parent returns no view.
            contentView = inflater.inflate(R.layout.stock_alert_list, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing these keeps no destroyed views alive; swipeRefreshLayout and listView are null
        // until the next onViewChanged.
        contentView = null;
        swipeRefreshLayout = null;
        listView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh);
        listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_add = hasViews.internalFindViewById(R.id.add);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockAlertListFragment_.this.back();
                }

            }
                    );
        }
        if (view_add != null) {
            view_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockAlertListFragment_.this.gotoSymbolSerch();
                }

            }
                    );
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The adapter's item at the clicked position is cast to StockAlert, so the
                    // list must be backed by StockAlert items; any other type throws
                    // ClassCastException.
                    StockAlertListFragment_.this.onListClicked((StockAlert) adapterView.getAdapter().getItem(position));
                }

            }
                    );
        }
        // Called after both fields and all listeners are set, so it can rely on them.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, StockAlertListFragment> {

        @Override
        public StockAlertListFragment build() {
            // The args bundle becomes the fragment's arguments; this builder adds no keys of its
            // own.
            StockAlertListFragment_ fragment_ = new StockAlertListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
