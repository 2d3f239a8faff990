/*
 * Fragment that inflates the news list layout, binds its views to the parent's fields and sends
 * taps to the parent's handlers. onCreate registers the fragment with its own notifier, and
 * onCreateView keeps the root view. onViewCreated then notifies, which runs onViewChanged: it
 * binds the fields, sets the listeners and calls initViews last. onDestroyView clears the root and
 * every bound field, so nothing holds the old view tree. Instances come from builder(), which
 * attaches the collected arguments.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.News;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class NewsListFragment_
    extends NewsListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Root of the current view. It is null before onCreateView and after onDestroyView, and
     * lookups return null in those states.
     */
    private View rootView;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, so the parent's onViewCreated sees the fields still unbound. initViews
        // is the first point where they are set.
        injectionHelper.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view this returns null for every id, so binding outside the view's lifetime
        // leaves the fields null.
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ and the parent's onCreate both run while this fragment's
        // notifier is current. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is used as is. The layout is inflated only when the
        // parent returns null, and it is not attached because the fragment's container adds it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared after super, so they stay null until the next onViewCreated binds
        // them again.
        rootView = null;
        listView = null;
        swipeRefresh = null;
        stockNameText = null;
        stockDetailView = null;
        stockDetailButton = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = ((ListView) finder.internalFindViewById(R.id.news_list_view));
        swipeRefresh = ((SwipeRefreshLayout) finder.internalFindViewById(R.id.swipe_refresh));
        stockNameText = ((TextView) finder.internalFindViewById(R.id.news_search_stock));
        // The view with id clear_symbol goes into stockDetailView, and its tap calls
        // onClickClearSymbol. The button's tap calls onClickStockDetail.
        stockDetailView = finder.internalFindViewById(R.id.clear_symbol);
        stockDetailButton = ((Button) finder.internalFindViewById(R.id.news_search_stock_detail));
        // This view is only wired for taps and is not kept in a field.
        View view_news_list_search_stock = finder.internalFindViewById(R.id.news_list_search_stock);
        if (view_news_list_search_stock!= null) {
            view_news_list_search_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsListFragment_.this.onSearchStock();
                }
            });
        }
        if (stockDetailView!= null) {
            stockDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsListFragment_.this.onClickClearSymbol();
                }
            });
        }
        if (stockDetailButton!= null) {
            stockDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsListFragment_.this.onClickStockDetail();
                }
            });
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped item is taken from the list's adapter and cast to News, so that
                    // adapter must hold News items.
                    NewsListFragment_.this.onListClicked(((News) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Runs after every field and listener is set, so initViews can use any view that was
        // found.
        NewsListFragment_.this.initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsListFragment>
    {


        @Override
        public NewsListFragment build() {
            // Always creates this concrete class, so the binding steps above run, and attaches the
            // builder's arguments.
            NewsListFragment_ fragment_ = new NewsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
