/*
 * Supplies the chart_index layout and binds its list view into the inherited listView field of
 * SubIndicatorFragment. onCreate registers this fragment with its own OnViewChangedNotifier, and
 * onCreateView stores the root in contentView_. onViewCreated fires the notifier, whose callback
 * onViewChanged finds the list by id. onDestroyView clears both references, and builder() creates
 * instances with an arguments bundle.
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

public final class ChartIndexFragment_
    extends jp.co.alravel.pisa.controllers.symbol.chart.SubIndicatorFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the current hierarchy, null outside the span from onCreateView to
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
            // With no view present, a lookup returns null rather than throwing.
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
        // The previous notifier goes back in place so that only registrations made during init_
        // reach this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view takes priority. The layout is inflated unattached only when the parent
        // returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.chart_index, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the list after the parent's teardown leaves no reference to a view that no
        // longer belongs to this fragment.
        listView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder whose build creates this subclass, applies the collected arguments and returns it
     * typed as SubIndicatorFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, jp.co.alravel.pisa.controllers.symbol.chart.SubIndicatorFragment>
    {


        @Override
        public jp.co.alravel.pisa.controllers.symbol.chart.SubIndicatorFragment build() {
            jp.co.alravel.pisa.controllers.symbol.chart.ChartIndexFragment_ fragment_ = new jp.co.alravel.pisa.controllers.symbol.chart.ChartIndexFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
