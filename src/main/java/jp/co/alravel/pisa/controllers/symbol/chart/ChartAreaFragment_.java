/*
 * Supplies the chart_area layout and binds its list view into the inherited cellList field.
 * onCreate registers this fragment with its own OnViewChangedNotifier. onCreateView keeps the root
 * view in contentView_. onViewCreated then fires the notifier, which calls back onViewChanged to
 * look the list up by id. onDestroyView drops both references, so cellList is null whenever no
 * view exists. Instances come from builder(), which attaches the arguments bundle.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class ChartAreaFragment_
    extends jp.co.alravel.pisa.controllers.symbol.chart.ChartSettingListFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the current hierarchy. It is null before onCreateView and after onDestroyView,
     * and internalFindViewById checks for that.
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
        // A lookup made while no view exists yields null instead of failing.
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
        // Putting the previous notifier back keeps later registrations elsewhere from landing in
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view is used when it supplies one. Otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager adds it to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.chart_area, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        cellList = null;
    }

    /**
     * This runs from notifyViewChanged in onViewCreated, so contentView_ is already set and the
     * lookup can find the list.
     */
    @Override
    public final void onViewChanged(HasViews hasViews) {
        cellList = ((ListView) hasViews.internalFindViewById(R.id.list_view));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder whose build creates this subclass, applies the collected arguments and returns it
     * typed as ChartSettingListFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, jp.co.alravel.pisa.controllers.symbol.chart.ChartSettingListFragment>
    {


        @Override
        public jp.co.alravel.pisa.controllers.symbol.chart.ChartSettingListFragment build() {
            jp.co.alravel.pisa.controllers.symbol.chart.ChartAreaFragment_ fragment_ = new jp.co.alravel.pisa.controllers.symbol.chart.ChartAreaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
