/*
 * Binds OpenInterestListFragment to the open_interest_list layout. onCreate registers the fragment
 * on its own OnViewChangedNotifier. onCreateView keeps the parent's view or inflates the layout as
 * rootView_. onViewCreated fires the notifier so onViewChanged binds the list and the
 * swipe-refresh container, routes item clicks to onListClicked and then calls initViews.
 * onDestroyView clears the root and both fields until the next view is created, and the builder
 * creates instances with arguments attached.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.OpenInterest;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenInterestListFragment_ extends OpenInterestListFragment
    implements HasViews, OnViewChangedListener {

    private View rootView_;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public OpenInterestListFragment_() {
        super();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, before onCreateView or after onDestroyView.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ lands on this fragment's notifier because it is swapped in
        // first; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            // Inflated only when the parent's onCreateView returns null, with attachToRoot false
            // because the fragment manager attaches it.
            rootView_ = inflater.inflate(R.layout.open_interest_list, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared after the parent's teardown so the list and refresh container do not outlive
        // their view tree.
        super.onDestroyView();
        rootView_ = null;
        listView = null;
        swipeRefresh = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.internalFindViewById(R.id.open_interest_list_view);
        swipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh);
        if (listView != null) {
            // The clicked item is read back from the adapter at that position and cast to
            // OpenInterest, so the adapter must hold OpenInterest items or the click throws
            // ClassCastException.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    OpenInterestListFragment_.this.onListClicked(((OpenInterest) adapter.getAdapter().getItem(position)));
                }
            });
        }
        // Called after both fields and the click listener are set, so initViews can use them.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after the parent's onViewCreated, when rootView_ holds the new tree that
        // onViewChanged searches.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OpenInterestListFragment> {

        @Override
        public OpenInterestListFragment build() {
            OpenInterestListFragment_ fragment_ = new OpenInterestListFragment_();
            // The builder's bundle becomes the fragment's arguments before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
