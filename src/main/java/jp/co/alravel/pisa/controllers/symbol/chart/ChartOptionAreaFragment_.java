/*
 * Supplies the chart_option layout for ChartOptionFragment, binds its list view and forwards row
 * taps to onClickList. onCreate registers this fragment with its own OnViewChangedNotifier, and
 * onCreateView keeps the root view in contentView_. onViewCreated fires the notifier, so
 * onViewChanged binds the list, sets its item listener and then calls initDailogs and initList.
 * onDestroyView nulls the root and the list, and builder() makes instances carrying an arguments
 * bundle.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.os.Bundle;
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

public final class ChartOptionAreaFragment_
    extends ChartOptionFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by internalFindViewById. It is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ go to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated without attaching only when the parent returns no view,
            // because the fragment manager adds it to the container.
            contentView_ = inflater.inflate(R.layout.chart_option, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing listView after the parent's teardown keeps the fragment from holding a view it
        // no longer shows.
        listView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
        // The item listener is set only when the list exists. It forwards just the tapped
        // position, ignoring the row view and id.
        if (listView!= null) {
            final AdapterView.OnItemClickListener listener_onClickList = new AdapterView.OnItemClickListener() {


                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    jp.co.alravel.pisa.controllers.symbol.chart.ChartOptionAreaFragment_.this.onClickList(position);
                }
            };
            listView.setOnItemClickListener(listener_onClickList);
        }
        // These run after the list is bound and its listener set, and they run even if listView
        // came back null.
        initDailogs();
        initList();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder whose build creates this subclass, applies the collected arguments and returns it
     * typed as ChartOptionFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ChartOptionFragment>
    {


        @Override
        public ChartOptionFragment build() {
            jp.co.alravel.pisa.controllers.symbol.chart.ChartOptionAreaFragment_ fragment_ = new jp.co.alravel.pisa.controllers.symbol.chart.ChartOptionAreaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
