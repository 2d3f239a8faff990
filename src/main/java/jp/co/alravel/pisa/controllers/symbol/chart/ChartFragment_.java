/*
 * Supplies the chart layout and binds the chart view, bar type radio group, setting button and
 * symbol name text into inherited fields, then wires their clicks. onCreate registers this
 * fragment with its own OnViewChangedNotifier, and onViewCreated fires it once contentView_ holds
 * the root view, so onViewChanged runs against a live hierarchy. There the fields are looked up
 * and the setting button is routed to gotoChartSettings. Each of the five bar type buttons is
 * routed to onSelectBarType. Only then are the chart, the bar type selector and the symbol name
 * initialised. onDestroyView nulls every bound field again.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pharos.PharosChartView;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;

public final class ChartFragment_
    extends jp.co.alravel.pisa.controllers.symbol.chart.BaseChartFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view held between onCreateView and onDestroyView. internalFindViewById searches only
     * inside it.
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
        // If the parent class builds no view, the chart layout is inflated with attachToRoot
        // false, and the fragment manager adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.chart, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Clearing these after the parent's teardown means no field points at a discarded view
        // while the fragment itself lives on without one.
        super.onDestroyView();
        contentView_ = null;
        chartView = null;
        barTypeGroup = null;
        settingButton = null;
        symbolNameView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // A view whose id is absent from the layout leaves its field null, and a view of another
        // type would fail the cast here.
        chartView = ((PharosChartView) hasViews.internalFindViewById(R.id.chart_view));
        barTypeGroup = ((PisaRadioGroup) hasViews.internalFindViewById(R.id.bar_type_select));
        settingButton = ((Button) hasViews.internalFindViewById(R.id.btn_setting));
        symbolNameView = ((TextView) hasViews.internalFindViewById(R.id.symbol_name));
        // The five bar type views are kept only as locals, because they are needed just to attach
        // click handlers.
        View view_bar_type_one_minute = hasViews.internalFindViewById(R.id.bar_type_one_minute);
        View view_bar_type_five_minute = hasViews.internalFindViewById(R.id.bar_type_five_minute);
        View view_bar_type_day = hasViews.internalFindViewById(R.id.bar_type_day);
        View view_bar_type_week = hasViews.internalFindViewById(R.id.bar_type_week);
        View view_bar_type_month = hasViews.internalFindViewById(R.id.bar_type_month);
        {
            // Each listener is attached only when its view exists, so a layout lacking a given id
            // gets no handler for it.
            if (settingButton!= null) {
                settingButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        jp.co.alravel.pisa.controllers.symbol.chart.ChartFragment_.this.gotoChartSettings();
                    }

                });
            }
        }
        {
            // The clicked view is not passed on: all five bar type buttons call the same
            // onSelectBarType with no argument.
            if (view_bar_type_one_minute!= null) {
                view_bar_type_one_minute.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        jp.co.alravel.pisa.controllers.symbol.chart.ChartFragment_.this.onSelectBarType();
                    }

                });
            }
        }
        {
            if (view_bar_type_five_minute!= null) {
                view_bar_type_five_minute.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        jp.co.alravel.pisa.controllers.symbol.chart.ChartFragment_.this.onSelectBarType();
                    }

                });
            }
        }
        {
            if (view_bar_type_day!= null) {
                view_bar_type_day.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        jp.co.alravel.pisa.controllers.symbol.chart.ChartFragment_.this.onSelectBarType();
                    }

                });
            }
        }
        {
            if (view_bar_type_week!= null) {
                view_bar_type_week.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        jp.co.alravel.pisa.controllers.symbol.chart.ChartFragment_.this.onSelectBarType();
                    }

                });
            }
        }
        {
            if (view_bar_type_month!= null) {
                view_bar_type_month.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        jp.co.alravel.pisa.controllers.symbol.chart.ChartFragment_.this.onSelectBarType();
                    }

                });
            }
        }
        // These run after every field is bound and every listener attached, so they see the bound
        // views. A field can still be null if its id was missing.
        initChartView();
        initBarTypeSelect();
        initSymbolName();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier after super.onViewCreated triggers onViewChanged against the
        // now-stored contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder whose build creates this subclass, applies the collected arguments and returns it
     * typed as BaseChartFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, jp.co.alravel.pisa.controllers.symbol.chart.BaseChartFragment>
    {


        @Override
        public jp.co.alravel.pisa.controllers.symbol.chart.BaseChartFragment build() {
            jp.co.alravel.pisa.controllers.symbol.chart.ChartFragment_ fragment_ = new jp.co.alravel.pisa.controllers.symbol.chart.ChartFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
