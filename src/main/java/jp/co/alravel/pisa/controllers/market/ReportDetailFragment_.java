/*
 * Connects ReportDetailPagerFragment to its report_detail layout. onCreate registers this fragment
 * with its own notifier, and onCreateView takes the parent's view or inflates the layout.
 * onViewCreated then notifies, so onViewChanged binds the ViewPager, wires the back button and
 * calls initViews. onDestroyView drops the root and pager references. builder() returns a
 * FragmentBuilder_, which builds instances carrying the collected arguments.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportDetailFragment_ extends ReportDetailPagerFragment
        implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public ReportDetailFragment_() {
    }

    @Override()
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ and anything done during super.onCreate goes to annotationHelper
        // while it is swapped in; the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static jp.co.alravel.pisa.controllers.market.ReportDetailFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists, or after it is destroyed, return null rather than
        // throwing.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override()
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The parent's view wins if there is one; report_detail is inflated, unattached, only when
        // the parent returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.report_detail, container, false);
        }
        return rootView;
    }

    @Override()
    public void onDestroyView() {
        // The references are cleared after the parent's teardown, and the next onViewCreated binds
        // them again.
        super.onDestroyView();
        rootView = null;
        pager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.pager = (ViewPager) view.internalFindViewById(R.id.viewpager);
        // The back view has no field. If it is missing from the layout, no handler is attached and
        // binding carries on.
        View view_backView = view.internalFindViewById(R.id.back);
        if (view_backView!= null) {
            view_backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReportDetailFragment_.this.back();
                }

            }
            );
        }
        // initViews runs only after pager is bound and the back handler is set.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the parent's onViewCreated means the fields are bound only once that
        // call has returned.
        annotationHelper.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , ReportDetailPagerFragment >
    {

        @Override
        public ReportDetailPagerFragment build() {
            ReportDetailFragment_ fragment_ = new ReportDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
